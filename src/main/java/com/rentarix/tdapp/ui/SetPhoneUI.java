/*
 * Collects a phone number for the change-number flow and, once the server knows it, opens
 * SetPasswordUI to verify it by SMS. The title bar's right button is the Next action, and it is
 * enabled only while the trimmed input is non-empty. A tap on it formats and checks the number,
 * then asks SLDService whether the number belongs to a user. The callback advances only when the
 * reply parses into a ConsultInfo. A clear icon at the field's right end empties the input.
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
import android.widget.EditText;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.CheckUtil;
import com.rentarix.tdapp.util.SCParser;
import com.rentarix.tdapp.util.ToastUtil;

public class SetPhoneUI extends SLDBaseActivity {
	private EditText mPhoneText;
	private int mLoginType;
	private BarCenterTitle mBarCenter;
	/**
	 * The 15dp dimension converted to pixels, used as left and right padding once the clear icon
	 * is shown.
	 */
	private int mP15;
	private void addTextChangeListener() {
		mPhoneText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				handleRegEnable();
				// This check runs after handleRegEnable and trims the text, so its result wins: an
				// input of "   " is first enabled, then disabled here.
				setRegistBtnEnabled();
				if(TextUtils.isEmpty(s)){
					mPhoneText.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, null, null);
				}else{
					// The clear icon appears only while the field has text, and the touch listener
					// below treats the right edge as that icon.
					mPhoneText.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, mIconSearchClear, null);
					mPhoneText.setPadding(mP15, 0, mP15, 0);
				}
			}
		});
		mPhoneText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean state = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int startX = (int) event.getX();
					// Only a release within 38 pixels of the right edge counts as a tap on the
					// clear icon.
					if(startX > v.getWidth() - 38){
						if(!TextUtils.isEmpty(mPhoneText.getText())){
							mPhoneText.setText("");
							final EditText editText = (EditText) v;
							final int inInputType = editText.getInputType();
							// The event is replayed with input type TYPE_NULL so the field handles
							// the touch without showing the soft keyboard, and the old input type
							// is restored afterwards.
							editText.setInputType(InputType.TYPE_NULL);
							editText.onTouchEvent(event); 
							editText.setInputType(inInputType);
							state = true;
						}
					}
					break;
				default:
					break;
				}
				return state;
			}
		});
	}
	protected void handleRegEnable() {
		if(mPhoneText.getText().length()>0){
			mBarCenter.setRightEnable(true);
		}else{
			mBarCenter.setRightEnable(false);
		}
	}
	/**
	 * These are static, so all instances share them; each initview reloads them.
	 */
	private static Drawable mIconSearchClear;
	private static Drawable mIconPhone;
	@Override
	protected int getLayoutResourceId() {
		return R.layout.setphone_activity;
	}
	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mP15=(int) getResources().getDimension(R.dimen.dp_15);
		mBarCenter = new BarCenterTitle();
		mBarCenter.setRightTxt(getString(R.string.app_next_step));
		mBarCenter.setClose(true);
		mBarCenter.setTitle(R.string.app_write_phonenum);
		mBarCenter.setOnClickLis(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(R.id.tv_right == v.getId()){
					// Next stays disabled while the query is in flight. The invalid-number branch
					// and both callback methods enable it again.
					v.setEnabled(false);
					String mobile = mPhoneText.getText().toString().trim();
					mobile = CheckUtil.formatMobileNumber(mobile);
					boolean valid = CheckUtil.checkMDN(mobile, true);
					if(valid){
						SLDService.getInstance().doQueryMe(mobile, null, mSLDUICallback );
					}else{
						v.setEnabled(true);
						ToastUtil.showMessage("你输入的不是一个有效的手机号码");
					}
					hideSoftKeyboard();
				}
			}
		});

		showActionbar(true);
		initview();
	}

	@Override
	protected View getCustomActionbar() {
		return mBarCenter.getBarView();
	}
	
	private void initview(){
		mPhoneText = (EditText) findViewById(R.id.phoneText);
		mPhoneText.requestFocus();
		addTextChangeListener();
		Resources resource = getResources();
		mIconSearchClear = resource.getDrawable(R.drawable.search_clear);
		mIconPhone = resource.getDrawable(R.drawable.login_phone);
	}
	
	protected void handleAuthCodeReceiver() {
		Intent mCodeintent = new Intent(this, SetPasswordUI.class);
		String mobile = CheckUtil.formatMobileNumber(mPhoneText.getText().toString().trim());
		// SetPasswordUI forwards "mobile" (with the +86 prefix) to SetPassWordTwoUI and uses
		// "shortmobile" to request the code, and phone="phone" selects its change-number flow.
		mCodeintent.putExtra("mobile", "+86 "+mobile);
		mCodeintent.putExtra("shortmobile", mobile);
		mCodeintent.putExtra("phone", "phone");
		startActivity(mCodeintent);
	}
	@Override
	public void onUpdateUI(SLDResponse response) {

	}
	
	private void setRegistBtnEnabled() {
		boolean isAllTxt = checkInput(new Editable[] { mPhoneText.getText() });
		mBarCenter.setRightEnable(isAllTxt);
	}
	private boolean checkInput(Editable[] et){
		boolean result = true;
		for (int i = 0; i < et.length; i++){
			if((et[i] == null) || (et[i].toString().trim().length() == 0)){
				result = false;
				break;
			}
		}
		return result;
	}
	private SLDUICallback mSLDUICallback = new SLDUICallback() {
		@Override
		public void onResponse(SLDResponse response) {
			// A null response or null data skips parsing, so no screen opens and no toast appears,
			// and only the button is enabled again.
			if(response != null && response.getData() != null){
				String json  = (String) response.getData() ;
				// 找到则弹出下一步界面，
				ConsultInfo consultInfo = SCParser.consultInfo(json);
				if(consultInfo != null){
					handleAuthCodeReceiver();
				}else{
					ToastUtil.showMessage("用户还未注册");
				}
			}
			mBarCenter.setRightEnable(true);
		}
		@Override
		public void onException(String errorMsg) {
			mBarCenter.setRightEnable(true);
		}
	};
}
