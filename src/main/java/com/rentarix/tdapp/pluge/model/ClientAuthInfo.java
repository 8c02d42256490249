/*
 * Account data held after login or registration. Gson fills the fields from the reply by
 * reflection, which is why only userid, mobile and clientpwd have setters, for the code that
 * corrects them afterwards. Object.clone makes a shallow copy, which is enough here because every
 * field is an immutable String.
 */
package com.rentarix.tdapp.pluge.model;

/**
 * 登录/注册后的账号信息：用户 id、手机号、登录密码、身份（doctor / patient），
 * 语音 SDK 登录用的 VoIP 账号和密码，以及医生的移动查房账号。
 */
public class ClientAuthInfo extends Document implements Cloneable {
	private String userid;
	private String mobile;
	private String clientpwd;
	private String identity;
	private String voipId;
	private String voipPwd;
	private String ydcfUser;
	private String ydcfWord;

	@Override
	public ClientAuthInfo clone() throws CloneNotSupportedException {
		return (ClientAuthInfo) super.clone();
	}

	/** 不再使用时清掉账号和密码 */
	public void release() {
		// Only the fields are reset; the object stays usable, and its getters return null
		// afterwards.
		userid = null;
		mobile = null;
		clientpwd = null;
		identity = null;
		voipId = null;
		voipPwd = null;
		ydcfUser = null;
		ydcfWord = null;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getClientpwd() {
		return clientpwd;
	}

	public void setClientpwd(String clientpwd) {
		this.clientpwd = clientpwd;
	}

	public String getIdentity() {
		return identity;
	}

	public String getVoipId() {
		return voipId;
	}

	public String getVoipPwd() {
		return voipPwd;
	}

	public String getYdcfUser() {
		return ydcfUser;
	}

	public String getYdcfWord() {
		return ydcfWord;
	}
}
