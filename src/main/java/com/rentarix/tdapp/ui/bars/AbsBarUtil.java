/*
 * Base for action bar helpers: the constructor inflates the subclass's layout through the top
 * activity and binds annotated fields into it, and clicks are forwarded to the listener given to
 * setOnClickLis.
 */
package com.rentarix.tdapp.ui.bars;

import android.view.View;
import android.view.View.OnClickListener;

import com.rentarix.tdapp.util.AnnotateUtil;
import com.rentarix.tdapp.util.KJActivityStack;

public abstract class AbsBarUtil implements OnClickListener{
	private int mLayoutId = -1;
	protected View mView; 
	protected OnClickListener mOnClickListener;
	
	public AbsBarUtil() {
		mLayoutId = getLayoutId();
		if (mLayoutId != -1) {
			mView = KJActivityStack.create().topActivity().getLayoutInflater().inflate(mLayoutId, null);
			AnnotateUtil.initBindView(this, mView);
		}
	}
	/**
	 * Runs inside the base constructor, before subclass field initializers, so it must not read
	 * instance fields.
	 */
	protected abstract int getLayoutId();
	
	public View getBarView() {
		return mView;
	}
	
	public void setOnClickLis(OnClickListener lis) {
		this.mOnClickListener = lis;
	}

	@Override
	public void onClick(View v) {
		if (this.mOnClickListener != null) {
			this.mOnClickListener.onClick(v);
		}
	}
	
}
