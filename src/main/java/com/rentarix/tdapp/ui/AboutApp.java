/*
 * Shows the about screen: a closable bar with a fixed title above the layout's version line. No
 * server data arrives here, so onUpdateUI does nothing.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.Global;

public class AboutApp extends SLDBaseActivity {
	BarCenterTitle mBar;
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_about;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bar must exist before showActionbar, which takes its view from getCustomActionbar.
		super.onCreate(savedInstanceState);
		mBar=new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle("关于");
		showActionbar(true);
	}

	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Filled in onResume rather than onCreate, so it is set again on every return to the
		// screen; a version name of 1.2 shows as V1.2.
		TextView tvVersion=(TextView)findViewById(R.id.tv_version);
		tvVersion.setText("V"+Global.getAppVersionName());
	}

}
