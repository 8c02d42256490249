/*
 * Shows alert dialogs with AlertDialog.Builder: one from strings with OK and Cancel, and one from
 * resource ids with OK only.
 */
package com.rentarix.tdapp.ui.im;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.rentarix.tdapp.R;

/**
 * 提示对话框
 */
public class DialogManager {

	/**
	 * 带确定、取消两个按钮的对话框；title 为空时不显示标题，监听为 null 时点击只关闭对话框
	 */
	public static void showDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.app_ok, ok)
				.setNegativeButton(R.string.app_cancel, cancel);
		// An empty or null title leaves the title unset, so no title area appears.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static void showDialog(Context context, int title, int msg, boolean cancelable) {
		// The null OK listener means a tap only closes the dialog; cancelable decides whether back
		// or an outside tap can dismiss it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.app_ok, null).setCancelable(cancelable).show();
	}
}
