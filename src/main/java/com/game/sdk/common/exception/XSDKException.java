/*
 * Checked throwable for SDK errors, with or without a message; it extends Throwable, not
 * Exception.
 */
package com.game.sdk.common.exception;

public class XSDKException extends Throwable {
	private static final long serialVersionUID = 385169738881246318L;

	public XSDKException(){
		super();
	}
	
	public XSDKException(String detailMessage){
		super(detailMessage);
	}
}
