/*
 * Main screen: a ViewPager holding home, message and personal fragments, switched by a footer,
 * under an action bar that changes with the tab. onCreate builds the pager, wires footer taps to
 * page and bar changes, registers for three broadcast actions and then checks login; without a
 * stored login it opens the login screen and finishes. ActionBarAssistant holds the current bar
 * view that getCustomActionbar returns, and each tab change swaps it and calls showActionbar
 * again. handleReceiver answers kick-off, voice-disconnect and logout broadcasts by returning to
 * login or closing.
 */
package com.rentarix.tdapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.brinofen.phone.core.voice.CCPCall;
import com.brinofen.phone.core.voice.Device;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.fragment.PersonalFragment;
import com.rentarix.tdapp.fragment.base.HomePageFragment1;
import com.rentarix.tdapp.fragment.base.MsgFragment;
import com.rentarix.tdapp.pluge.callback.RLVoiceHelper;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.bars.BarHome;
import com.rentarix.tdapp.ui.bars.BarMsg;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.LoginStateUtil;
import com.rentarix.tdapp.util.SCQrcodeRetAct;
import com.rentarix.tdapp.view.MainFooterView1;

import java.util.ArrayList;

/**
 * 主页面ui
 * @intent 无
 * 
 * 
 */
@SuppressLint("NewApi")
public class HospitalMainUI extends SLDBaseActivity {

	private ViewPager mVp;
	private MainFooterView1 mMainFooterView;
	
	/**
	 * Public static, so it can be read without an instance. It stays 0 until the pager's first
	 * layout with a measured height sets it.
	 */
	public static int CONTENTHEIGHT=0;
	
	private MainFragmentAdapter mFragAdapter;
	private HomePageFragment1 mFragHome;
	private MsgFragment mMsgFragment;
	private PersonalFragment mPersonalFragment;
	private ActionBarAssistant mAssis;
	
	private SCQrcodeRetAct mSCQrcodeRetAct;
	
	/**
	 * Set when checkLogin restarts voice registration; the next disconnect broadcast then only
	 * clears it instead of sending the user to login.
	 */
	private boolean mIsLogOut = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	//mWhich为记录之前选中的是哪个选项
    	HomePageFragment1.mWhich = -1;
    	
		
		// mAssis must exist before showActionbar, because getCustomActionbar returns its view.
		// mWhich was reset to -1 just above, so the first home tap shows the home bar.
		mAssis = new ActionBarAssistant();
		showActionbar(true);
		mVp = (ViewPager) findViewById(R.id.vp);
		mVp.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

