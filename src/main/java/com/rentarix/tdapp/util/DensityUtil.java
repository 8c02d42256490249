/*
 * Converts between screen units using display metrics.
 */
package com.rentarix.tdapp.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth() {
		// System resources give the whole display width without needing a Context.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
