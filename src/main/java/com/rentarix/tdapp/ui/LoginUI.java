/*
 * Runs the login screen: two text fields (mobile number and password) with a tap-to-clear icon, a
 * login button enabled only when both fields have text, and links to the register and
 * forgot-password screens. Pressing login trims and formats the number, checks it with CheckUtil,
 * and only then sends the verify request through ContactService. A response whose request key is
 * ContactService.KEY_AUTH is handled in onUpdateUI, which stores the auth info, starts an
 * SLDService profile query, marks the user logged in and switches to HospitalMainUI. That query's
 * answer comes back in mSLDUICallback, which copies the profile into ConsultInfo's static fields
 * and the local database.
 */
package com.rentarix.tdapp.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.pluge.service.ContactService;
import com.rentarix.tdapp.pluge.ui.CASActivity;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.util.CheckUtil;
import com.rentarix.tdapp.util.LoginStateUtil;
import com.rentarix.tdapp.util.SCParser;
import com.rentarix.tdapp.util.ToastUtil;

public class LoginUI extends CASActivity {


	private EditText mPasswordEdt;
	/**
	 * Set from the account field when login is pressed, then reused in onUpdateUI as a fallback
	 * user id and for the profile query.
	 */
	private String mMobileNumber;
	private EditText mAccountEdt;
	/**
	 * Trimmed password captured at login time and sent again with the profile query after auth
	 * succeeds.
	 */
	private String mClientPass;
	private ConsultInfo mConsultInfo;
	private Button mLoginBtn;
	private Button mRegisterBtn;
	private TextView mForgotPwd;
	/**
	 * The three icons are loaded in initView after the watchers are attached; the watchers only
	 * read them once the text changes.
	 */
	private static Drawable mIconSearchClear;
	private static Drawable mIconPhone;
	private static Drawable mIconPassword;

