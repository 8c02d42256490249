/*
 * Shows the profile of the person whose serialized ConsultInfo arrives in the launching intent
 * under CONSULTINFO, and closes at once when that extra is missing. The attention button sends
 * SLDService.attentionOther with two phone numbers, ordered by whether the logged-in consult user
 * is a doctor, and shows a progress dialog while it waits. onUpdateUI dismisses that dialog,
 * toasts the parsed result, broadcasts a doctor-list refresh and closes the screen.
 * customProgressDialog is shared between startProgressDialog and stopProgressDialog, so each
 * request must be paired with one reply.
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

/**
 * 二维码扫描结果界面
 * 
 */
public class QRResultUI extends SLDBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which callers put the serialized ConsultInfo; it is public and not
	 * final, so any code can reassign it.
	 */
	public static String CONSULTINFO = "com.brinofen.rentarix.intent.CASIntent.ACTION_CONSULT_INFO";
	private BarCenterTitle mBar;
	private TextView tv_name;
	private TextView tv_hospital;
	private TextView tv_department;
	private TextView tv_duty;
	private TextView tv_goodat;
	private ImageView iv_head;
	private Button bt_attention;
	private ConsultInfo mConsultInfo;
	private CustomProgressDialog customProgressDialog;
	private LinearLayout ll_doctor_state, ll_doctor_goodat, ll_attention;
	private View doctor_line;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_qr_result_detail;
	}

	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	/**
	 * Handles the reply to the request started in attention(). A null response skips straight to
	 * finish(). A "success" code toasts a confirmation and any other parsed error toasts its
	 * exception text. The list broadcast is sent on either outcome unless parsing throws, for
	 * example when getData() returns null; such exceptions are only printed.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		stopProgressDialog();
		if (response != null) {
			try {
				ErrorMsg mErrorMsg = SCParser.parseErrorMsg(response.getData().toString());
				if (mErrorMsg != null && mErrorMsg.getCode().equals("success")) {
					ToastUtil.showMessage("关注成功");
				} else if (mErrorMsg != null) {
					ToastUtil.showMessage(mErrorMsg.getException());
				}
				Intent intent = new Intent("com.brinofen.rentarix.action_update_doctor_list");
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Runs for every reply, null included, so one reply always ends this screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCustomActionbar dereferences mBar, so the bar is built here, before
		// showActionbar(true).
		mBar = new BarCenterTitle();// 标题
		mBar.setClose(true);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_duty = (TextView) findViewById(R.id.tv_duty);
		tv_goodat = (TextView) findViewById(R.id.tv_goodat);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		bt_attention = (Button) findViewById(R.id.bt_attention);
		ll_doctor_state = (LinearLayout) findViewById(R.id.ll_doctor_state);
		ll_doctor_goodat = (LinearLayout) findViewById(R.id.ll_doctor_goodat);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		doctor_line = findViewById(R.id.doctor_line);
		bt_attention.setOnClickListener(this);
		// showView may call finish(), but onCreate still completes the title and action bar setup.
		showView();
		mBar.setTitle(R.string.content_detail);
		showActionbar(true);
	}

	private String mGoodAtPrefix = "擅长:";

	/**
	 * When the current user is not a doctor, the hospital, state, good-at and divider views are
	 * revealed. The attention row is made visible for every user. A blank speciality shows the
	 * placeholder text instead of the prefix. The head image falls back to R.drawable.doctorhead.
	 */
	private void showView() {
		Intent intent = getIntent();
		if (getIntent() != null) {
			mConsultInfo = (ConsultInfo) intent.getSerializableExtra(CONSULTINFO);
			if (mConsultInfo != null) {

				if (!Global.isDoctor()) {// 当前用户不是医生时显示医生信息
					tv_hospital.setVisibility(View.VISIBLE);
					ll_doctor_state.setVisibility(View.VISIBLE);
					ll_doctor_goodat.setVisibility(View.VISIBLE);
					ll_attention.setVisibility(View.VISIBLE);
					doctor_line.setVisibility(View.VISIBLE);
				}
				ll_attention.setVisibility(View.VISIBLE);
				tv_name.setText(mConsultInfo.getName());
				tv_hospital.setText(mConsultInfo.getHosName());
				tv_department.setText(mConsultInfo.getDepart());
				tv_duty.setText(mConsultInfo.getDuty());
				if (!TextUtil.isEmpty(mConsultInfo.getSpeciality()))
					tv_goodat.setText(mGoodAtPrefix + mConsultInfo.getSpeciality());
				else {
					tv_goodat.setText("暂未填写");
				}
				CacheManager.inflateHead(mConsultInfo.getPhoto(), iv_head, R.drawable.doctorhead);
			} else {
				finish();
			}
		}
	}

	/**
	 * Needs a logged-in consult user, otherwise it only toasts. A doctor passes (own phone,
	 * scanned phone); anyone else passes (scanned phone, own phone). For example, a patient with
	 * phone A scanning a profile with phone B sends attentionOther(this, B, A).
	 */
	private void attention() {
		if (Global.consultUserInfo() != null) {
			startProgressDialog();
			if (Global.consultUserInfo().isDoctor())
				SLDService.getInstance().attentionOther(this, Global.consultUserInfo().getPhone(),
						mConsultInfo.getPhone());
			else
				SLDService.getInstance().attentionOther(this, mConsultInfo.getPhone(),
						Global.consultUserInfo().getPhone());
		} else {
			ToastUtil.showMessage("登录时返回数据错误");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_attention:
			attention();
			break;
		default:
			break;
		}

	}

	/**
	 * Nulls the field after dismissing, so the next startProgressDialog creates a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}

	/**
	 * Reuses a dialog that is still held instead of stacking a second one.
	 */
	private void startProgressDialog() {
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(this);
		}
		customProgressDialog.show();
	}

}
