/*
 * Title bar with a center title, a back arrow and an optional right text button; the back arrow
 * finishes the top activity only after setClose(true) has been called.
 */
package com.rentarix.tdapp.ui.bars;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.KJActivityStack;

public class BarCenterTitle extends AbsBarUtil {

	@BindView(id = R.id.tv_title) 
	private TextView mTvTitle;
	@BindView(id = R.id.iv_arrow_back, click = true)
	private ImageView mBack;
	@BindView(id = R.id.tv_right, click = true)
	private TextView mTvRight;
	
	private boolean isClose = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_homepage2;
	}
	
	
	public void setTitle(int strId) {
		mTvTitle.setText(mTvTitle.getResources().getString(strId));
	}
	
	public void setTitle(String txt) {
		mTvTitle.setText(txt);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The outer listener runs first for every click; closing the activity is an extra step
		// reserved for the back arrow.
		if (R.id.iv_arrow_back == v.getId() && this.isClose) {
			KJActivityStack.create().topActivity().finish();
		}
	}
	
	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}
	
	public void setRightTxt(String txt) {
		// The right text stays hidden until some text is set here.
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(txt);
	}
	
	public void setRightEnable(boolean enabled) {
		mTvRight.setEnabled(enabled);
	}
}
