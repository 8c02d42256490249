/*
 * Shows the in-hospital navigation layout with no fetched data, so onUpdateUI is empty.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.view.View;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;

/**
 * 院内导航界面
 *
 */
public class HospitalMap extends SLDBaseActivity{

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_hospital_navigation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		
	}
	
	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		// Closes the screen after the base back handling has run.
		finish();
	}

}
