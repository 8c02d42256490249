/*
 * Base class for account-service replies.
 */
package com.rentarix.tdapp.pluge.model;

/**
 * 账号服务（ContactService）回复的基类，requestKey 标明是哪一个请求的回复。
 */
public class Document {
	/**
	 * Marked transient, so Gson neither reads nor writes it; ContactService sets it after parsing.
	 */
	private transient String requestKey;

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}
}
