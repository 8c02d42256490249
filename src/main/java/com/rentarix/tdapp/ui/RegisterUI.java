/*
 * Runs the first step of phone sign-up. Text watchers keep the confirm button enabled only while
 * both fields hold non-blank text, and they show a clear icon on non-empty fields. A tap near a
 * field's right edge empties it. Confirm checks the password length, normalizes and validates the
 * phone number, then asks the server through doQueryMe whether it is already registered. An
 * unregistered number opens SetPasswordUI with the number and password, and mHandledAuthCode
 * allows only one such launch per resume.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.pluge.ui.CASActivity;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.CheckUtil;
import com.rentarix.tdapp.util.LogUtil;
import com.rentarix.tdapp.util.SCManager;
import com.rentarix.tdapp.util.SCParser;
import com.rentarix.tdapp.util.ToastUtil;

public class RegisterUI extends CASActivity {
	public static final String TAG = LogUtil.getLogUtilsTag(RegisterUI.class);
	private EditText mAccountEdt;
	private EditText mPasswordEdt;
	private Button mMakeSure;
	

	// 输入框的删除按钮
	private static Drawable mIconSearchClear;
	
	// 电话手机
	private static Drawable mIconPhone;

	// 是否做过跳转处理
	private boolean mHandledAuthCode = false;
	private BarCenterTitle mBar;

	/**
	 * dp_15 in pixels; getDimension returns a float and the cast truncates it. It is used as left
	 * and right padding once a clear icon is shown.
	 */
	private int mP15;
	//用户协议
	@BindView(id =R.id.tv_prot)private TextView mTvPro;
	// 密码
	private static Drawable mIconPassword;
	/**
	 * Receives the doQueryMe reply. A response or data of null is ignored, and the data must be a
	 * String or the cast throws. A parsed ConsultInfo means the number already exists, so the user
	 * stays here. A null parse continues to password setup. onException does nothing, so a failed
	 * lookup leaves the screen unchanged.
	 */
	private SLDUICallback mSLDUICallback = new SLDUICallback() {

		@Override
		public void onResponse(SLDResponse response) {
			//可以判断是否已经注册
			if(response != null && response.getData() != null){
				String json = (String)response.getData();
				ConsultInfo consultInfo = SCParser.consultInfo(json);
				if(consultInfo != null){
					ToastUtil.showMessage("用户已注册");
				}else{
					handleAuthCodeReceiver();
				}
			}
		}

		@Override
		public void onException(String e) {
		}
	};

	private void addTextChangeListener() {
		mAccountEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				// Both helpers set the button state and the trimmed check runs last, so it
				// decides. For example, an account of two spaces is enabled by handleRegEnable
				// (length 2) and then disabled by setRegistBtnEnabled (trimmed length 0).
				handleRegEnable();
				setRegistBtnEnabled();
				// An empty field shows only the leading icon. Otherwise the clear icon is added at
				// the end and padding mP15 is applied on both sides.
				if (TextUtils.isEmpty(s)) {
					 mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, null,
						          null);
				} else {
					mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null,
							mIconSearchClear, null);
					mAccountEdt.setPadding(mP15,0, mP15, 0);
				}

			}
		});
		mPasswordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				handleRegEnable();
				setRegistBtnEnabled();
				if (TextUtils.isEmpty(s)) {
					 mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPassword, null, null,
					          null);
				} else {
					 mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPassword, null,
							mIconSearchClear, null);
					 mPasswordEdt.setPadding(mP15,0, mP15, 0);
				}

			}
		});
		
		//点击事件
		mAccountEdt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean result = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					int curX = (int) event.getX();

					// A release counts as a clear tap when x is within 38 pixels of the right edge
					// and the field is non-empty. For example, with a width of 600, any x above
					// 562 clears it. Returning true consumes the event, so it is forwarded by
					// hand. The input type is TYPE_NULL during forwarding, which keeps the soft
					// keyboard from opening; the saved type is restored afterwards.
					if (curX > (v.getWidth() - 38)
							&& !TextUtils.isEmpty( mAccountEdt.getText())) {

						 mAccountEdt.setText("");
						int cacheInputType =  mAccountEdt.getInputType();// 备份
						mAccountEdt
								.setInputType(InputType.TYPE_NULL);
						  mAccountEdt.onTouchEvent(event);
						  mAccountEdt.setInputType(cacheInputType);// 恢复
						result = true;
					}

					break;
				}

				return result;

			}
		});
		// Same clear-on-right-edge handling as the account field, applied to the password field.
		mPasswordEdt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean result = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					int curX = (int) event.getX();

					if (curX > (v.getWidth() - 38)
							&& !TextUtils.isEmpty( mPasswordEdt.getText())) {

						 mPasswordEdt.setText("");
						int cacheInputType =  mPasswordEdt.getInputType();// 备份
						mPasswordEdt
								.setInputType(InputType.TYPE_NULL);
						  mPasswordEdt.onTouchEvent(event);
						  mPasswordEdt.setInputType(cacheInputType);// 恢复
						result = true;
					}

					break;
				}

				return result;

			}
		});
		
	}
	/**
	 * Enables the button when both raw (untrimmed) lengths are above zero. The text colour is set
	 * to white in both branches.
	 */
	protected void handleRegEnable() {
		if( mAccountEdt.getText().length() > 0
				&&  mPasswordEdt.getText().length() > 0) {
			 mMakeSure.setEnabled(true);
			 mMakeSure
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			 mMakeSure.setEnabled(false);
			 mMakeSure
					.setTextColor(getResources().getColor(R.color.white));
		}
	}
	@Override
	protected int getLayoutResourceId() {
		 return R.layout.register_activity;
	}

	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mP15 = (int) this.getResources().getDimension(R.dimen.dp_15);
		mBar = new BarCenterTitle();// 标题
		mBar.setClose(true);
		mBar.setTitle(R.string.register_num);
		showActionbar(true);
		initView();
		// Tapping the agreement text opens the terms page through SCManager.
		mTvPro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				SCManager.openWebPage("http://app.service-host.example:8083/whbm/terms/terms.html", "");
			}
		});
	}
	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}
	/**
	 * Adds the text watchers before the drawables are loaded. The watchers only read the icons on
	 * a later text change, by which time the drawables are set.
	 */
	private void initView() {
		mAccountEdt = (EditText) findViewById(R.id.phoneText);
		mPasswordEdt = (EditText) findViewById(R.id.passwordText);
		mMakeSure = (Button) findViewById(R.id.make_sure);
		 
		 mAccountEdt.requestFocus();
		 mMakeSure.setEnabled(false);
		 addTextChangeListener();
		Resources res = getResources();
		 mIconSearchClear = res.getDrawable(R.drawable.search_clear);
		 mIconPhone = res.getDrawable(R.drawable.login_phone);// 手机
		 mIconPassword = res.getDrawable(R.drawable.login_password);// 密码
		
				 mMakeSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 验证密码是否合法
						if (mPasswordEdt.getText().length() >= 4
								) {
							String phoneNumber = RegisterUI.this.mAccountEdt
									.getText().toString().trim();
							// Formats the number before validation and lookup.
							// handleAuthCodeReceiver applies the same formatting, so the query and
							// the extras carry the same number.
							phoneNumber = CheckUtil.formatMobileNumber(phoneNumber);
							boolean checkMDN = CheckUtil.checkMDN(phoneNumber, true);
							if(checkMDN){
								SLDService.getInstance().doQueryMe(phoneNumber, null, mSLDUICallback);
							}else {
								Toast.makeText(RegisterUI.this, "你输入的不是一个有效的手机号码",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(RegisterUI.this,
									"密码必须是4位(含4位)到9位的数字、字符组合",
									Toast.LENGTH_SHORT).show();
						}
						// Hides the keyboard after every confirm tap, whatever the outcome.
						hideSoftKeyboard();

					}
				});
				 // Starts disabled; only the text watchers enable it.
				 mMakeSure.setEnabled(false);
	}
	/**
	 * The flag is reset in onResume, so SetPasswordUI is started at most once per visit.
	 */
	protected void handleAuthCodeReceiver() {
		if (!mHandledAuthCode) {
			mHandledAuthCode = true;

			Intent intent = new Intent(this,SetPasswordUI.class);
			// The long form is "+86 " followed by the number formatted as for the lookup.
			String mobile = CheckUtil.formatMobileNumber(mAccountEdt.getText().toString().trim());
			// The password is taken untrimmed, while the phone number is trimmed and formatted.
			intent.putExtra("bindmcontact_mobile", "+86" + " "
					+  mobile);
			intent.putExtra("bindmcontact_shortmobile",  mobile);
			intent.putExtra("kintent_password",  mPasswordEdt.getText()
					.toString());
			intent.putExtra("mobile_verify_purpose", 0);
   
			startActivity(intent);
		}
	}
	/**
	 * The lookup here replies through mSLDUICallback, so this Document hook has no work.
	 */
	@Override
	protected void onUpdateUI(Document document) throws Exception {
		
	}
	
	private void setRegistBtnEnabled() {
		boolean enabled = checkInput(new Editable[] {
				mAccountEdt.getText(), 
				mPasswordEdt.getText()});

		mMakeSure.setEnabled(enabled);
		if (enabled) {
			mMakeSure.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			mMakeSure.setTextColor(getResources().getColor(
					R.color.white));
		}
	}
	/**
	 * Returns false at the first null or whitespace-only entry. An empty array yields true.
	 */
	private boolean checkInput(Editable[] editables) {

		// 保证都不为空，才返回true，否则设置下一步不可点击
		boolean result = true;

		for (int i = 0; i < editables.length; i++) {
			if (editables[i] == null
					|| editables[i].toString().trim().length() == 0) {
				result = false;
				break;
			}
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from SetPasswordUI resumes this screen and clears the guard, so a later
		// confirm can start it again.
		mHandledAuthCode = false;
		displaySoftKeyboard();
	}
	
}
