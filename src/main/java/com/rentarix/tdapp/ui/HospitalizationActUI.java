/*
 * Lists the in-hospital services of the current site and opens the one the user taps. Each row or
 * icon goes through onClick to a handler. The handler reads an address from the in-hospital
 * section of the site taken from HomePageFragment1.mSite in onCreate, then hands it to Global or
 * SCManager. onCreate shows the ward-rounds entry only when the consulting user is a doctor.
 * onResume and onPause send a stop and a start banner broadcast, so the pair stays balanced over
 * each resume and pause cycle.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.fragment.base.HomePageFragment1;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.BroadCastUtil;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCManager;

/**
 * Des:   住院详情页 
 * 
 */
public class HospitalizationActUI extends SLDBaseActivity implements
		View.OnClickListener {

	/**
	 * Created in onCreate before showActionbar(true); getCustomActionbar dereferences it, so
	 * asking for the bar earlier would throw.
	 */
	private BarCenterTitle 		mBar;
	/**
	 * Read once in onCreate, so a later reassignment of the static field does not reach this
	 * activity; every handler does nothing while this or its in-hospital part is null.
	 */
	private Site 				mSite;

	/**
	 * Made visible together with the ward-rounds icon and row, and only for doctors.
	 */
	@BindView(id = R.id.v_line1)
	private View 				mVline1;

	@BindView(click = true, id = R.id.rl_bgdcx)
	private RelativeLayout 		mBgdcx;

	@BindView(click = true, id = R.id.rl_yytx)
	private RelativeLayout 		mYytx;

	@BindView(click = true, id = R.id.rl_adn_sf)
	private RelativeLayout 		mAdnsf;

	@BindView(click = true, id = R.id.rl_adn_dc)
	private RelativeLayout 		mAdnDc;

	@BindView(click = true, id = R.id.rl_adn_cyxj)
	private RelativeLayout 		mAdncyxj;

	@BindView(click = true, id = R.id.rl_zypj)
	private RelativeLayout 		mZypj;

	@BindView(click = true, id = R.id.ll_yhhd)
	private LinearLayout 		mLlyhhd;

	@BindView(click = true, id = R.id.ll_ydcf)
	private LinearLayout 		mLlydcf;

	@BindView(click = true, id = R.id.ll_yfzyj)
	private LinearLayout 		mLlyfzyj;

	@BindView(click = true, id = R.id.ll_yyjs)
	private LinearLayout 		mLlyyjs;

	@BindView(click = true, id = R.id.iv_yhhd)
	private ImageView 			mIvyhhd;

	@BindView(click = true, id = R.id.iv_ydcf)
	private ImageView 			mIvydcf;

	@BindView(click = true, id = R.id.iv_yfzyj)
	private ImageView 			mIvyfzyj;

	@BindView(click = true, id = R.id.iv_yyjs)
	private ImageView 			mIvyyjs;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.frag_layout_hospitalization;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSite = HomePageFragment1.mSite;

		mBar = new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle(R.string.inhos);
		showActionbar(true);
		// A null user info leaves the doctor-only views as the layout defines them.
		ConsultInfo ci = Global.consultUserInfo();
		if(ci != null) {
			if(ci.isDoctor()) {
				mVline1.setVisibility(View.VISIBLE);
				mIvydcf.setVisibility(View.VISIBLE);
				mLlydcf.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	@Override
	public void onClick(View v) {
		// A row id and its matching icon id share a case, so tapping either one runs the same
		// handler; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.rl_bgdcx:// 报告单查询
			clkBgdcx();
			break;

		case R.id.rl_adn_sf:// 随访
			clkSf();
			break;

		case R.id.ll_yhhd:
		case R.id.iv_yhhd:// 优惠活动
			clkYhhd();
			break;

		case R.id.ll_ydcf:
		case R.id.iv_ydcf:// 移动查房
			clkYdcf();
			break;

		case R.id.rl_yytx:// 用药提醒
			clkYytx();
			break;

		case R.id.rl_adn_cyxj:// 出院小结
			clkCyxj();
			break;

		case R.id.rl_zypj:// 住院评价
			clkZypj();
			break;

		case R.id.rl_adn_dc:// 点餐
			clkDc();
			break;

		case R.id.ll_yfzyj:
		case R.id.iv_yfzyj:// 预付住院金
			clkYfzyj();
			break;

		case R.id.ll_yyjs:
		case R.id.iv_yyjs:// 预约检查
			clkYyjs();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the given address through Global.tips, which clkSf, clkYhhd and clkDc use instead of
	 * Global.openUrlOrTip.
	 */
	private void tips(String url){
		Global.tips(url);
	}

	/** 报告单查询 **/
	private void clkBgdcx() {
		// A null or empty address is still passed on; Global.openUrlOrTip decides between opening
		// it and showing a tip.
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getReportQueryInHospital();
			Global.openUrlOrTip(url);
		}
	}

	/** 用药提醒 **/
	private void clkYytx() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getMedicineRemind();
			Global.openUrlOrTip(url);
		}
	}

	/** 点餐 **/
	private void clkDc() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getOrderFood();
			// Both steps run here: tips always gets the address, and the web page opens only when
			// the address is non-empty, so an empty address gets only the tip.
			tips(url);
			if(!TextUtils.isEmpty(url)){
				SCManager.openWebPage(url, "营养点餐");
			}
		}
	}

	/** 预付住院金 **/
	private void clkYfzyj() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getAheadPay();
			Global.openUrlOrTip(url);
		}
	}

	/** 预约检查 **/
	private void clkYyjs() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getAheadCheck();
			Global.openUrlOrTip(url);
		}
	}

	/** 出院小结 **/
	private void clkCyxj() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getOutHospitalCheck();
			Global.openUrlOrTip(url);
		}
	}

	/** 住院评价 **/
	private void clkZypj() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getJudgeHospital();
			Global.openUrlOrTip(url);
		}
	}

	/** 随访 **/
	private void clkSf() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getFlupQueryInHospital();
			// Only the tip is shown for follow-up; no page is opened from here.
			tips(url);
		}
	}

	/** 优惠活动 **/
	private void clkYhhd() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getSaleActivity();
			tips(url);
		}
	}

	/** 移动查房 **/
	private void clkYdcf() {
		if (mSite != null && mSite.getInHospital() != null) {
			String url = mSite.getInHospital().getMoveQueryInHospital();
			// 查房页需带账号请求头，WebviewUI.onDestroy 时清除
			WebviewUI.ISAUTH = !TextUtils.isEmpty(url);
			Global.openUrlOrTip(url);
		}
	}

	/**
	 * No task responses are handled on this screen.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the start broadcast in onPause, so the banner is stopped only while this
		// activity is in the foreground.
		BroadCastUtil.sendBroadcast("com.rentarix.tdapp.ACTION_STOP_BANNER");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BroadCastUtil.sendBroadcast("com.rentarix.tdapp.ACTION_START_BANNER");
	}
}
