/*
 * Reply of a hospital record lookup. parseRoot never returns null: on any parse failure it falls
 * back to an empty Root. That empty Root has a null code, so isSuccess is false, and a null
 * result.
 */
package com.rentarix.tdapp.bean;

import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.util.SCParser;

/**
 * 医院档案查询的回复：code 与档案 result。
 */
public class Root {
	private String code;
	private Result result;

	/**
	 * 解析回复；不是 JSON 时得到一个空的 Root。
	 */
	public static Root parseRoot(SLDResponse response) {
		Root root = null;
		try {
			root = SCParser.parseRoot((String) response.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root == null ? new Root() : root;
	}

	public boolean isSuccess() {
		return SCParser.CODE_SUCCESS.equals(code);
	}

	public String getCode() {
		return code;
	}

	public Result getResult() {
		return result;
	}
}
