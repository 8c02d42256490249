/*
 * Flow layout for tags. onMeasure measures every child, then runs place without layout to get the
 * size. onLayout runs the same place pass with the final width to position the children, so both
 * passes wrap at the same points. Items and rows are separated by an 8 dp gap.
 */
package com.rentarix.tdapp.pluge.ui.zndz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 疾病标签：从左到右排列，放不下时换行
 */
public class ZndzRet extends ViewGroup {
	private int mGap;

	public ZndzRet(Context context) {
		this(context, null);
	}

	public ZndzRet(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 用 views 替换现有标签
	 */
	public void setViews(List<View> views) {
		removeAllViews();
		for (View v : views) {
			addView(v);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		// Children are measured at their natural height; an UNSPECIFIED width keeps everything on
		// one row.
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int[] size = place(width, false);
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/**
	 * 按宽度 width 排列子 view（layout 为 true 时放置它们），返回所用的宽和高（含 padding）
	 */
	private int[] place(int width, boolean layout) {
		int right = width == Integer.MAX_VALUE ? width : width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineH = 0, usedW = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) {
				continue;
			}
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			// A child wraps only when the row already holds something, so a child wider than the
			// row sits alone on its own line. Example at width 300 with gap 16: widths 100, 100,
			// 100 sit at x 0 and 116, then the third (232 + 100 > 300) starts the next row.
			if (x > getPaddingLeft() && x + cw > right) {
				x = getPaddingLeft();
				y += lineH + mGap;
				lineH = 0;
			}
			if (layout) {
				c.layout(x, y, x + cw, y + ch);
			}
			usedW = Math.max(usedW, x + cw);
			x += cw + mGap;
			lineH = Math.max(lineH, ch);
		}
		return new int[] { usedW + getPaddingRight(), y + lineH + getPaddingBottom() };
	}
}
