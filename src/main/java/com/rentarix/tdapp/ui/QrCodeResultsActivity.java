/*
 * Shows a fixed error page for a failed QR scan, with an error title in the action bar, and closes
 * when the back action is used.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.view.View;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;

/**
 * 二维码扫描出错界面
 * 
 */
public class QrCodeResultsActivity extends SLDBaseActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_qrcode_result;
	}

	/**
	 * This screen sends no requests, so it ignores replies.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		setActionbarTitle(R.string.qr_error_message);
	}

	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}
}
