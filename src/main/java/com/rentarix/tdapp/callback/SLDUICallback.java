/*
 * Callback pair for request outcomes: the reply on success, or an error message string on failure.
 */
package com.rentarix.tdapp.callback;

import com.rentarix.tdapp.thread.task.SLDResponse;

/**
 * 请求结果回调，SLDService 在主线程上调用
 */
public interface SLDUICallback {
	void onResponse(SLDResponse response);

	void onException(String e);
}
