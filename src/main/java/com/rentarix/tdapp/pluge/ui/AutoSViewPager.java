/*
 * Horizontal image carousel that scrolls its own content rather than moving its children: child i
 * sits at x = i·width, and page p is shown at scrollX = p·width. Animated moves use a Scroller
 * advanced by a Runnable posted about every 16 ms. When the animation ends, onScrollEnd reports
 * the page and wraps loop pages. A drag moves the content and, on release, snaps by a
 * quarter-width rule; a touch that does not drag is reported as a tap. swipeLeft lets a caller
 * drive auto-play.
 */
package com.rentarix.tdapp.pluge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.List;

/**
 * 首页轮播图：n 张图片横向排开，两端各加一张循环页（最前为最后一张，最后为第一张），
 * 所以页号 pos 为 0..n+1，真实图片在 1..n；滑到循环页后悄悄跳回它对应的真实页。
 */
public class AutoSViewPager extends ViewGroup {
	private static final int DURATION = 500;
	private Scroller mScroller;
	private int mTouchSlop;
	/** 当前页号（含循环页） */
	private int mCur;
	/** 真实图片数 */
	private int mCount;
	private float mDownX, mLastX;
	private boolean mDragging, mIgnoreTouch;
	private OnViewChangeListener mOnViewChangeListener;
	private OnItemViewEvent mOnItemViewEvent;

	/** 逐帧推进 Scroller，结束时处理到达的页 */
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			mScroller.computeScrollOffset();
			scrollTo(mScroller.getCurrX(), 0);
			if (mScroller.isFinished()) {
				onScrollEnd();
			} else {
				postDelayed(this, 16);
			}
		}
	};

	public AutoSViewPager(Context context) {
		this(context, null);
	}

	public AutoSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Any running animation is stopped first so a pending step cannot scroll over the new
	 * children. With ids [A, B, C] the children are C, A, B, C, A and the view starts on page 1
	 * (A); an empty list leaves no children and page 0.
	 */
	public void setImageResId(List<Integer> ids) {
		removeCallbacks(mStep);
		mScroller.forceFinished(true);
		removeAllViews();
		mCount = ids.size();
		mCur = 0;
		if (mCount > 0) {
			addImage(ids.get(mCount - 1));
			for (int id : ids) {
				addImage(id);
			}
			addImage(ids.get(0));
			mCur = 1;
		}
		// getWidth() may still be 0 before the first layout; onLayout then moves to mCur times the
		// real width.
		scrollTo(mCur * getWidth(), 0);
	}

	private void addImage(int resId) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(resId);
		addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 滚到下一页 */
	public void swipeLeft() {
		scrollToPage(mCur + 1);
	}

	public boolean isScrollFinished() {
		return mScroller.isFinished();
	}

	public void setOnViewChangeListener(OnViewChangeListener l) {
		mOnViewChangeListener = l;
	}

	public void setOnItemViewClick(OnItemViewEvent l) {
		mOnItemViewEvent = l;
	}

	private void scrollToPage(int page) {
		if (getChildCount() == 0) {
			return;
		}
		// Clamped to 0..n+1, so neither a drag nor swipeLeft can go past a loop page.
		mCur = Math.max(0, Math.min(page, mCount + 1));
		removeCallbacks(mStep);
		mScroller.startScroll(getScrollX(), 0, mCur * getWidth() - getScrollX(), 0, DURATION);
		post(mStep);
	}

	/** 报告到达的页，到了循环页就跳到对应的真实页 */
	private void onScrollEnd() {
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(mCur);
		}
		// With n = 3, reaching page 4 (the copy of the first image) jumps without animation to
		// page 1, and reaching page 0 jumps to page 3; the listener has already been told 4 or 0.
		if (mCur == 0 || mCur == mCount + 1) {
			mCur = mCur == 0 ? mCount : 1;
			scrollTo(mCur * getWidth(), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onItemTouch 返回 true 时这次触摸交给监听者，本控件不再处理
			mIgnoreTouch = mOnItemViewEvent != null && mOnItemViewEvent.onItemTouch();
			// A touch during an animation snaps to its destination and wraps at once, so the drag
			// starts from a real page.
			finishScroll();
			mDownX = mLastX = x;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIgnoreTouch && !mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Scrolling is clamped to the span from page 0 to page n+1; moving the finger left
				// (mLastX > x) scrolls the content right.
				int max = (mCount + 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// 拖过四分之一宽度就翻页，否则回到原页
				float dx = x - mDownX;
				int quarter = getWidth() / 4;
				// With a width of 1080 the threshold is 270: dx = -300 goes to the next page,
				// while dx = 120 returns to the current one.
				scrollToPage(mCur + (dx < -quarter ? 1 : dx > quarter ? -1 : 0));
			} else if (!mIgnoreTouch && mOnItemViewEvent != null && getChildCount() > 0) {
				// When idle, mCur is a real page 1..n, so mCur - 1 is the image index 0..n-1.
				mOnItemViewEvent.onItemViewClick(mCur - 1);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				scrollToPage(mCur);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			c.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, c.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// A running animation is left alone; otherwise the position is reset so that a size change
		// keeps the current page aligned.
		if (mScroller.isFinished()) {
			scrollTo(mCur * w, 0);
		}
	}

	/** 立即结束正在进行的滚动 */
	private void finishScroll() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			removeCallbacks(mStep);
			// After abortAnimation the Scroller reports its final x, so running the step once
			// applies that x and calls onScrollEnd.
			mStep.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		finishScroll();
	}

	public interface OnViewChangeListener {
		/** pos 为到达的页号，0 和 n+1 是两端的循环页 */
		void onViewChange(int pos);
	}

	public interface OnItemViewEvent {
		/** item 为真实图片下标 0..n-1 */
		void onItemViewClick(int item);

		/** 按下时调用，返回 true 表示这次触摸由监听者处理 */
		boolean onItemTouch();
	}
}
