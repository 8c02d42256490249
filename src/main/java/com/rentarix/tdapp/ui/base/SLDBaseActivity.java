/*
 * Gives every screen a shared lifecycle. It adds itself to KJActivityStack, inflates
 * getLayoutResourceId, binds @BindView fields through AnnotateUtil, and hides the system action
 * bar until a subclass calls showActionbar(true). Request replies arriving at onResponse are
 * forwarded to onUpdateUI, and errors become a toast. One InternalReceiver per screen passes
 * registered broadcasts to handleReceiver. onDestroy removes the screen from the stack and
 * unregisters that receiver.
 */
package com.rentarix.tdapp.ui.base;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toolbar;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.util.AnnotateUtil;
import com.rentarix.tdapp.util.KJActivityStack;
import com.rentarix.tdapp.util.ToastUtil;

/**
 * 界面基类：入栈出栈、布局与 @BindView 绑定、标题栏（系统 ActionBar 上的自定义 view）、
 * 请求回调（在主线程送达，转给 onUpdateUI）和一个广播接收器。
 */
public abstract class SLDBaseActivity extends FragmentActivity implements SLDUICallback, View.OnClickListener {
	private InternalReceiver mReceiver;
	private BarCenterTitle mDefaultBar;
	private View mBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 最先入栈：子类创建标题栏（AbsBarUtil）时从栈顶界面 inflate
		KJActivityStack.create().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());
		// Must follow setContentView: the fields are looked up in the window's decor view, which
		// holds the layout only after it is set.
		AnnotateUtil.initBindView(this);
		// 标题栏默认隐藏，子类用 showActionbar(true) 显示
		if (getActionBar() != null) {
			getActionBar().hide();
		}
	}

	@Override
	protected void onDestroy() {
		KJActivityStack.create().removeActivity(this);
		// Unregisters only when registerReceiver was called, since unregistering a receiver that
		// was never registered throws.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	protected abstract int getLayoutResourceId();

	public abstract void onUpdateUI(SLDResponse response);

	/**
	 * 子类自己的标题栏；返回 null 时用默认标题栏（返回箭头 + 标题，点箭头调用 onActionbarBack）。
	 * 每次 showActionbar(true) 都会调用
	 */
	protected View getCustomActionbar() {
		return null;
	}

	protected void showActionbar(boolean show) {
		ActionBar bar = getActionBar();
		if (bar == null) {
			return;
		}
		if (!show) {
			bar.hide();
			return;
		}
		// Asked on every call, so a subclass that builds a new view each time, as ZndzUI does, has
		// its bar replaced each time.
		View v = getCustomActionbar();
		if (v == null) {
			v = getDefaultBar().getBarView();
		}
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		// setCustomView runs only when the view changed, so repeated showActionbar(true) with the
		// same view keeps it in place.
		if (v != mBarView) {
			bar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mBarView = v;
		}
		// From Lollipop on, the custom view can sit inside a Toolbar; zeroing the Toolbar's
		// content insets lets the view span the full width.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && v.getParent() instanceof Toolbar) {
			((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
		}
		bar.show();
	}

	private BarCenterTitle getDefaultBar() {
		if (mDefaultBar == null) {
			mDefaultBar = new BarCenterTitle();
			mDefaultBar.setOnClickLis(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the back arrow reacts; other clicks on the default bar do nothing.
					if (v.getId() == R.id.iv_arrow_back) {
						onActionbarBack(v);
					}
				}
			});
		}
		return mDefaultBar;
	}

	/**
	 * 设置当前标题栏中 tv_title 的文字
	 */
	protected void setActionbarTitle(int resId) {
		// Has an effect only after showActionbar(true) has set mBarView, and only if that bar
		// holds a TextView with id tv_title.
		View tv = mBarView != null ? mBarView.findViewById(R.id.tv_title) : null;
		if (tv instanceof TextView) {
			((TextView) tv).setText(resId);
		}
	}

	/**
	 * 默认标题栏的返回箭头；这里只收起软键盘，是否关闭界面由子类决定
	 */
	protected void onActionbarBack(View v) {
		hideSoftKeyboard();
	}

	protected void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Falls back to the decor view's token when nothing has focus, so the keyboard still gets
		// a window to hide from.
		View v = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	protected void displaySoftKeyboard() {
		View v = getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// 还没有焦点（如 onResume 时）：窗口获得焦点时显示
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * 接收这些 action 的广播（应用内），收到时调用 handleReceiver；onDestroy 时注销
	 */
	protected final void registerReceiver(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// The receiver is reused across calls, so onDestroy has one receiver to unregister.
		if (mReceiver == null) {
			mReceiver = new InternalReceiver();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13, a runtime receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	public void handleReceiver(Intent intent) {
	}

	@Override
	public void onResponse(SLDResponse response) {
		onUpdateUI(response);
	}

	@Override
	public void onException(String e) {
		ToastUtil.showMessage(e);
	}

	@Override
	public void onClick(View v) {
	}

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceiver(intent);
		}
	}
}
