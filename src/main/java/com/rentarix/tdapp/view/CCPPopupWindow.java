/*
 * PopupWindow that, once a background is set, wraps its content in its own FrameLayout container
 * and draws the background there instead of on the window. The container dismisses the popup on a
 * completed back press and on touches outside its bounds, and it offers touches to the interceptor
 * first. setBackgroundDrawable and setContentView keep the wrapping consistent in either call
 * order, because content set into an existing container is placed inside it. Every constructor
 * starts with no window background, and dismiss logs exceptions instead of throwing them.
 */
package com.rentarix.tdapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.util.LogUtil;

public class CCPPopupWindow extends PopupWindow {


	/**
	 * Only the Context constructor sets this; otherwise an empty container is built with
	 * CCPAppManager's Context.
	 */
	private Context mContext;
	/**
	 * Kept here instead of being passed to PopupWindow, so it takes effect only while the content
	 * is wrapped in the container.
	 */
	private View.OnTouchListener mTouchInterceptor;


	private class CCPPopupViewContainer extends FrameLayout {

		private static final String TAG = "CCPPopupWindow.PopupViewContainer";


		public CCPPopupViewContainer(Context context) {
			super(context);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			return super.onCreateDrawableState(extraSpace);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			boolean result = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				KeyEvent.DispatcherState state = getKeyDispatcherState();
				// Without dispatcher state, the back key is passed on unhandled.
				if (state == null) {
					result = super.dispatchKeyEvent(event);
				} else if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					// A first back press is consumed and tracked, and the popup closes only on the
					// matching release that was not canceled, so a press that began elsewhere does
					// not dismiss it.
					if (state != null) {
						state.startTracking(event, this);
					}
					result = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					if (state != null && state.isTracking(event) && !event.isCanceled()) {
						CCPPopupWindow.this.dismiss();
						result = true;
					} else {
						result = super.dispatchKeyEvent(event);
					}
				} else {
					result = super.dispatchKeyEvent(event);
				}
			} else {
				result = super.dispatchKeyEvent(event);
			}

			return result;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// An interceptor that returns true consumes the event before the container or its
			// children see it.
			return (mTouchInterceptor != null && mTouchInterceptor.onTouch(this,
					ev)) ? true : super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// A down outside the container's rectangle dismisses the popup. The right and bottom
			// edges count as outside, so with a width of 300 a touch at x 300 is outside.
			if ((event.getAction() == MotionEvent.ACTION_DOWN)
					&& ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
				CCPPopupWindow.this.dismiss();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				CCPPopupWindow.this.dismiss();
				return true;
			} else {
				return super.onTouchEvent(event);
			}
		}

		@Override
		public void sendAccessibilityEvent(int eventType) {
			// forward the event to the single wrapped content view
			if (getChildCount() == 1) {
				View child = getChildAt(0);
				child.sendAccessibilityEvent(eventType);
			}
			super.sendAccessibilityEvent(eventType);
		}
	}

	public CCPPopupWindow(Context context) {
		super();
		mContext = context;

		// Cleared at once, so nothing is drawn behind the content until setBackgroundDrawable
		// wraps it.
		super.setBackgroundDrawable(null);
	}

	public CCPPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		super.setBackgroundDrawable(null);
	}

	public CCPPopupWindow(View contentView) {
		super(contentView);
		super.setBackgroundDrawable(null);
	}

	public CCPPopupWindow(View contentView, int width, int height, boolean isDisabledTouch) {
		super(contentView, width, height, isDisabledTouch);
		super.setBackgroundDrawable(null);
	}

	@Override
	public void dismiss() {
		// Any exception from the framework dismiss is logged and dropped, so callers need no guard
		// of their own.
		try {
			super.dismiss();
		} catch (Exception e) {
			LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "dismiss exception, e = " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public Drawable getBackground() {
		View contentView = getContentView();
		// Only a wrapped content view holds the background, so an unwrapped popup reports null.
		if (contentView != null && (contentView instanceof CCPPopupViewContainer)) {
			return contentView.getBackground();
		} else {
			return null;
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		View contentView = getContentView();
		if (contentView == null) {
			// With no content yet, a non-null background creates an empty container that later
			// setContentView calls fill; a null background changes nothing.
			if (background != null) {
				Context context = mContext;
				if (mContext == null) {
					context = CCPAppManager.getContext();
				}
				CCPPopupViewContainer popupViewContainer =
						new CCPPopupViewContainer(context);
				popupViewContainer.setBackgroundDrawable(background);

				super.setContentView(popupViewContainer);
			}
		} else {
			Context context = contentView.getContext();

			if (contentView instanceof CCPPopupViewContainer) {
				contentView.setBackgroundDrawable(background);
			} else {
				// Plain content is moved into a new container at full width. It keeps WRAP_CONTENT
				// height if the content asked for it and otherwise fills the height.
				boolean wrapContentHeight = false;
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				if (layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
					wrapContentHeight = true;
				}

				CCPPopupViewContainer popupViewContainer =
						new CCPPopupViewContainer(context);

				ViewGroup.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(wrapContentHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
				popupViewContainer.setBackgroundDrawable(background);
				popupViewContainer.addView(contentView, listParams);

				super.setContentView(popupViewContainer);

				// The window's own background is cleared so that only the container draws it.
				super.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void setContentView(View contentView) {
		View superContentView = getContentView();
		if (superContentView == null) {
			super.setContentView(contentView);
			return;
		}

		// Without a container the content is set as it is, so no back-key or outside-touch
		// handling is added.
		if (!(superContentView instanceof CCPPopupViewContainer)) {
			super.setContentView(contentView);
			return;
		}

		CCPPopupViewContainer popupViewContainer = (CCPPopupViewContainer) superContentView;
		// The container is reused, so its old child is removed before the new one goes in; a null
		// view leaves it empty but keeps its background.
		popupViewContainer.removeAllViews();
		if (contentView == null) {
			super.setContentView(popupViewContainer);
		} else {
			boolean wrapContentHeight = false;
			ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
			if (layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				wrapContentHeight = true;
			}
			ViewGroup.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(wrapContentHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
			popupViewContainer.addView(contentView, listParams);

			super.setContentView(popupViewContainer);
		}
	}

	@Override
	public void setTouchInterceptor(View.OnTouchListener l) {
		mTouchInterceptor = l;
	}

}
