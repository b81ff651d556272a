package com.game.sdk.common.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of an HTTP request, which can be streamed or written out.
 */
public interface IHttpEntity {

    /**
     * Creates a new InputStream object of the entity.
     *
     * @return a content stream.
     */
    InputStream getContent();

    /**
     * Writes the entity content out to the output stream.
     *
     * @param outStream the output stream to write entity content to
     * @throws IOException if an I/O error occurs
     */
    void writeTo(OutputStream outStream) throws IOException;

    /**
     * The full content type value, possibly including a charset parameter.
     */
    String getContentType();

}
