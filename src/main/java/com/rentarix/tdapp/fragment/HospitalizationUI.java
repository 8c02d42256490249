/*
 * Shows the inpatient service entries and opens each one as a web page. Views marked with
 * @BindView and click = true send their taps to onClick, which maps each view id to a handler.
 * Each handler reads one URL from mSite.getInHospital() and opens it with a fixed title. mSite is
 * copied from HomePageFragment1 in onActivityCreated, so while it or its InHospital part is null,
 * taps do nothing. The mobile-rounds entry is made visible only for doctors.
 */
package com.rentarix.tdapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.fragment.base.HomePageFragment1;
import com.rentarix.tdapp.fragment.base.SLDBaseFragment;
import com.rentarix.tdapp.pluge.enterprise.EnterpriseConfig;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.WebviewUI;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCManager;

/**
 * 住院服务
 *
 */
public class HospitalizationUI extends SLDBaseFragment {
	/**
	 * Not clickable; only its visibility changes, for doctors.
	 */
	@BindView(id = R.id.v_line1)
	private View mVline1;
	@BindView(click = true, id = R.id.rl_bgdcx)
	private RelativeLayout mBgdcx;
	@BindView(click = true, id = R.id.rl_adn_sf)
	private RelativeLayout mAdnsf;
	@BindView(click = true, id = R.id.iv_yhhd)
	private ImageView mIvyhhd;
	@BindView(click = true, id = R.id.ll_yhhd)
	private LinearLayout mLlyhhd;
	@BindView(click = true, id = R.id.rl_yytx)
	private RelativeLayout mYytx;
	@BindView(click = true, id = R.id.iv_ydcf)
	private ImageView mIvydcf;
	@BindView(click = true, id = R.id.ll_ydcf)
	private LinearLayout mLlydcf;
	@BindView(click = true, id = R.id.rl_adn_cyxj)
	private RelativeLayout mAdncyxj;
	@BindView(click = true, id = R.id.rl_zypj)
	private RelativeLayout mZypj;
	@BindView(click = true, id = R.id.rl_adn_dc)
	private RelativeLayout mAdnDc;
	@BindView(click = true, id = R.id.iv_yfzyj)
	private ImageView mIvyfzyj;
	@BindView(click = true, id = R.id.ll_yfzyj)
	private LinearLayout mLlyfzyj;
	@BindView(click = true, id = R.id.iv_yyjs)
	private ImageView mIvyyjs;
	@BindView(click = true, id = R.id.ll_yyjs)
	private LinearLayout mLlyyjs;

	/**
	 * A snapshot of HomePageFragment1.mSite taken when the activity is created; a later change
	 * there is not seen until this fragment is created again.
	 */
	private Site mSite;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_layout_hospitalization, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSite = HomePageFragment1.mSite;
		
		ConsultInfo ci = Global.consultUserInfo();
		// A null user counts as a non-doctor, so these three views keep the visibility set in the
		// layout.
		if(ci!=null&&ci.isDoctor()){
			mVline1.setVisibility(View.VISIBLE);
			mIvydcf.setVisibility(View.VISIBLE);
			mLlydcf.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This fragment sends no service request, so there is nothing to update.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_bgdcx:
			clkBgdcx();
			break;
		case R.id.rl_adn_sf:
			clkSf();
			break;
		// Each icon and its row share one handler, so a tap on either opens the same page.
		case R.id.iv_yhhd:
		case R.id.ll_yhhd:
			clkYhhd();
			break;
		case R.id.iv_ydcf:
		case R.id.ll_ydcf:
			clkYdcf();
			break;
		case R.id.rl_yytx:
			clkYytx();
			break;
		case R.id.rl_adn_cyxj:
			clkCyxj();
			break;
		case R.id.rl_zypj:
			clkZypj();
			break;
		case R.id.rl_adn_dc:
			clkDc();
			break;
		case R.id.iv_yfzyj:
		case R.id.ll_yfzyj:
			clkYfzyj();
			break;
		case R.id.iv_yyjs:
		case R.id.ll_yyjs:
			clkYyjs();
			break;
		}
	}
	
	/**
	 * Handlers call this before their emptiness check, so Global.tips also gets null or empty
	 * URLs.
	 */
	private void tips(String url){
		Global.tips(url);
	}
	
	private void clkBgdcx(){
		// Every handler follows this pattern: it returns quietly when site data is missing and
		// opens nothing when the URL is empty.
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getReportQueryInHospital();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"报告单查询");
		}
	}
	private void clkYytx(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getMedicineRemind();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"用药提醒");
		}
	}
	private void clkDc(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getOrderFood();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"营养点餐");
		}
	}
	private void clkYfzyj(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		// Unlike the other handlers, this one does not pass the URL to tips.
		String url = mSite.getInHospital().getAheadPay();
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url, "预付住院金");
		}
	}
	private void clkYyjs(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getAheadCheck();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"预约结算");
		}
	}
	private void clkCyxj(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getOutHospitalCheck();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"出院小结");
		}
	}
	private void clkZypj(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getJudgeHospital();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"住院评价");
		}
	}
	private void clkSf(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getFlupQueryInHospital();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"随访");
		}
	}
	private void clkYhhd(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getSaleActivity();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			SCManager.openWebPage(url,"优惠活动");
		}
	}
	private void clkYdcf(){
		if(mSite==null||mSite.getInHospital()==null){
			return;
		}
		String url = mSite.getInHospital().getMoveQueryInHospital();
		tips(url);
		if(!TextUtils.isEmpty(url)){
			// ISAUTH is set just before the page opens. The query text from EnterpriseConfig is
			// appended directly, with no separator added here: a URL "u" and params "p" give "up".
			WebviewUI.ISAUTH=true;
			SCManager.openWebPage(url+EnterpriseConfig.getUrlParams(),"移动查房");
		}
	}
}
