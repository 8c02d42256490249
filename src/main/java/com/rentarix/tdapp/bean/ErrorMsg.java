/*
 * Generic server reply, with static helpers that parse an SLDResponse's data and test the result.
 * Each helper parses the reply again on every call. For example, isSuccess and
 * isResultEqualsObject on the same response each parse it once.
 */
package com.rentarix.tdapp.bean;

import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.util.SCParser;

/**
 * 服务端的通用回复：code 为 "success" 表示成功，result 为结果值，
 * description / exception 为失败原因。
 */
public class ErrorMsg {
	private String code;
	private String description;
	private String result;
	private String exception;

	/**
	 * 解析回复；不是 JSON 时得到一个空的 ErrorMsg。
	 */
	public static ErrorMsg getErrorMsg(SLDResponse response) {
		ErrorMsg msg = null;
		try {
			msg = SCParser.parseErrorMsg((String) response.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, including data that is not a String, is printed and swallowed. Callers
		// therefore always get a non-null object, whose fields may all be null, and then isSuccess
		// is false.
		return msg == null ? new ErrorMsg() : msg;
	}

	public static boolean isSuccess(SLDResponse response) {
		return SCParser.CODE_SUCCESS.equals(getErrorMsg(response).getCode());
	}

	public static boolean isResultEqualsObject(SLDResponse response, Object obj) {
		// String.valueOf turns null into "null" and 1 into "1", so isResultEqualsObject(r, 1)
		// matches a result of "1".
		return String.valueOf(obj).equals(getErrorMsg(response).getResult());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getResult() {
		return result;
	}

	public String getException() {
		return exception;
	}
}
