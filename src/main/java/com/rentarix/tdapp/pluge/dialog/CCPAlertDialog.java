/*
 * AlertDialog with a package-private constructor, so only code in this package, such as
 * CCPAlertBuilder, can create it. It adds a helper to switch button visibility.
 */
package com.rentarix.tdapp.pluge.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * CCPAlertBuilder 创建的对话框
 */
public class CCPAlertDialog extends AlertDialog {

	CCPAlertDialog(Context context) {
		super(context);
	}

	/**
	 * 显示或隐藏按钮（which 为 DialogInterface.BUTTON_*），须在 show() 之后调用
	 */
	public void showButton(int which, boolean show) {
		Button button = getButton(which);
		// getButton returns null before show() or for a button that was never set; in that case
		// the call does nothing.
		if (button != null) {
			button.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
