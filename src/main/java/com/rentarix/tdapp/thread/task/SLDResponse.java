/*
 * Carries one request's server path and its reply, so a UI callback can tell which request
 * answered. isMethodName compares with equals and is false when the method is null.
 */
package com.rentarix.tdapp.thread.task;

/**
 * 一次请求的回复：method 为服务器路径（如 "icallpm/whApi/createCard"），data 为回复内容（String）
 */
public class SLDResponse {
	private String mMethod;
	private Object mData;

	public SLDResponse(String method, Object data) {
		mMethod = method;
		mData = data;
	}

	public Object getData() {
		return mData;
	}

	public String getMethod() {
		return mMethod;
	}

	public boolean isMethodName(String name) {
		return mMethod != null && mMethod.equals(name);
	}
}
