/*
 * Checked exception whose getMessage returns only the text passed to its constructor.
 */
package com.telriza.kit.exception;

public class SDNotEnouchSpaceException extends Exception{
	private String msg = null;

	public SDNotEnouchSpaceException(String msg){
		this.msg = msg;
	}

	@Override
	public String getMessage() {
		return msg;
	}
}
