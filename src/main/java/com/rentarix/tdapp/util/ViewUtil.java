/*
 * Sets one visibility on any number of views at once, skipping null entries so that optional views
 * can be passed.
 */
package com.rentarix.tdapp.util;

import android.view.View;

public class ViewUtil {

	public static void setVisibilityAtVisible(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	/**
	 * 隐藏但保留占位（View.INVISIBLE）
	 */
	public static void setVisibilityAtInVisible(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	private static void setVisibility(int visibility, View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(visibility);
			}
		}
	}
}
