/*
 * Holds one home navigation entry: icon resource, label, edit flag and click listener. It only
 * stores what callers set and acts on none of it.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.view.View;

/**
 * 首页导航中的一项：图标、文字、是否可用（edit，不可用时点击只提示）和点击监听
 */
public class UrlViewInfo {
	private int icon;
	private String txt;
	/**
	 * False until setEdit is called.
	 */
	private boolean edit;
	private View.OnClickListener onClickListener;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
