/*
 * Runs guided triage. The user picks a sex, gets one button for each body part DictionaryTable
 * lists for that sex, and opens LbdzUI with that sex and part. mSex holds the current choice and
 * is read by openLbdz. selectSex rebuilds the part list on every change of sex, and the all-parts
 * button opens LbdzUI without a part id.
 */
package com.rentarix.tdapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.jsonbean.HumanPart;
import com.rentarix.tdapp.sqlite.DictionaryTable;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.BindView;

/**
 * 智能导诊: 选择性别和部位, then LbdzUI lists the symptoms.
 */
public class ZndzUI extends SLDBaseActivity {
	@BindView(id = R.id.btn_male, click = true)
	private Button mBtnMale;
	@BindView(id = R.id.btn_female, click = true)
	private Button mBtnFemale;
	@BindView(id = R.id.btn_all_parts, click = true)
	private Button mBtnAllParts;
	@BindView(id = R.id.ll_parts)
	private LinearLayout mLlParts;
	/**
	 * Starts as male, matching the selectSex call in onCreate, so openLbdz always has a sex to
	 * pass.
	 */
	private int mSex = HumanPart.SEX_MALE;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_zndz;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	@Override
	protected View getCustomActionbar() {
		View v = getLayoutInflater().inflate(R.layout.actionbar_general, null);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) v.findViewById(R.id.tv_title)).setText("智能导诊");
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		// Colours the sex buttons and fills the part list for the default sex; until this runs,
		// the list is empty.
		selectSex(HumanPart.SEX_MALE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_male:
			selectSex(HumanPart.SEX_MALE);
			break;
		case R.id.btn_female:
			selectSex(HumanPart.SEX_FEMALE);
			break;
		case R.id.btn_all_parts:
			// -1 stands for no part, so openLbdz leaves PARTID out.
			openLbdz(-1);
			break;
		}
	}

	/**
	 * Marks the sex chosen and shows its parts.
	 */
	private void selectSex(int sex) {
		mSex = sex;
		mark(mBtnMale, sex == HumanPart.SEX_MALE);
		mark(mBtnFemale, sex == HumanPart.SEX_FEMALE);
		// Cleared first so that switching sex replaces the old part buttons instead of stacking
		// the new ones under them.
		mLlParts.removeAllViews();
		// hp is final so that each click listener opens its own part.
		for (final HumanPart hp : DictionaryTable.getInstance().queryHumanPart(sex)) {
			Button b = new Button(this);
			b.setText(hp.getPartName());
			mark(b, false);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLbdz(hp.getId());
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so this is a 2 px gap between part buttons.
			lp.bottomMargin = 2;
			mLlParts.addView(b, lp);
		}
	}

	private void mark(Button b, boolean selected) {
		b.setBackgroundColor(getResources().getColor(selected ? R.color.color_1ABC9C : R.color.white));
		b.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_6C6E6F));
	}

	/**
	 * LbdzUI for the chosen sex, with that part selected (-1: no part, LbdzUI selects the first).
	 */
	private void openLbdz(int partId) {
		Intent it = new Intent(this, LbdzUI.class);
		it.putExtra(LbdzUI.SEX, mSex);
		// For -1 the intent carries no PARTID extra at all.
		if (partId != -1) {
			it.putExtra(LbdzUI.PARTID, partId);
		}
		startActivity(it);
	}
}
