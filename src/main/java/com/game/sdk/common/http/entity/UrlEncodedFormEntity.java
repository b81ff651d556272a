/*
 * Builds a form body: HttpUtils.format turns the map into a string, and StringEntity encodes it in
 * the charset (UTF-8 by default) as application/x-www-form-urlencoded.
 */
package com.game.sdk.common.http.entity;

import com.game.sdk.common.http.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UrlEncodedFormEntity extends StringEntity {

    public UrlEncodedFormEntity(final Map<String, String> parameters) throws UnsupportedEncodingException {
        this(parameters, "UTF-8");
    }

    public UrlEncodedFormEntity(final Map<String, String> parameters, final String charset) throws UnsupportedEncodingException {
        super(HttpUtils.format(parameters, charset), "application/x-www-form-urlencoded", charset);
    }

}
