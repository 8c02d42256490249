/*
 * Fluent builder that stores dialog settings and turns them into a CCPAlertDialog when create is
 * called. Only the parts that were set are applied. The setters only record values, so their order
 * does not matter. Each create call makes a new dialog from the values current at that moment.
 */
package com.rentarix.tdapp.pluge.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 构建 CCPAlertDialog；同一个 builder 可多次 create，每次用当时设置的内容
 */
public class CCPAlertBuilder {
	private Context mContext;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mCustomView;
	private CharSequence mPositiveText;
	private CharSequence mNegativeText;
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	/**
	 * Defaults to true. create always applies this value, so dialogs are cancelable unless
	 * setCancelable(false) was called.
	 */
	private boolean mCancelable = true;
	/** 没有监听的按钮：取消对话框，OnCancelListener 会执行 */
	private static final DialogInterface.OnClickListener CANCEL = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shared by every dialog; it holds no state and acts only on the dialog passed in.
			dialog.cancel();
		}
	};

	public CCPAlertBuilder(Context context) {
		mContext = context;
	}

	public CCPAlertBuilder setTitle(int resId) {
		// Resolved at once with the builder's context, so an invalid id throws here rather than at
		// create.
		mTitle = mContext.getString(resId);
		return this;
	}

	public CCPAlertBuilder setMessage(String message) {
		mMessage = message;
		return this;
	}

	public CCPAlertBuilder setCustomView(View view) {
		mCustomView = view;
		return this;
	}

	public CCPAlertBuilder setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public CCPAlertBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public CCPAlertBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getString(resId), listener);
	}

	public CCPAlertBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	public CCPAlertBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getString(resId), listener);
	}

	/**
	 * 按钮没有监听时点击取消对话框
	 */
	public CCPAlertDialog create() {
		CCPAlertDialog dialog = new CCPAlertDialog(mContext);
		// The null checks let a builder with no title, message or view produce a dialog without
		// those parts instead of with blank ones.
		if (mTitle != null) {
			dialog.setTitle(mTitle);
		}
		if (mMessage != null) {
			dialog.setMessage(mMessage);
		}
		if (mCustomView != null) {
			dialog.setView(mCustomView);
		}
		if (mPositiveText != null) {
			// A button appears only when its text is non-null. Passing null text leaves the button
			// out, even if a listener was given.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener != null ? mPositiveListener : CANCEL);
		}
		if (mNegativeText != null) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener != null ? mNegativeListener : CANCEL);
		}
		dialog.setCancelable(mCancelable);
		return dialog;
	}
}
