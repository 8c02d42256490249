/*
 * One process-wide list of live activities in creation order; topActivity gives SCIntent an
 * activity to start screens from.
 */
package com.rentarix.tdapp.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：SLDBaseActivity 创建时入栈、销毁时出栈
 */
public class KJActivityStack {
	private static final KJActivityStack INSTANCE = new KJActivityStack();
	private final Stack<Activity> mActivities = new Stack<Activity>();

	private KJActivityStack() {
	}

	public static KJActivityStack create() {
		return INSTANCE;
	}

	/**
	 * There is no duplicate check, so adding the same activity twice keeps two entries.
	 */
	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the first matching entry from any position, not only the top; an activity that
		// was never added changes nothing.
		mActivities.remove(activity);
	}

	/**
	 * 栈顶（最后创建的）界面，栈空时为 null
	 */
	public Activity topActivity() {
		return mActivities.isEmpty() ? null : mActivities.lastElement();
	}
}