	/**
	 * Wires both fields the same way: a watcher that re-checks the login button and swaps the
	 * clear icon, and a touch listener that clears the field when its right end is tapped.
	 */
	private void addTextChangeListener(){
		mAccountEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so the button state follows the latest contents of both
				// fields.
				handleRegEnable();
				// Empty text shows only the left icon; any text adds the clear icon on the right,
				// which the touch listener below relies on.
				if (TextUtils.isEmpty(s)) {
					mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, null, null);
				}else {
					mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, mIconSearchClear, null);
					// Padding is reapplied after changing the compound drawables, using the pixel
					// sizes read in onCreate.
					mAccountEdt.setPadding(mP18, mP11, mP18, mP11);
				}
			}
		});
		mPasswordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				handleRegEnable();
				if (TextUtils.isEmpty(s)) {
					mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPassword, null, null, null);
				}else {
					mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPassword, null,mIconSearchClear, null);
					// The same 18/11 padding, on the password field.
					mPasswordEdt.setPadding(mP18, mP11, mP18, mP11);
				}
			}
		});

		mAccountEdt.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				int action = event.getAction(); 
				boolean result = false;
				switch (action) {
				case MotionEvent.ACTION_UP:
					int curX = (int)event.getX();
					// Only a finger lift in the rightmost 38 pixels of a non-empty field counts,
					// e.g. with width 400, x=370 clears (370 > 362) but x=300 does not.
					if (curX > v.getWidth()-38 && !TextUtils.isEmpty(mAccountEdt.getText())) {
						mAccountEdt.setText("");
						// The saved input type is restored right after the field handles this
						// touch itself with TYPE_NULL.
						int cacheInputType = mAccountEdt.getInputType();

						mAccountEdt.setInputType(InputType.TYPE_NULL);
						mAccountEdt.onTouchEvent(event);
						mAccountEdt.setInputType(cacheInputType);

						// Returning true consumes the lift; every other event returns false and
						// goes on to the field's normal handling.
						result = true;
					}
					break;
				}
				return result;
			};
		});

		mPasswordEdt.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				int action = event.getAction(); 
				boolean result = false;
				switch (action) {
				case MotionEvent.ACTION_UP:
					int curX = (int)event.getX();
					if (curX > v.getWidth()-38 && !TextUtils.isEmpty(mPasswordEdt.getText())) {
						mPasswordEdt.setText("");
						int cacheInputType = mPasswordEdt.getInputType();

						mPasswordEdt.setInputType(InputType.TYPE_NULL);
						mPasswordEdt.onTouchEvent(event);
						mPasswordEdt.setInputType(cacheInputType);
						// Masking is set again explicitly after the input type changes, so the
						// password stays hidden.
						mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
						result = true;
					}
					break;
				}
				return result;
			};
		});
	}

	/**
	 * Enables login only when both fields hold at least one character, untrimmed, so a field
	 * containing only spaces still counts as filled.
	 */
	protected void handleRegEnable() {
		if (mAccountEdt.getText().length() > 0 && mPasswordEdt.getText().length() > 0) {
			mLoginBtn.setEnabled(true);
			// The text colour is set only when enabling; the disabled branch leaves it unchanged.
			mLoginBtn.setTextColor(getResources().getColor(R.color.white));
		}else {
			mLoginBtn.setEnabled(false); 
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.login_activity;
	}

	private int mP11 = 0;
	private int mP18;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both sizes are read before initView attaches the watchers that apply them as padding.
		mP11 = (int) getResources().getDimension(R.dimen.dp_11);
		mP18 = (int) getResources().getDimension(R.dimen.dp_18);
		showActionbar(false);
		initView();
	}

	private void initView() {
		mAccountEdt = (EditText) findViewById(R.id.userNameText);
		mPasswordEdt = (EditText) findViewById(R.id.passwdText);
		mLoginBtn = (Button) findViewById(R.id.btnLogin);
		mRegisterBtn = (Button) findViewById(R.id.btnRegister);
		mForgotPwd = (TextView) findViewById(R.id.forgotPwdText);
		// Login starts disabled and is turned on only by handleRegEnable once both fields have
		// text.
		mAccountEdt.requestFocus();
		mLoginBtn.setEnabled(false);
		addTextChangeListener();
		Resources res = getResources();
		mIconSearchClear = res.getDrawable(R.drawable.login_search_clear);
		mIconPhone = res.getDrawable(R.drawable.login_phone);
		mIconPassword = res.getDrawable(R.drawable.login_password);

		mPasswordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for Done and Next marks those keyboard actions as handled, so the
				// keyboard's default step for them is skipped.
				return actionId == EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_NEXT;
			}
		});
		mPasswordEdt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes Enter on key-down in the password field, so pressing it does not act on
				// the field.
				return (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
			}
		});

		mLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				mClientPass = mPasswordEdt.getText().toString().trim();
				mMobileNumber = mAccountEdt.getText().toString().trim();
				// The number is formatted before validation, so checkMDN and the request both see
				// the formatted form.
				mMobileNumber = CheckUtil.formatMobileNumber(mMobileNumber);
				boolean checkMDN = CheckUtil.checkMDN(mMobileNumber,true);

				if (checkMDN) {
					// A valid number sends the verify request; an invalid one only shows a toast
					// and no request is made.
					ContactService.getInstance().doRegisterVerify(LoginUI.this, mMobileNumber, null, mClientPass, 1);
				} else
					ToastUtil.showMessage("你输入的不是一个有效的手机号码");
			}
		});
		mForgotPwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent(LoginUI.this,SetPhoneUI.class);
				startActivity(intent); 
			};
		});
		mRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent(LoginUI.this, RegisterUI.class);
				startActivity(intent);
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){

		// Back is consumed and only closes this screen after hiding the keyboard.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	} 

	private void goBack(){
		hideSoftKeyboard();
		finish();
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Only the auth response is handled here; responses with any other request key are
		// ignored.
		if (document.getRequestKey() == ContactService.KEY_AUTH) {
			ClientAuthInfo clientAuth = (ClientAuthInfo) document;
			// An empty user id falls back to the mobile number entered at login.
			if (TextUtils.isEmpty(clientAuth.getUserid())) {
				clientAuth.setUserid(mMobileNumber);
			}
			//判断是否切换了账号
			CCPAppManager.checkChangeUserForLogin(clientAuth.getUserid());
			SQLManager.getInstance().saveTableAfterAuth(clientAuth);
			SLDApplication.getInstance().setClientAuthInfo(clientAuth);
			// The profile query is asynchronous; its result arrives in mSLDUICallback, not here.
			SLDService.getInstance().doQueryMe(mMobileNumber,mClientPass,mSLDUICallback);
			//标记登录的状态
			LoginStateUtil.login();
			Intent intent = new Intent(this, HospitalMainUI.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onError(String requestKey, Exception ex) {
		super.onError(requestKey, ex);
		// After the base error handling, the connection progress indicator is closed.
		closeConnectionProgress();
	}
	private SLDUICallback mSLDUICallback = new SLDUICallback(){
		@Override
		public void onResponse(SLDResponse response) {
			// A null response or null data leaves the stored profile unchanged; anything else is
			// parsed as a JSON string.
			if (response != null && response.getData() != null) {
				String json = (String) response.getData();
				mConsultInfo = SCParser.consultInfo(json);
				// Each field is copied into static ConsultInfo slots, and the parsed object is
				// then written to the database.
				ConsultInfo.VCARD = mConsultInfo.getId();
				ConsultInfo.VNAME = mConsultInfo.getName();
				ConsultInfo.VSEX = mConsultInfo.getXb();
				ConsultInfo.VIDCARD = mConsultInfo.getSfzh();
				ConsultInfo.VBIRTHDAY = mConsultInfo.getRq();
				ConsultInfo.VNATION = mConsultInfo.getMz();
				ConsultInfo.VADDRESS = mConsultInfo.getXxzz();
				SQLManager.getInstance().insertTableAfterAuth(mConsultInfo);
			}
		};
		
		@Override
		public void onException(String result) {
		}
	};
}
