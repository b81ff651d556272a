/*
 * Encodes the string once, in the given charset, when it is built. The same bytes are then served
 * for every read or write, with a content type made of the mime type and the charset.
 */
package com.game.sdk.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/***
 * HttpEntity that is a String
 *
 */
public class StringEntity implements IHttpEntity {

    private final String contentType;
    private final byte[] content;

    public StringEntity(final String content) throws UnsupportedEncodingException {
        this(content, "UTF-8");
    }

    public StringEntity(final String content, final String charset) throws UnsupportedEncodingException {
        // The mime type defaults to text/plain.
        this(content, "text/plain", charset);
    }

    public StringEntity(final String content, final String mimeType, final String charset)
            throws UnsupportedEncodingException {
        super();

        if (content == null) {
            throw new IllegalArgumentException("content may not be null");
        }
        this.content = content.getBytes(charset);
        // For example, mimeType "application/json" with charset "UTF-8" gives "application/json;
        // charset=UTF-8".
        this.contentType = (mimeType != null ? mimeType : "text/plain")
                + "; charset=" + (charset != null ? charset : "UTF-8");
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(this.content);
    }

    public void writeTo(final OutputStream outStream) throws IOException {
        outStream.write(this.content);
        outStream.flush();
    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * @return String representing the content body, decoded as UTF-8.
     */
    public String toString() {
        // This always decodes as UTF-8, whatever charset encoded the body, so a body built in
        // another charset may print differently from the string it came from.
        try {
            return new String(this.content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


}
