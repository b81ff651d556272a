package com.game.sdk.common.http.utils;

public class HTTP {
	/**
	 * Plain text mime type. The value is {@value}.
	 */
	public static final String PLAIN_TEXT_TYPE = "text/plain";
	
	/**
	 * Content type for application/x-www-form-urlencoded
	 */
	public static final String URLENCODED_FORM_TYPE = "application/x-www-form-urlencoded";
	
	/**
	 * Utf-8 codes. The value is {@value}.
	 */
	public static final String  UTF8 = "UTF-8";
	
	/**
	 * Goes after a MIME type, e.g. "text/plain; charset=UTF-8".
	 */
	public static final String CHARSET_PARAM = "; charset=";

	/**
	 * Used for both the connect and read timeouts, 10 seconds each.
	 */
	public static final int TIMEOUT_MILLIS = 10000;
}
