/*
 * Shows a contact's profile from a ConsultInfo passed in the intent under TAGINTENT and offers two
 * actions: open ChattingUI with that contact, or cancel the follow relationship. Cancelling picks
 * the doctor or patient service call based on the logged-in user and shows a progress dialog. The
 * response in onUpdateUI dismisses the dialog, shows the result, broadcasts an update-list action
 * and closes the screen.
 */
package com.rentarix.tdapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.ErrorMsg;
import com.rentarix.tdapp.cache.CacheManager;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCParser;
import com.rentarix.tdapp.util.TextUtil;
import com.rentarix.tdapp.util.ToastUtil;
import com.rentarix.tdapp.view.CustomProgressDialog;

public class PersonDetailUI extends SLDBaseActivity implements View.OnClickListener {
	private ConsultInfo mConsultInfo;

	private LinearLayout ll_cancel_attention, ll_send_message;
	private TextView tv_name, tv_hospital, tv_department, tv_duty, tv_goodat;
	private ImageView iv_head;
	private LinearLayout ll_doctor_state, ll_doctor_goodat;
	private View doctor_line;
	private Button bt_cancel_attention, bt_send_message;
	private String mGoodAtPrefix = "擅长:";

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_qr_result_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar must exist before anything calls getCustomActionbar, which returns its view.
		mBar = new BarCenterTitle();
		mBar.setClose(true);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_duty = (TextView) findViewById(R.id.tv_duty);
		tv_goodat = (TextView) findViewById(R.id.tv_goodat);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		bt_send_message = (Button) findViewById(R.id.bt_send_message);
		bt_cancel_attention = (Button) findViewById(R.id.bt_cancel_attention);
		ll_doctor_state = (LinearLayout) findViewById(R.id.ll_doctor_state);
		ll_doctor_goodat = (LinearLayout) findViewById(R.id.ll_doctor_goodat);
		ll_cancel_attention = (LinearLayout) findViewById(R.id.ll_cancel_attention);
		ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
		doctor_line = findViewById(R.id.doctor_line);
		
		
		
		
		bt_send_message.setOnClickListener(this);
		bt_cancel_attention.setOnClickListener(this);
		
		mBar.setTitle(R.string.content_detail);
		showActionbar(true);
		// The default object is replaced by the extra whenever an intent exists; if the extra is
		// absent the field becomes null and showView shows nothing.
		mConsultInfo = new ConsultInfo();
		Intent intent = getIntent();
		if (getIntent() != null) {
			mConsultInfo = (ConsultInfo) intent.getSerializableExtra(TAGINTENT);
		}
		
		
		
		showView();
	}
	
	BarCenterTitle mBar;
	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	/**
	 * 展示数据
	 */
	@SuppressWarnings("deprecation")
	private void showView() {
		ll_cancel_attention.setVisibility(View.VISIBLE);
		ll_send_message.setVisibility(View.VISIBLE);

		if (mConsultInfo != null) {
			// Hospital, state, specialty and divider are made visible only when the current user
			// is not a doctor; otherwise they keep their layout visibility.
			if (!Global.isDoctor()) {

				tv_hospital.setVisibility(View.VISIBLE);
				ll_doctor_state.setVisibility(View.VISIBLE);
				ll_doctor_goodat.setVisibility(View.VISIBLE);
				
				doctor_line.setVisibility(View.VISIBLE);
			}

			tv_name.setText(mConsultInfo.getName());
			tv_hospital.setText(mConsultInfo.getHosName());
			tv_department.setText(mConsultInfo.getDepart());
			tv_duty.setText(mConsultInfo.getDuty());
			// An empty specialty shows a "not filled in yet" placeholder instead of the prefix
			// with no text.
			if (!TextUtil.isEmpty(mConsultInfo.getSpeciality())) {
				tv_goodat.setText(mGoodAtPrefix + mConsultInfo.getSpeciality());
			} else {
				tv_goodat.setText("暂未填写");
			}
			CacheManager.inflateHead(mConsultInfo.getPhoto(), iv_head,
					R.drawable.personal_head);
		}
	}
	
	/**
	 * Without logged-in user info only a toast is shown and no request or dialog starts.
	 */
	private void cancelAttention(){
		if (Global.consultUserInfo() != null) {
			startProgressDialog();
			if (Global.consultUserInfo().isDoctor()) {
				
				// The doctor call takes the current user's phone first, while the patient call
				// takes the shown contact's phone first.
				SLDService.getInstance().doctorCancelAttention(this, Global.consultUserInfo().getPhone(), mConsultInfo.getPhone());
			} else {
				
				SLDService.getInstance().sickCancelAttention(this, mConsultInfo.getPhone(), Global.consultUserInfo().getPhone());
			}
		} else {
			ToastUtil.showMessage("登录时返回数据错误");
		}
	}
	
	private void sendMessage(){
		// The chat screen gets the contact's phone, name and VoIP id as extras.
		Intent intent = new Intent(this, ChattingUI.class);
		intent.putExtra("user_mobile", mConsultInfo.getPhone());
		intent.putExtra("contact_user", mConsultInfo.getName());
		intent.putExtra("recipients", mConsultInfo.getVoipId());
		startActivity(intent);
	}
	
	private CustomProgressDialog customProgressDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_message:
			sendMessage();
			break;
		
		case R.id.bt_cancel_attention:
			cancelAttention();
			break;
		}

	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// On any response the dialog closes, a "success" code shows a cancelled toast and any
		// other code shows its description, and the update broadcast is sent either way.
		if (response != null) {
			try {
				stopProgressDialog();
				ErrorMsg mErrorMsg = SCParser.getErrorCode(response.getData()
						.toString());
				if (mErrorMsg != null && "success".equals(mErrorMsg.getCode())) {
					ToastUtil.showMessage("取消成功");
				} else {
					ToastUtil.showMessage(mErrorMsg.getDescription());
				}
				Intent intent = new Intent(
						"com.brinofen.rentarix.action_update_doctor_list");
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		// The screen closes even when the response is null.
		finish();
	}

	/**
	 * 关闭dialog
	 */
	private void stopProgressDialog() {
		// The dialog is set to null after dismissal, so the next start creates a new one.
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}

	}

	/**
	 * 显示加载对话框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily and reused while it is still held.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(this);
		}
		customProgressDialog.show();
	}

	/**
	 * Intent extra key under which callers pass the ConsultInfo to show.
	 */
	public static final String TAGINTENT = "mConsultData";
}
