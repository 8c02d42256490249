/*
 * Checked exception that wraps a cause; its message is the cause's toString().
 */
package com.rentarix.tdapp.pluge.exception;

/**
 * 包装处理过程中出现的异常
 */
public class HandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public HandlerException(Throwable cause) {
		super(cause);
	}
}
