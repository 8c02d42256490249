/*
 * Bottom tab bar that tracks the id of one checked CCPRadioButton child and reports changes. A
 * hierarchy listener gives each added radio button an id and mRadioButtonListener, and removes
 * that listener when the button is removed. addView unchecks the previously recorded button when
 * an already checked one arrives, and onChildViewSelect stores the new id and tells the
 * OnCCPNavigationViewListener. Width changes go to a separate size listener.
 */
package com.rentarix.tdapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentarix.tdapp.R;

/**
 *	底部button导航按钮的控制类
 *	在此增加一个view视图根布局时
 *	先继承CCPRadioButton属性
 */
public class CCPNavigationView extends LinearLayout{
	
	private OnCCPNavigationViewListener mNavigationViewListener;
	private OnCCPNavigationViewSizeChangeListener mNavigationViewSizeChangeListener;
	@SuppressWarnings("unused")
    private Context mContext;
	/**
	 * The view id of the checked button; NO_ID when none is checked.
	 */
	private int mCheckedId = NO_ID;
	/**
	 * Handed to each radio button only as it is added, so it must be set before the children are
	 * added; buttons added earlier keep the value they got.
	 */
	private CCPRadioButton.OnCCPRadioButtonListener mRadioButtonListener;
	private CCPRadioButton mLastRadioButton;
	private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
		
		@Override
		public void onChildViewRemoved(View parent, View child) {
			if (parent == CCPNavigationView.this && (child instanceof CCPRadioButton)) {
				((CCPRadioButton) child).setOnCCPRadioButtonListener(null);
			}
		}
		
		@Override
		public void onChildViewAdded(View parent, View child) {
			if (parent == CCPNavigationView.this && (child instanceof CCPRadioButton)) {
				if (child.getId() == View.NO_ID) {
					// A button without an id gets one from its hashCode, with the sign bit masked
					// off to keep it non-negative: -5 becomes 2147483643.
					int id = child.hashCode();
					if (id < 0) {
						id = id & 0x7fffffff;
					}
					child.setId(id);
				}
				((CCPRadioButton) child).setOnCCPRadioButtonListener(mRadioButtonListener);
			}
		}
	};
	
	public CCPNavigationView(Context context) {
		this(context, null);
	}
	
	public CCPNavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CCPNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		mCheckedId = NO_ID;
		setBackgroundResource(R.drawable.tab_item_bg);
		// Installed through super; a later setOnHierarchyChangeListener call on this view would
		// replace it and stop the listener wiring above.
		super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);
	}

	
	public final void setOnCCPRadioButtonListener(CCPRadioButton.OnCCPRadioButtonListener l){
		this.mRadioButtonListener = l;
	}

	public final void setOnCCPNavigationViewListener(OnCCPNavigationViewListener l){
		this.mNavigationViewListener = l;
	}
	
	
	public final void setOnCCPNavigationViewSizeChangeListener(OnCCPNavigationViewSizeChangeListener l){
		this.mNavigationViewSizeChangeListener = l;
	}
	
	private void onChildViewSelect(int id) {
		mCheckedId = id;
		if(mNavigationViewListener != null){
			mNavigationViewListener.onChildViewChecked(this, id);
		}
	}

	private void resetRadioButton(int id,boolean selected){
		// Looks the id up among descendants and ignores ids that are missing or belong to other
		// view types. A real state change fires the button's own listener.
		View v = findViewById(id);
		if(null != v && v instanceof CCPRadioButton){
			((CCPRadioButton)v).setChecked(selected);
		}
	}
	
	/**
	 * You can get the latest changes in the View view navigationview
	 */
	public final CCPRadioButton getLastRadioButton() {
		return this.mLastRadioButton;
	}
	
	public final int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if(child instanceof CCPRadioButton){
			CCPRadioButton rb = (CCPRadioButton) child;
			// Only buttons that are already checked when added change the recorded selection;
			// unchecked ones are added without notice.
			if(rb.isChecked()) {
				if (mCheckedId != NO_ID) {
					// unchecks the button checked before
					resetRadioButton(mCheckedId, false);
				}
				onChildViewSelect(rb.getId());
				mLastRadioButton = rb;
			}
		}
		super.addView(child, index, params);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		// Re-applies the recorded check once inflation is done and notifies the listener again
		// with the same id.
		if (mCheckedId != NO_ID) {
			resetRadioButton(mCheckedId,true);
			onChildViewSelect(mCheckedId);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips a zero-by-zero size and passes on only the new width.
		if((w > 0 || h > 0)&&mNavigationViewSizeChangeListener != null){
			mNavigationViewSizeChangeListener.onNavigationViewSizeChanged(w);
		}
	}
	
	public interface OnCCPNavigationViewListener{
		
		public void onChildViewChecked(CCPNavigationView ccpNavigationView,int checkedId);
	}

	public interface OnCCPNavigationViewSizeChangeListener{
		
		public void onNavigationViewSizeChanged(int width);
	}
	
}
