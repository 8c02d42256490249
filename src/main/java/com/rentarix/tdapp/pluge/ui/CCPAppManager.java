/*
 * Static helpers for account state. setContext stores the context that startLoginUI and
 * DictionaryTable.getInstance rely on, so it has to run before either of them. The account methods
 * clear, save and refill local user data in SQLManager and in the static ConsultInfo fields.
 */
package com.rentarix.tdapp.pluge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinofen.phone.core.voice.CCPCall;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.LoginUI;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.LogUtil;
import com.rentarix.tdapp.util.SCParser;

/**
 * 应用级的账号和 SDK 操作。
 */
public class CCPAppManager {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	/** 应用的 Context */
	public static Context getContext() {
		return mContext;
	}

	/** 打开登录界面（可在 Activity 之外调用） */
	public static void startLoginUI() {
		Intent intent = new Intent(mContext, LoginUI.class);
		// NEW_TASK is required to start an activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 登录时调用：换了账号就清掉上一个账号的数据。
	 */
	public static void checkChangeUserForLogin(String userid) {
		ClientAuthInfo last = SQLManager.getInstance().queryClientAuthInfo();
		// When no account is stored there is nothing to clear; TextUtils.equals also treats two
		// nulls as equal.
		if (last != null && !TextUtils.equals(last.getUserid(), userid)) {
			LogUtil.d("[CCPAppManager] account changed, clear data of " + last.getUserid());
			clearUserData();
		}
	}

	/** 关闭语音 SDK */
	public static void destroySDK() {
		CCPCall.shutdown();
		SLDApplication.getInstance().setRlVoiceHelper(null);
	}

	/**
	 * 新注册的账号生效：上一个账号的数据不再保留，保存账号信息，并取回它的资料存入本地。
	 */
	public static void handleActiveAction(Activity activity, ClientAuthInfo info) {
		// Old data is cleared before the new account is saved, so the save is not wiped. The
		// profile fetch runs afterwards and adds its rows asynchronously.
		clearUserData();
		SQLManager.getInstance().saveTableAfterAuth(info);
		Global.IsActive = true;
		SLDService.getInstance().doQueryMe(info.getMobile(), info.getClientpwd(), new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				ConsultInfo me = SCParser.consultInfo((String) response.getData());
				// A null result inserts nothing, and a failed request is only logged, so the
				// account can stay saved without profile rows.
				if (me != null) {
					SQLManager.getInstance().insertTableAfterAuth(me);
				}
			}

			@Override
			public void onException(String e) {
				LogUtil.w("[CCPAppManager] query profile failed: " + e);
			}
		});
	}

	private static void clearUserData() {
		SQLManager.getInstance().deleteUserDatas();
		ConsultInfo.VCARD = null;
		ConsultInfo.VNAME = null;
		ConsultInfo.VSEX = null;
		ConsultInfo.VIDCARD = null;
		ConsultInfo.VBIRTHDAY = null;
		ConsultInfo.VNATION = null;
		ConsultInfo.VADDRESS = null;
	}
}
