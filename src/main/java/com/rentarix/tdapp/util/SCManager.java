/*
 * Opens WebviewUI on an address by putting url and title into extras and starting it from the top
 * activity through SCIntent.
 */
package com.rentarix.tdapp.util;

import android.os.Bundle;

import com.rentarix.tdapp.ui.WebviewUI;

/**
 * 打开网页界面
 */
public class SCManager {

	/**
	 * 在 WebviewUI 中打开 url；title 为空时标题取网页自身的标题
	 */
	public static void openWebPage(String url, String title) {
		Bundle params = new Bundle();
		params.putString(WebviewUI.EXTRA_URL, url);
		params.putString(WebviewUI.EXTRA_TITLE, title);
		SCIntent.startActivity(WebviewUI.class, params);
	}
}
