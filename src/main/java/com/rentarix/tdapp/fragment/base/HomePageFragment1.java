/*
 * Shows the app's home screen: an auto-scrolling banner, a grid of eight service shortcuts and
 * four entry tiles, all backed by a Site object parsed from JSON. When the activity is created,
 * the cached site JSON is read from SQLite into the static mSite. choice() then either builds the
 * home content and requests fresh data, or, when mWhich is 1, opens the hospitalization screen. A
 * pull-to-refresh gesture repeats the request, and the response, delivered on the handler thread
 * by the base class, replaces mSite, is saved back to SQLite and rebuilds the shortcut grid. The
 * banner timer is started and stopped through broadcasts, visibility changes and view destruction.
 */
package com.rentarix.tdapp.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.fragment.HospitalizationUI;
import com.rentarix.tdapp.pluge.ui.AutoSViewPager;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.HospitalizationActUI;
import com.rentarix.tdapp.ui.ZndzUI;
import com.rentarix.tdapp.ui.mainassistant.NavContentAssistant;
import com.rentarix.tdapp.ui.mainassistant.UrlViewInfo;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.util.SCManager;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment1 extends SLDBaseFragment {
	/**
	 * Static, so a value set elsewhere before this fragment is created decides choice(): 0 or
	 * below shows home, 1 opens the hospitalization activity, and any larger value does nothing.
	 */
	public static int mWhich = -1; // tab索引传递点赋值标志
	/**
	 * Static and shared by every instance; it stays null until cached or fetched JSON parses, so
	 * the click handlers that open pages check it, and its Url or InHospital part, first.
	 */
	public static Site mSite; // 站点
	@BindView(id = R.id.ll_frag)
	private LinearLayout mLlFrag;

	@BindView(id = R.id.asp)
	private AutoSViewPager mAsp;
	@BindView(id = R.id.ll_dots)
	private LinearLayout mLlDots;
	@BindView(id = R.id.tv_auto_vp_title)
	private TextView mTvAutoVpTitle;
	@BindView(id = R.id.nav_content)
	private LinearLayout mLlContent;

	/**
	 * Drives the banner; it is non-null only while the auto-scroll timer runs, because releaseAuto
	 * clears it.
	 */
	private ASPAssistant mASPAssistant;
	private NavContentAssistant mNavContentAssistant;
	/** 用于获取HomePage的url数据 */
	@BindView(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * The inner scroll view of the pull-to-refresh wrapper, taken in onActivityCreated once
	 * binding has run.
	 */
	private ScrollView mScrollView;

	@BindView(id = R.id.rl_zyrk, click = true)
	private RelativeLayout mRlZyrk;// 住院入口
	@BindView(id = R.id.rl_zjyy, click = true)
	private RelativeLayout mRlZjyy;// 专家介绍
	@BindView(id = R.id.rl_bgdcx, click = true)
	private RelativeLayout mRlBgdcx;// 报告单查询
	@BindView(id = R.id.rl_yygh, click = true)
	private RelativeLayout mRlYygh;// 预约挂号

	private OnClickInHos mOnClickInHos;
	private HospitalizationUI mHui;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_layout_main_home1, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must run first: the base class binds the @BindView fields there, and every view field
		// used below is null until it has run.
		super.onActivityCreated(savedInstanceState);
		// Lets other code start or stop the banner by broadcasting these two actions;
		// handleReceiver maps them to resetAuto and releaseAuto.
		registerReceiver("com.rentarix.tdapp.ACTION_START_BANNER", "com.rentarix.tdapp.ACTION_STOP_BANNER");
		// If the cache is missing or malformed, the exception is only printed and mSite keeps
		// whatever value it already had, possibly null.
		try {
			Gson g = new Gson();
			HomePageFragment1.mSite = g.fromJson(SQLManager.getInstance()
					.querySite(), Site.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mNavContentAssistant = new NavContentAssistant(mLlContent);

		// 滚动事件
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				doRequestDatas();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		choice();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		if ("com.rentarix.tdapp.ACTION_START_BANNER".equals(intent.getAction())) {
			resetAuto();
		} else if ("com.rentarix.tdapp.ACTION_STOP_BANNER".equals(intent.getAction())) {
			releaseAuto();
		}
	}

	/**
	 * Also re-run by cgeHomeFrag; the home branch starts the banner only when the fragment is
	 * visible, so a hidden tab does not run the timer.
	 */
	private void choice() {
		// 根据索引进行显示Fragment
		if (mWhich <= 0) {
			initData();
			if (getUserVisibleHint()) {
				resetAuto();
			}
			doRequestDatas();
		} else if (mWhich == 1) {
			cgeInHosFrag();
		}
	}

	// 页面不可见时，停止自动监听
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only stops the banner; becoming visible does not restart it here, which is left to
		// choice or the start-banner broadcast.
		if (!isVisibleToUser) {
			releaseAuto();
		}
	}

	/**
	 * Rebuilds all eight shortcuts on each call, so it runs again after every handled response to
	 * refresh each entry's edit flag from the new mSite. Example: before any site is loaded,
	 * hasUrl returns false, so only the first entry, fixed to true, is flagged.
	 */
	private void initData() {
		List<UrlViewInfo> entries = new ArrayList<UrlViewInfo>();
		UrlViewInfo info = new UrlViewInfo();
		info.setIcon(R.drawable.zndz);
		info.setTxt("智能导诊");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens without checking mSite, unlike every other entry in this grid.
				SCIntent.startActivity(SLDApplication.getInstance().getApplicationContext(), ZndzUI.class);
			}
		});
		entries.add(info);

		UrlViewInfo info1 = new UrlViewInfo();
		info1.setIcon(R.drawable.lyjt);
		info1.setTxt("来院交通");
		info1.setEdit(hasUrl("comeTraffic"));
		info1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like the other page entries, this does nothing until a site with a Url part has
				// been loaded, even though the address below is fixed.
				if (mSite != null && mSite.getUrl() != null) {
					String url = "http://mp.weixin.qq.com/s?__biz=MzA3NTIxNjM0NA==&mid=209394477&idx=1&sn=e29c3bf5896ac3d625d3b65170d1fdcc&scene=18&scene=23&srcid=1202cFIcnhzHNxz2lc97T1I3#rd";
					if (!TextUtils.isEmpty(url)) {
						SCManager.openWebPage(url, "来院交通");
					}
				}
			}
		});
		entries.add(info1);

		UrlViewInfo info2 = new UrlViewInfo();
		info2.setIcon(R.drawable.yndh);
		info2.setTxt("院内导航");
		info2.setEdit(hasUrl("hosNavigation"));
		info2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSite != null && mSite.getUrl() != null) {
					String url = "http://hospital.example/jyzn/uploadfiles/120903/201209031728351081.jpg";
					if (!TextUtils.isEmpty(url)) {
						SCManager.openWebPage(url, "院内导航");
					}
				}
			}
		});
		entries.add(info2);

		UrlViewInfo info3 = new UrlViewInfo();
		info3.setIcon(R.drawable.yyjs);
		info3.setTxt("医院介绍");
		info3.setEdit(hasUrl("hosIntroduce"));
		info3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSite != null && mSite.getUrl() != null) {
					String url = "http://mp.weixin.qq.com/s?__biz=MzA3NTIxNjM0NA==&mid=209392640&idx=1&sn=4f82cc240aac435ee0c99c281560687f&scene=18&scene=23&srcid=1202wmTnbEml7zosHyPAnbT3#rd";
					if (!TextUtils.isEmpty(url)) {
						SCManager.openWebPage(url, "医院介绍");
					}
				}
			}
		});
		entries.add(info3);

		UrlViewInfo info4 = new UrlViewInfo();
		info4.setIcon(R.drawable.wdyy);
		info4.setTxt("我的预约");
		info4.setEdit(hasUrl("myAppointment"));
		info4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSite != null && mSite.getUrl() != null) {
					String url = "http://www.sxhealth.sn.cn/pc/sitehos/example-hospital/370";
					if (!TextUtils.isEmpty(url)) {
						SCManager.openWebPage(url, "我的预约");
					}
				}

			}
		});
		entries.add(info4);

		UrlViewInfo info5 = new UrlViewInfo();
		info5.setIcon(R.drawable.fyjn);
		info5.setTxt("费用缴纳");
		info5.setEdit(hasUrl("costPay"));
		info5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSite != null && mSite.getUrl() != null) {
					// Read from the loaded site rather than fixed, and passed to
					// Global.openUrlOrTip without an emptiness check here.
					String url = mSite.getUrl().getCostPay();
					Global.openUrlOrTip(url);
				}
			}
		});
		entries.add(info5);

		UrlViewInfo info6 = new UrlViewInfo();
		info6.setIcon(R.drawable.fycx);
		info6.setTxt("费用查询");
		info6.setEdit(hasUrl("costQuery"));
		info6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSite != null && mSite.getUrl() != null) {
					String url = "http://hospital.example/pbManage/xmjggs.aspx";
					if (!TextUtils.isEmpty(url)) {
						SCManager.openWebPage(url, "费用查询");
					}
				}

			}
		});
		entries.add(info6);

		UrlViewInfo info7 = new UrlViewInfo();
		info7.setIcon(R.drawable.fwpj);
		info7.setTxt("服务评价");
		info7.setEdit(hasUrl("serviceComment"));
		info7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSite != null && mSite.getUrl() != null) {
					String url = mSite.getUrl().getServiceComment();
					Global.openUrlOrTip(url);
				}
			}
		});
		entries.add(info7);
		mNavContentAssistant.setDatas(entries, false);
	}

	@Override
	public void onUpdateException(String exception) {
		// 请求失败也要收起下拉刷新
		mPullRefreshScrollView.onRefreshComplete();
		super.onUpdateException(exception);
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// Stops the refresh spinner for every response, including ones ignored below.
		mPullRefreshScrollView.onRefreshComplete();
		if (response != null) {
			// Only a non-empty String body is handled; any other payload leaves mSite and the grid
			// unchanged.
			if (response.getData() != null
					&& response.getData() instanceof String
					&& !TextUtils.isEmpty(String.valueOf(response.getData()))) {
				String json = String.valueOf(response.getData());
				Site site = null;
				try {
					Gson g = new Gson();
					site = g.fromJson(json, Site.class);
					// mSite is assigned before saving, so the stored copy is replaced only when
					// parsing did not throw.
					HomePageFragment1.mSite = site;
					/** 保存至本地 */
					SQLManager.getInstance().updateSiteResponse(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the new body does not parse, the stored copy is parsed instead.
				if (site == null) {
					// Skipped when saving threw after a successful parse, since site is then
					// already set.
					try {
						Gson g = new Gson();
						String storedJson = SQLManager.getInstance().querySite();
						site = g.fromJson(storedJson, Site.class);
						HomePageFragment1.mSite = site;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Runs whether or not either parse succeeded, so the grid follows the current
				// mSite.
				initData();
			}
		}
	}

	/** 获取主页链接信息 */
	private void doRequestDatas() {
		// Passes this fragment as the callback; the result returns through onResponse or
		// onException and reaches onUpdateUI or onUpdateException on the handler thread.
		SLDService.getInstance().doQueryHomePageUrls(this);
	}

	private boolean hasUrl(String key) {
		// False for an empty key or when no site or Url part is loaded; otherwise the site's Url
		// object decides. For example, hasUrl("costQuery") while mSite is still null gives false.
		return TextUtils.isEmpty(key) ? false : mSite != null
				&& mSite.getUrl() != null ? mSite.getUrl().hasUrlKey(key)
				: false;
	}

	public interface OnClickInHos {
		public void onClickInHos();
	}

	public void onClick(View v) {
		// Keeps the base behaviour before dispatching on the view id of the four tiles.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_yygh:
			if (mSite != null && mSite.getUrl() != null) {
				String url = "http://www.sxhealth.sn.cn/pc/sitehos/example-hospital/370";
				// The address is handed to Global.tips before the page opens.
				Global.tips(url);
				if (!TextUtils.isEmpty(url)) {
					SCManager.openWebPage(url, "预约挂号");
				}
			}
			break;
		case R.id.rl_zjyy:
			if (mSite != null && mSite.getUrl() != null) {
				String url = "http://u.eqxiu.com/s/eHoz8y4W";
				if (!TextUtils.isEmpty(url)) {
					SCManager.openWebPage(url, "专家介绍");
				}
			}
			break;
		case R.id.rl_bgdcx:
			// Unlike the other tiles, this one checks the InHospital part instead of the Url part
			// and reads its address from it.
			if (mSite != null && mSite.getInHospital() != null) {
				String url = mSite.getInHospital().getReportQueryInHospital();
				Global.tips(url);
				if (!TextUtils.isEmpty(url)) {
					SCManager.openWebPage(url, "报告单查询");
				}
			}
			break;
		case R.id.rl_zyrk:
			// Opens the hospitalization activity directly, the same path choice takes when mWhich
			// is 1.
			cgeInHosFrag();
			break;

		default:
			break;
		}
	}

	public void cgeInHosFrag() {
		SCIntent.startActivity(HospitalizationActUI.class);
	}

	public void cgeHomeFrag() {
		// Re-applies the mWhich choice, which for the home branch rebuilds the grid and sends a
		// new request.
		choice();
	}

	public void setOnClickInHos(OnClickInHos lis) {
		mOnClickInHos = lis;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer once the views it drives are gone.
		releaseAuto();
	}

	/**
	 * Can be called repeatedly; with no assistant it only leaves the field null.
	 */
	public void releaseAuto() {
		if (mASPAssistant != null) {
			mASPAssistant.stopAutoTimer();
		}
		mASPAssistant = null;
	}

	public void resetAuto() {
		// Stops any running timer first, so repeated start broadcasts never leave two timers
		// running.
		releaseAuto();
		// Both views come from binding and stay null if binding failed, in which case no banner
		// starts.
		if (mAsp != null && mLlDots != null) {
			mASPAssistant = new ASPAssistant(mAsp, mLlDots, mTvAutoVpTitle);
			// Cycles through four fixed banner images.
			mASPAssistant.start(new int[] { R.drawable.bananr1 ,R.drawable.bananr2,
					R.drawable.bananr3,R.drawable.bananr4});
		}
	}
}
