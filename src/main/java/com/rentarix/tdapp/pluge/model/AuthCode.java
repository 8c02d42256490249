/*
 * Reply to an SMS-code request; Gson fills type from the reply JSON.
 */
package com.rentarix.tdapp.pluge.model;

/**
 * 获取短信验证码的回复。type：0 新号码（未注册），1 已注册。
 */
public class AuthCode extends Document {
	private int type;

	public int getType() {
		return type;
	}
}
