/*
 * Base class for account screens that receive ContactService results. ContactService shows the
 * dialog through showConnectionProgress, and onDocument or onError closes it before handling the
 * result or showing a toast.
 */
package com.rentarix.tdapp.pluge.ui;

import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.ToastUtil;
import com.rentarix.tdapp.view.CustomProgressDialog;

/**
 * 账号界面（登录、注册、设置密码）的基类：接收 ContactService 的回复，
 * 请求进行时显示进度框。
 */
public abstract class CASActivity extends SLDBaseActivity {

	private CustomProgressDialog mProgressDialog;

	/**
	 * ContactService 的回复（主线程）。
	 */
	protected abstract void onUpdateUI(Document document) throws Exception;

	/** 账号界面不走 SLDService 的回调 */
	@Override
	public void onUpdateUI(SLDResponse response) {
	}

	/**
	 * ContactService 在主线程交来回复：关闭进度框后交给 onUpdateUI(Document)。
	 */
	public void onDocument(Document document) {
		closeConnectionProgress();
		try {
			onUpdateUI(document);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown by the subclass handler takes the same toast path, tagged with
			// the document's key.
			onError(document.getRequestKey(), e);
		}
	}

	/**
	 * 请求失败：提示服务端（或网络）给出的原因并关闭进度框。
	 */
	public void onError(String requestKey, Exception ex) {
		closeConnectionProgress();
		ToastUtil.showMessage(ex.getMessage());
	}

	public void showConnectionProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(this);
		}
		// The dialog is not shown for an activity that is finishing, since its window is going
		// away.
		if (!isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void closeConnectionProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes the next request build a fresh dialog.
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		closeConnectionProgress();
		super.onDestroy();
	}
}
