/*
 * Reads the screen height in pixels once, at construction; later rotation or resizing is not
 * reflected.
 */
package com.rentarix.tdapp.pluge.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenInfo {
	private int mHeight;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		mHeight = dm.heightPixels;
	}

	public int getHeight() {
		return mHeight;
	}
}
