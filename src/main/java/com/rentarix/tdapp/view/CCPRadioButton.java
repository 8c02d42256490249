/*
 * Button that keeps its own checked flag for the tab bar and shows it through the selected state
 * and a drawable refresh. setChecked notifies the attached listener only when the value actually
 * changes. toggle does nothing, so the state changes only through setChecked.
 */
package com.rentarix.tdapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Checkable;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.util.DensityUtil;

public class CCPRadioButton extends Button implements Checkable{
	
	private boolean isCheckable;
	private OnCCPRadioButtonListener mRadioButtonListener;
	private boolean isChecked;
	
	
	public CCPRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public CCPRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only the attribute constructors mark the button checkable; the Context-only constructor
		// leaves it false.
		isCheckable = true;
	}
	
	public CCPRadioButton(Context context) {
		super(context);
	}
	
	public final void setOnCCPRadioButtonListener(OnCCPRadioButtonListener l){
		this.mRadioButtonListener = l;
	}
	
	@Override
	public boolean isChecked() {
		return this.isChecked;
	}
	
	@Override
	public void setChecked(boolean checked) {
		if(isChecked != checked){
			isChecked = checked;
			setSelected(checked);
			refreshDrawableState();
			if (mRadioButtonListener != null) {
				mRadioButtonListener.onCheckChanged(this);
			}
		}
	}
	
	@Override
	public void toggle() {
	}
	
	public final boolean isCheckable(){
		return isCheckable;
	}
	
	public final void setCheckable(boolean checkable){
		this.isCheckable = checkable;
	}
	
	public final void setViewText(CharSequence text){
		setText(text);
		setTextColorSize();
	}
	
	/**
	 * Applies the tab text size, color and centered gravity
	 */
	private void setTextColorSize(){
		int extraPx = DensityUtil.dip2px(getContext(), 2.0f);
		// The pixel text size is the text_size_14 dimension plus 2dp converted by DensityUtil, so
		// for example 42px plus 6px gives 48px. Size, color and centering are applied again on
		// every setViewText call.
		setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_14) + extraPx);
		setTextColor(getResources().getColor(R.color.launcher_tab_text_color));
		setGravity(Gravity.CENTER);
	}

	public final void setViewText(int resId){
		setText(resId);
		setTextColorSize();
	}
	
	public interface OnCCPRadioButtonListener {
		
		 void onCheckChanged(CCPRadioButton radioButton);

		 void onToggle(CCPRadioButton radioButton);
	}
}
