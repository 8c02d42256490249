/*
 * Builds a title-less, undimmed dialog with a transparent window that shows the given view, with
 * the window's top-left corner placed at (x, y).
 */
package com.rentarix.tdapp.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogAssistant {

	/**
	 * 无标题、透明背景的对话框，内容为 content，窗口左上角放在 (x, y)；
	 * 调用者可改 getWindow().getAttributes() 后重新 show 来移动它
	 */
	public static Dialog getCustomDialog(View content, int x, int y) {
		Dialog dialog = new Dialog(content.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Without clearing this flag the screen behind the popup would be darkened the way a
		// normal dialog darkens it.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// With TOP|LEFT gravity, lp.x and lp.y below count from the screen's top-left corner and
		// not from its centre.
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		return dialog;
	}
}
