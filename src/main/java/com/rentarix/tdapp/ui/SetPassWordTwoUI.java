/*
 * Finishes a password reset or setup. It reads the phone numbers and verify code from the launch
 * extras. When the bar's right-hand finish text is tapped, the two password fields are validated
 * and ContactService.doUpdatePwd is sent. A KEY_UPDATE_PWD reply closes this screen, opens
 * HospitalMainUI and marks the user as logged in through LoginStateUtil.
 */
package com.rentarix.tdapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.pluge.service.ContactService;
import com.rentarix.tdapp.pluge.ui.CASActivity;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.im.DialogManager;
import com.rentarix.tdapp.util.GenerateUtils;
import com.rentarix.tdapp.util.LoginStateUtil;
import com.rentarix.tdapp.util.ToastUtil;

public class SetPassWordTwoUI extends CASActivity {
	private BarCenterTitle mBar;
	private EditText mPasswordText;
	private EditText mAgainPasswordText;
	private String mPassword;
	private String mAgainPassword;
	private String mMobile, verifyCode, mContactMobile;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.setpassword_activity;
	}
	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBar = new BarCenterTitle();// 标题
		mBar.setClose(true);
		mBar.setTitle(R.string.set_a_password);
		mBar.setRightTxt(getString(R.string.app_finish));
		showActionbar(true);
		// getExtras() must be non-null or this throws. A missing "verifyCode" extra leaves
		// verifyCode null, and that null is sent with the update.
		mContactMobile = getIntent().getExtras().getString("bindmcontact_mobile");
		mMobile = getIntent().getExtras().getString("bindmcontact_shortmobile");
		verifyCode = getIntent().getExtras().getString("verifyCode");
		initview();
	}

	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	private void initview() {
		mPasswordText = (EditText) findViewById(R.id.passwordText);

		mAgainPasswordText = (EditText) findViewById(R.id.againPasswordText);

		// The bar's right text is the only trigger for submitting.
		mBar.setOnClickLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUpdatePassword();
			}
		});
	}

	private void handleUpdatePassword() {
		mPassword = mPasswordText.getText().toString();
		mAgainPassword = mAgainPasswordText.getText().toString();

		// Checks run in order and stop at the first failure: mismatch, then length over 16, then
		// GenerateUtils.checkChar. For example, "abcd"/"abce" shows the mismatch dialog, and two
		// equal 17-character entries show the too-long dialog.
		if (!mPassword.equals(mAgainPassword)) {
			DialogManager.showDialog(this,
					R.string.regbymobile_reg_setpwd_alert_title,
					R.string.regbymobile_reg_setpwd_alert_diff, false);
			return;
		}

		if (mPassword.length() > 16) {
			DialogManager.showDialog(this,
					R.string.regbymobile_reg_setpwd_alert_title,
					R.string.regbymobile_reg_setpwd_alert_more_byte, false);
			return;
		}

		// A true result from checkChar blocks submission with the verify_password_using_chinese
		// message.
		if (GenerateUtils.checkChar(mPassword)) {
			DialogManager.showDialog(this,
					R.string.regbymobile_reg_setpwd_alert_title,
					R.string.verify_password_using_chinese, false);
			return;
		}
		ContactService.getInstance().doUpdatePwd(this, mMobile, verifyCode,
				mPassword, 0);
	
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Only the KEY_UPDATE_PWD reply is handled; other replies are ignored.
		if (ContactService.KEY_UPDATE_PWD.equals(document.getRequestKey())) {
			ToastUtil.showMessage("重置密码成功");
			// The screen finishes before the main screen starts and before login state is set, so
			// a successful reset does not return here on back.
			finish();
			startActivity(new Intent(getApplicationContext(),
					HospitalMainUI.class));
			LoginStateUtil.login();
		}

	}

}
