/*
 * Shows the patient card number passed in the "patientCard" intent extra, or a binding-failed
 * message when the extra is missing or empty; pressing the action-bar back button closes the
 * screen.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.TextUtil;

public class PatientIdCardUI extends SLDBaseActivity {

	private TextView patientCardNum;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_patient_idcard;
	}

	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		setActionbarTitle(R.string.patient_id_card);
		patientCardNum  = (TextView) findViewById(R.id.patientCardNum);
		
		String patientCard = getIntent().getStringExtra("patientCard");
		
		if (!TextUtil.isEmpty(patientCard)) {
			patientCardNum.setText(patientCard);
		}else {
			patientCardNum.setText("就诊卡绑定失败");
		}
	}

	/**
	 * Nothing happens here, since this screen sends no requests.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
	}
}
