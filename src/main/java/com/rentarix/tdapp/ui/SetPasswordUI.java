/*
 * Drives the SMS verification-code step for two flows: new-number registration, and the
 * change-number flow started by SetPhoneUI with the extra phone="phone". onCreate requests a code
 * through ContactService, and onUpdateUI receives the replies. An AuthCode reply records the login
 * type and starts a 60-second resend countdown on a Timer, whose ticks are posted back to the UI
 * thread. The code can be typed, or auto-filled by an SMS content observer that then presses Next.
 * Next either forwards the code to SetPassWordTwoUI or, after a confirmation dialog, submits it
 * for registration; a successful auth reply logs the user in and opens HospitalMainUI.
 */
package com.rentarix.tdapp.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.pluge.model.AuthCode;
import com.rentarix.tdapp.pluge.model.AuthCodeContentObserver;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.pluge.service.ContactService;
import com.rentarix.tdapp.pluge.ui.CASActivity;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.im.DialogManager;
import com.rentarix.tdapp.util.CheckUtil;
import com.rentarix.tdapp.util.LoginStateUtil;
import com.rentarix.tdapp.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class SetPasswordUI extends CASActivity implements AuthCodeContentObserver.OnAuthCodeListener{
	private EditText mAuthcodeText;		
	private String mMobile;
	private String mContactMobile;
	private String mAuthSmsCode;
	private AuthCodeContentObserver mContentObserver;
	private String mClientPass;
	/**
	 * Copied from the AuthCode reply's type; 0 leads to the new-number dialog and registration, 1
	 * only shows a toast, and any other value makes Next do nothing.
	 */
	private int mLoginType;
	private TextView mGetCodeText;
	private Button mNextBtn ;
	private Timer mTimer;
	/**
	 * Starts at 1 and rises by one each time a countdown ends; the resend link stays disabled once
	 * it exceeds 3.
	 */
	private int mMobileVerifyNumber = 1;
	private boolean mTimerRunning = false;
	private final int mTimeLimit = 60;
	/**
	 * Seconds left in the current countdown, reset to mTimeLimit by initTimer and decremented once
	 * per tick.
	 */
	private long mTime = 0;
	private BarCenterTitle mBar;
	private String  mPhone;
	private String  mCountryCode;
	private String mUpdateMobile;
	private String mUpdateContactMobile;
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}
	@Override
	protected int getLayoutResourceId() {
		return R.layout.setcode_activity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBar=new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle(R.string.regist_mobile_sms_code);
		showActionbar(true);
			// getString returns null for keys the launching screen did not put, so in the
			// change-number flow the bindmcontact_* fields and mClientPass stay null and only the
			// mobile, shortmobile and phone extras are set.
			mContactMobile = getIntent().getExtras().getString("bindmcontact_mobile");
			mMobile = getIntent().getExtras().getString("bindmcontact_shortmobile");
			mCountryCode = getIntent().getExtras().getString("country_code");
			mClientPass = getIntent().getStringExtra("kintent_password");
			mUpdateMobile=getIntent().getStringExtra("mobile");
			mUpdateContactMobile=getIntent().getStringExtra("shortmobile");
			mPhone = getIntent().getStringExtra("phone");
		// The first code is requested here, before any tap, which is why initview leaves the
		// resend link disabled until a countdown finishes.
		doRegister(0);
		initview();
		mContentObserver = new AuthCodeContentObserver(this, new Handler(),this);
		// The observer watches the whole SMS provider tree (notifyForDescendants is true) and
		// reports a code through onAuthCode; it is unregistered in onDestroy.
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true,mContentObserver);
	}

	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		this.finish();
	}
	private void checkLoginType() {
		if(mLoginType == 0){
			DialogManager.showDialog(this, "", getString(R.string.loginby_new_mobile_need_reg), new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The code goes through only after the user confirms; dismissing the dialog
					// any other way sends nothing.
					handleAuthRequest(mClientPass);
				}
			}, null);
		}else if(mLoginType == 1){
			ToastUtil.showMessage("用户已注册");
		}
	}
	private void initview(){
		mAuthcodeText = (EditText) findViewById(R.id.authcodeText);
		mGetCodeText=(TextView) findViewById(R.id.getCodeBtn);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mContactMobile = CheckUtil.formatMobileNumber(mContactMobile);
		mAuthSmsCode = mAuthcodeText.getText().toString();
		// Every edit passes through MobileInputFilter, so only digits can reach the field.
		InputFilter[] filters = {new MobileInputFilter()};
		mGetCodeText.setText(getResources().getQuantityString(R.plurals.mobileverify_send_code_tip, mTimeLimit, mTimeLimit));
		mAuthcodeText.setFilters(filters);
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verifyCode=mAuthcodeText.getText().toString();
				if(TextUtils.isEmpty(verifyCode)){
					ToastUtil.showMessage("验证码不能为空");
				}else{
					// A non-null mPhone other than "phone" matches neither branch, so the tap has
					// no effect.
					if(null!= mPhone){
						if(mPhone.equals("phone")){
							Intent intent=new Intent(SetPasswordUI.this,SetPassWordTwoUI.class);
							intent.putExtra("bindmcontact_mobile", mUpdateMobile);
							intent.putExtra("bindmcontact_shortmobile", mUpdateContactMobile);
							intent.putExtra("verifyCode", verifyCode);
							startActivity(intent);
						} 
					} else {
						checkLoginType();
					}
				}
			}
		});
		mNextBtn.setEnabled(false);
		mNextBtn.setTextColor(getResources().getColor(R.color.white));
		setAuthCodeInputListener();
		mGetCodeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps cannot fire several requests; the countdown's
				// end enables it again.
				mGetCodeText.setEnabled(false);
				doRegister(0);
			}
		});
		mGetCodeText.setEnabled(false);
	}
	protected void doRegister(int type) {
		// The change-number flow requests the code for the shortmobile extra, and registration
		// uses bindmcontact_shortmobile.
		if(null!= mPhone){
			if(mPhone.equals("phone")){
				// 更新联系人
				ContactService.getInstance().doRegister(this, mUpdateContactMobile, type);
			} 
		}else{
			ContactService
			.getInstance()
			.doRegister(this, mMobile,  type);
		}
	}


	private void setAuthCodeInputListener() {
		mAuthcodeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only while the field holds at least one character.
				if(mAuthcodeText.getText() != null && mAuthcodeText.getText().toString().length() > 0){
					mNextBtn.setTextColor(getResources().getColor(R.color.white));
					mNextBtn.setEnabled(true);
				}else{
					mNextBtn.setTextColor(getResources().getColor(R.color.black));
					mNextBtn.setEnabled(false);
				}
			}
		});
	}
	protected  void handleAuthRequest(String pass) {
		hideSoftKeyboard();
		String code=mAuthcodeText.getText().toString();		
		if(TextUtils.isEmpty(code)){
			ToastUtil.showMessage("验证码不能为空");
		}else{				
				// The password from the launching intent and the login type from the AuthCode
				// reply are sent together with the typed code.
				ContactService.getInstance().handleRegisterVerify(this, mMobile, code, pass,mLoginType);
		}
	}
	@Override
	protected void onDestroy() {
		// The timer and observer are stopped first so that neither calls back into a destroyed
		// activity.
		cancelTimer();
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
			mContentObserver = null;
		}
		super.onDestroy();
	}

	private void initTimer(){
		// The flag stops a second AuthCode reply from starting a second timer during a countdown.
		if(!mTimerRunning){
			mTimerRunning = true;
			mTimer = new Timer();
			mTime = mTimeLimit;
			CountTimerTask task = new CountTimerTask();
			// The first tick comes one second after start, then one tick each second.
			mTimer.schedule(task, 1000, 1000);
		}
	}
	private void cancelTimer(){
		mTimerRunning = false;
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	public class CountTimerTask extends TimerTask{
		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the view update is posted to the UI
			// thread.
			mGetCodeText.post(new Runnable() {
				@Override
				public void run() {
					handleViewCounting();
				}
			});
		}
		protected void handleViewCounting() {
			if(!mTimerRunning) {// a tick posted before cancelTimer
				return;
			}
			mTimerRunning = true;
			// Trace: mTime starts at 60, and the first tick shows 59. The sixtieth tick shows 0,
			// and the sixty-first finds mTime at 0 and ends the countdown, about 61 seconds in
			// all.
			if(mTime > 0){
				mGetCodeText.setText(getResources().getQuantityString(R.plurals.mobileverify_send_code_tip, (int)--mTime, (int)mTime));
			}else{
				cancelTimer();
				mMobileVerifyNumber++;
				mGetCodeText.setText("获取验证码");
				mGetCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
				// Trace: after the first countdown the count is 2 and after the second it is 3, so
				// resend stays enabled; after the third it is 4, and the link stays disabled.
				if(mMobileVerifyNumber > 3){
					setMobileVerifyBtnEnabled(false);
				}else{
					setMobileVerifyBtnEnabled(true);
				}
			}
		}
	}
	protected void setMobileVerifyBtnEnabled(boolean enabled) {
		mGetCodeText.setEnabled(enabled);
	}
	@Override
	public void onAuthCode(String authCode) {
		mAuthSmsCode=authCode;
		mAuthcodeText.setText(authCode);
		mAuthcodeText.setSelection(mAuthcodeText.getText().toString().length());
		// An auto-filled code is submitted at once through the same path as the Next button,
		// including the new-user dialog when mLoginType is 0 and the change-number flow.
		mNextBtn.performClick();
	}
	/**
	 * Drops every character that is not an ASCII digit; "a1-2 3" becomes "123", and an input with
	 * no digits becomes an empty string.
	 */
	public static CharSequence filterChar(CharSequence src){
		StringBuffer store = new StringBuffer();
		int index = 0;
		int length = src.length();
		char code;
		for(;index < length; index++){
			code = src.charAt(index);
			if(code >= '0' && code <= '9'){
				store.append(code);
			}
		}
		return store.toString();
	}

	private void onAuthCodeSent() {
		mGetCodeText.setEnabled(false);
		mGetCodeText.setText(getResources().getQuantityString(R.plurals.mobileverify_send_code_tip, mTimeLimit, mTimeLimit));
		mGetCodeText.setBackgroundColor(Color.WHITE);
		initTimer();
		ToastUtil.showMessage("已发送验证码");
	}
	public static class MobileInputFilter implements InputFilter{
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returns the digits of the whole source rather than only source[start, end), and that
			// result replaces the inserted text.
			return filterChar(source);
		}
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// An AuthCode reply confirms that a code was sent and carries the type that checkLoginType
		// later tests.
		if(document instanceof AuthCode){
			AuthCode authCode = (AuthCode) document;
			mLoginType = authCode.getType();
			onAuthCodeSent();
		}else
		if (ContactService.KEY_AUTH.equals(document.getRequestKey())) {
			ClientAuthInfo info = (ClientAuthInfo) document;
			// If the auth reply has no user id, the formatted contact mobile is used in its place
			// before anything is saved.
			if (TextUtils.isEmpty(info.getUserid())) {
				info.setUserid(mContactMobile);
			}
			// The auth info is saved and installed in the application before the login state is
			// set and the main screen is opened.
			SQLManager.getInstance().saveTableAfterAuth(info);
			SLDApplication.getInstance().setClientAuthInfo(info);
			CCPAppManager.handleActiveAction(this, info);
			LoginStateUtil.login();
			Intent hospitalIntent = new Intent(this, HospitalMainUI.class);
			startActivity(hospitalIntent);
			finish();
		}else if(ContactService.KEY_UPDATE_PWD.equals(document.getRequestKey())){
			ToastUtil.showMessage("重置密码成功");
			this.finish();
			startActivity(new Intent(getApplicationContext(), HospitalMainUI.class));
			LoginStateUtil.login();
		}
	}
}
