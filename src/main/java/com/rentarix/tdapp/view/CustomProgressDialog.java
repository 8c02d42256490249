/*
 * Factory for a bare spinner dialog: the constructor is private, so instances come only from
 * createDialog, which sets no title, a transparent window and the cancel rules, and returns the
 * dialog not yet shown.
 */
package com.rentarix.tdapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框：透明背景上的一个转圈进度条，须调用 show() 显示
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return createDialog(context, true);
	}

	/**
	 * cancelable 为 false 时返回键不能关闭；点击外部总是不关闭
	 */
	public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
