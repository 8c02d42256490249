package com.rentarix.tdapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.QRResultUI;
import com.rentarix.tdapp.ui.QrCodeResultsActivity;

/**
 * 扫描二维码: the scanner app returns a VoIP id (a patient's code) or the server's byVoip address
 * ending in it (a doctor's code), the user with that id is shown in QRResultUI.
 */
public class SCQrcodeRetAct {

	/**
	 * Results that carry any other request code are ignored in onActivityResult.
	 */
	private static final int REQUEST_SCAN = 0x5C;

	private final Activity mActivity;

	public SCQrcodeRetAct(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Starts the scanner app; its answer comes back to the activity's onActivityResult.
	 */
	public void startActForRet() {
		// This is the action of an external scanner app. When no app handles it, the user is asked
		// to install one.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			mActivity.startActivityForResult(intent, REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showMessage("请先安装二维码扫描程序");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans and results of other requests are ignored without any message.
		if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String scanResult = data.getStringExtra("SCAN_RESULT");
		if (TextUtils.isEmpty(scanResult)) {
			showNotFound();
			return;
		}
		// The id is the trimmed text after the last '='. For example, "a=8001" gives "8001".
		// Without an '=', lastIndexOf returns -1 and the whole result is used.
		SLDService.getInstance().doQueryUserByVoip(new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				// String.valueOf turns null data into "null" instead of throwing.
				ConsultInfo info = SCParser.getUserByVoip(String.valueOf(response.getData()));
				// A user with an empty VoIP id counts as not found.
				if (TextUtils.isEmpty(info.getVoipId())) {
					showNotFound();
					return;
				}
				Intent intent = new Intent(mActivity, QRResultUI.class);
				intent.putExtra(QRResultUI.CONSULTINFO, info);
				mActivity.startActivity(intent);
			}

			@Override
			public void onException(String e) {
				// The service's error text is shown unchanged.
				ToastUtil.showMessage(e);
			}
		}, scanResult.substring(scanResult.lastIndexOf('=') + 1).trim());
	}

	private void showNotFound() {
		mActivity.startActivity(new Intent(mActivity, QrCodeResultsActivity.class));
	}
}
