/*
 * Serves a bounded slice of a byte array as a request body. It keeps a reference to the caller's
 * array, not a copy, so later changes to that array change the body.
 */
package com.game.sdk.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A self contained, repeatable entity based on a byte array.
 */
public class ByteArrayEntity implements IHttpEntity {

    private final byte[] data;
    private final int offset;
    private final int length;
    private final String contentType;

    public ByteArrayEntity(final byte[] data) {
        // The type defaults to form-urlencoded even though the bytes are taken as they are.
        this(data, "application/x-www-form-urlencoded");
    }

    public ByteArrayEntity(final byte[] data, final String contentType) throws IllegalArgumentException {
        // data.length is read before the main constructor's null check, so a null array here
        // throws NullPointerException, not IllegalArgumentException.
        this(data, 0, data.length, contentType);
    }

    public ByteArrayEntity(final byte[] data, int offset, int length, final String contentType) {
        super();
        if (data == null) {
            throw new IllegalArgumentException("data may be not null");
        }
        // The check offset + length < 0 catches int overflow: for example, offset 10 with length
        // Integer.MAX_VALUE wraps to a negative sum.
        if ((offset < 0) || (offset > data.length) || (length < 0)
                || ((offset + length) < 0) || ((offset + length) > data.length)) {
            throw new IndexOutOfBoundsException("offset: " + offset + " len: " + length
                    + " data.length: " + data.length);
        }
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.contentType = contentType;
    }


    public InputStream getContent() {
        return new ByteArrayInputStream(this.data, this.offset, this.length);
    }

    public void writeTo(final OutputStream outStream) throws IOException {
        outStream.write(this.data, this.offset, this.length);
        outStream.flush();
    }

    public String getContentType() {
        return this.contentType;
    }

}
