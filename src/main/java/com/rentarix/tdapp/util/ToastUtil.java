/*
 * Shows toast messages from any thread by posting the work to a handler on the main looper. One
 * Toast instance is created on first use and then reused, so a new message replaces the text and
 * duration of the current toast instead of queuing behind it.
 */
package com.rentarix.tdapp.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rentarix.tdapp.SLDApplication;

/**
 * Toast工具类
 */
public class ToastUtil {
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();
	
	public static void showMessage(String msg){
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 弹出Toast消息
	 * @param msg
	 */
	public static void showMessage(int msg){
		showMessage(msg, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final CharSequence msg , final int len){
		// Null or empty text is logged and dropped; the resource-id overload below has no such
		// check.
		if(null == msg || msg.equals("")) {
			LogUtil.w("[ToastUtil] response message is null.");
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// The application context is used so the cached toast does not hold on to
						// an activity.
						toast = Toast.makeText(SLDApplication.getInstance().getApplicationContext(), msg, len);
					}
					toast.show();
				}
			}
		});
	}
	
	public static void showMessage(final int msg , final int len){
	
		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(SLDApplication.getInstance().getApplicationContext(), msg, len);
					}
					toast.show();
				}
			}
		});
	}
}
