/*
 * Footer bar that behaves like a radio group: after inflation it sets itself as click listener on
 * each direct CCPRadioButton child, and a click checks that child, unchecks the rest and then
 * passes the child's id to the listener.
 */
package com.rentarix.tdapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主界面底部导航（layout_main 中的 CCPRadioButton：首页、消息、个人）：
 * 点击一项时选中它并通知监听者；初始选中第一项
 */
public class MainFooterView1 extends CCPNavigationView implements View.OnClickListener {
	private OnItemClickListener mOnItemClickListener;

	public MainFooterView1(Context context) {
		super(context);
	}

	public MainFooterView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are scanned, so a button nested inside another layout gets no
		// listener and no checked state.
		int first = NO_ID;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CCPRadioButton) {
				child.setOnClickListener(this);
				if (first == NO_ID) {
					first = child.getId();
				}
			}
		}
		// If no child is a CCPRadioButton, first stays NO_ID and no button is checked.
		selected(first);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * 选中 id 为 viewId 的一项，其余取消选中
	 */
	public void selected(int viewId) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CCPRadioButton) {
				((CCPRadioButton) child).setChecked(child.getId() == viewId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The checked state changes before the listener runs, so the listener already sees the new
		// selection.
		selected(v.getId());
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onFootItemClick(v.getId());
		}
	}

	public interface OnItemClickListener {
		void onFootItemClick(int viewId);
	}
}