							@Override
							public void onLayoutChange(View v, int left,
									int top, int right, int bottom,
									int oldLeft, int oldTop, int oldRight,
									int oldBottom) {
								// Runs on every layout but acts once. The first layout with a
								// non-zero height stores it and lets the message fragment size its
								// empty view. Layout happens after onCreate returns, by which time
								// mMsgFragment is assigned.
								if (CONTENTHEIGHT == 0) {
									CONTENTHEIGHT = mVp
											.getMeasuredHeight();
									mMsgFragment
											.setComUiEmptyHeight();
								}
							}
						});

		mFragHome = new HomePageFragment1();
		mMsgFragment = new MsgFragment();
		mPersonalFragment = new PersonalFragment();
		// 回调接口 点击在院时切换顶部栏
		mFragHome.setOnClickInHos(new HomePageFragment1.OnClickInHos() {

			@Override
			public void onClickInHos() {
				mAssis.selectInHos();
			}
		});

		// The list order fixes the page indices that the footer uses: 0 home, 1 messages, 2
		// personal.
		ArrayList<Fragment> frags = new ArrayList<Fragment>();
		frags.add(mFragHome);
		frags.add(mMsgFragment);
		frags.add(mPersonalFragment);
		mFragAdapter = new MainFragmentAdapter(getSupportFragmentManager(), frags);
		mVp.setAdapter(mFragAdapter);
		mMainFooterView = (MainFooterView1) findViewById(R.id.custom_footer);
		mMainFooterView.setOnItemClickListener(new MainFooterView1.OnItemClickListener() {
					@Override
					public void onFootItemClick(int clickViewId) {
						// 调用 mFragHome.releaseAuto(); 释放自动翻页
						mFragHome.releaseAuto();
						// Auto paging is stopped on every footer tap and restarted only for the
						// home tab.
						switch (clickViewId) {
						case R.id.tv_home_inhos:
							mVp.setCurrentItem(0);
							if (HomePageFragment1.mWhich <= 0) {// 保证第一次进入显示主页
								mAssis.selectHomePageBar();
							} else if(HomePageFragment1.mWhich == 1) {// 当选择在院时将顶部栏变为在院样式
								mAssis.selectInHos();
							}
							// 调用 mFragHome.resetAuto();启动自动翻页
							mFragHome.resetAuto();
							break;
						case R.id.iv_msg:
							mVp.setCurrentItem(1);
							mAssis.selectMsg();
							break;
						case R.id.tv_personal:
							mVp.setCurrentItem(2);
							// The personal tab has no action bar.
							showActionbar(false);
							break;
						}
					}
				});
		
		// Broadcast actions handled in handleReceiver; these strings must match the ones compared
		// there.
		String[] actions = {"com.brinofen.rentarix.intent.CASIntent.INTETN_INTETN_KICKOFF",
				"com.brinofen.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP",
				"com.brinofen.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT" };
		registerReceiver(actions);
		checkLogin();
	}
	
	
	/**
	 * 检测登陆信息并且注册ccp
	 */
	private void checkLogin() {
		SQLManager sql = SQLManager.getInstance();
		ClientAuthInfo info = sql.queryClientAuthInfo();
		boolean wasLogin = LoginStateUtil.wasLogin();
		// Needs both the stored login flag and stored auth info; otherwise the login screen opens
		// and this activity finishes.
		if(wasLogin && info != null){
			SLDApplication.getInstance().setClientAuthInfo(info);
			RLVoiceHelper rlHelper = RLVoiceHelper.getInstance();
			Device device = rlHelper.getDevice();
			// With no voice device, the voice client is shut down and registered again. mIsLogOut
			// is set first, so the next disconnect broadcast is ignored once.
			if(device == null) {
				mIsLogOut = true;
				CCPCall.shutdown();
				rlHelper.registerCCP();
			}
			//更新字典数据
			Global.updateDicData();
		} else {
			CCPAppManager.startLoginUI();
			finish();
		}
	}

	@Override
	protected View getCustomActionbar() {
		return mAssis.getActionbar();
	}

	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_main;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}
	
	@Override
	public void handleReceiver(Intent intent) {
		super.handleReceiver(intent);
		if(null != intent && !TextUtils.isEmpty(intent.getAction())){
			if("com.brinofen.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP".equals(intent.getAction())) {
				// The first disconnect after re-registration only clears the flag. Any later
				// disconnect sends the user to login, but only if the voice client reports being
				// offline.
				if(mIsLogOut) {
					mIsLogOut = false;
				}else {
					RLVoiceHelper rlHelper = RLVoiceHelper.getInstance();
					if(!rlHelper.isOnline()) {
						CCPAppManager.startLoginUI();
						finish();
					}
				}
			}else if("com.brinofen.rentarix.intent.CASIntent.INTETN_INTETN_KICKOFF".equals(intent.getAction())) {
				// On kick-off, stored user data is deleted before the login screen opens.
				SQLManager.getInstance().deleteUserDatas();
				CCPAppManager.startLoginUI();
				finish();
			}else if("com.brinofen.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT".equals(intent.getAction())) {
				// Logout clears the login state and closes, without opening the login screen here.
				LoginStateUtil.logout();
				finish();
			} 
			
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Forwarded only once a scan has been started from the bar's scan button.
		if (mSCQrcodeRetAct != null) {
			mSCQrcodeRetAct.onActivityResult(arg0, arg1, arg2);
		}
	}

	// 设置actionbar
	class ActionBarAssistant implements View.OnClickListener {
		/**
		 * The view currently returned as the action bar; it starts as the home bar.
		 */
		private View mCur;
		private BarHome mBarHome;
		private BarCenterTitle mBarInHos;
		private BarMsg mBarMsg;

		public ActionBarAssistant() {
			mBarHome = new BarHome();
			mBarInHos = new BarCenterTitle();
			mBarInHos.setTitle(R.string.inhos);
			mBarMsg = new BarMsg();
			mCur = mBarHome.getBarView();
			mBarInHos.setOnClickLis(this);
			mBarMsg.setOnClickLis(this);
		}

		public View getActionbar() {
			return mCur;
		}

		public void selectHomePageBar() {
			mCur = mBarHome.getBarView();
			// checked set
			mMainFooterView.selected(R.id.tv_home_inhos);
			// showActionbar re-reads getActionbar, so mCur must be set before this call.
			showActionbar(true);
		}

		public void selectInHos() {
			mCur = mBarInHos.getBarView();
			// checked set
			mMainFooterView.selected(R.id.tv_home_inhos);
			showActionbar(true);
		}

		/**
		 * Unlike the two home variants, this does not mark a footer item.
		 */
		public void selectMsg() {
			mCur = mBarMsg.getBarView();
			showActionbar(true);
		}

		@Override
		public void onClick(View v) {
			// Handles taps passed on by the in-hospital and message bars. The message and
			// attention icons switch the message fragment's view and highlight that icon; the scan
			// icon starts a QR scan whose result returns through onActivityResult.
			switch (v.getId()) {
			case R.id.iv_homebar_msg:
				if (mMsgFragment != null) {
					mMsgFragment.showMsgFragment();
				}
				mBarMsg.selectMsg();
				break;
			case R.id.iv_homebar_attention:
				if (mMsgFragment != null) {
					mMsgFragment.showAttentionFragment();
				}
				mBarMsg.selectAttention();
				break;
			case R.id.iv_qrscan:
				mSCQrcodeRetAct=new SCQrcodeRetAct(HospitalMainUI.this);
				mSCQrcodeRetAct.startActForRet();
				break;
			}
		}
	}

	/**
	 * Serves the fixed fragment list; pages keep the order in which they were added.
	 */
	class MainFragmentAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mFrags;
		
		public MainFragmentAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
			super(fm);
			this.mFrags = frags;
		}

		@Override
		public Fragment getItem(int position) {
			return mFrags.get(position);
		}

		@Override
		public int getCount() {
			return mFrags.size();
		}
	}
	
}
