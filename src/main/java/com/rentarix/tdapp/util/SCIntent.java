/*
 * Starts activities by class, with optional extras; the overloads without a context use the top of
 * KJActivityStack, and all of them end in the (Context, Class, Bundle) form.
 */
package com.rentarix.tdapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动界面
 */
public class SCIntent {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	/**
	 * 从栈顶界面启动
	 */
	public static void startActivity(Class<?> cls, Bundle params) {
		// Needs a live activity on KJActivityStack to act as the starting context.
		startActivity(KJActivityStack.create().topActivity(), cls, params);
	}

	public static void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * 非 Activity 的 context（如 Application）需要 FLAG_ACTIVITY_NEW_TASK
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle params) {
		Intent intent = new Intent(context, cls);
		if (params != null) {
			intent.putExtras(params);
		}
		// An Activity context starts the screen in its own task, so the flag is added only for
		// other contexts.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
