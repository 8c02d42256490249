/*
 * Static helpers around the current account and app-wide actions. consultUserInfo gives the stored
 * profile or, failing that, one built from the auth info held in the application or the database,
 * and isDoctor and getPhoneNum both read through it. updateDicData sends two separate server
 * queries, and each reply is parsed and written into DictionaryTable. The remaining methods look
 * up packages through CCPAppManager's context and start a browser, another app or the in-app web
 * page, with a toast when no address is given.
 */
package com.rentarix.tdapp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.jsonbean.HumanPart;
import com.rentarix.tdapp.bean.jsonbean.HumanSymptom;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.DictionaryTable;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;

import java.util.List;

/**
 * 全局工具：当前用户、字典更新、应用信息、打开网页和其它应用。
 */
public class Global {
	/** 账号是否已登录生效 */
	public static boolean IsActive = false;

	private static final String TIPS_NO_URL = "小工们正在紧张开发中哦，敬请期待~";

	/**
	 * 当前用户的资料。资料还没取回时，由账号信息（手机号、VoIP 账号、身份）组成；
	 * 没有登录过的账号时为 null。
	 */
	public static ConsultInfo consultUserInfo() {
		ConsultInfo info = SQLManager.getInstance().queryConsultUserInfo();
		// The stored profile wins; only when there is none is one assembled, and then only phone,
		// VoIP id and identity are filled in.
		if (info == null) {
			ClientAuthInfo auth = SLDApplication.getInstance().getClientAuthInfo();
			// Falls back to the database copy when the application holds no auth info in memory,
			// for example when the process has started fresh.
			if (auth == null) {
				auth = SQLManager.getInstance().queryClientAuthInfo();
			}
			if (auth != null) {
				info = new ConsultInfo();
				info.setPhone(auth.getMobile());
				info.setVoipId(auth.getVoipId());
				info.setIdentity(auth.getIdentity());
			}
		}
		return info;
	}

	public static boolean isDoctor() {
		ConsultInfo info = consultUserInfo();
		return info != null && info.isDoctor();
	}

	/** 当前用户的手机号，没有用户时为 "" */
	public static String getPhoneNum() {
		ConsultInfo info = consultUserInfo();
		return info == null || info.getPhone() == null ? "" : info.getPhone();
	}

	/**
	 * 从服务端取智能导诊字典（身体部位、症状）存入 DictionaryTable。
	 */
	public static void updateDicData() {
		SLDService.getInstance().doQueryHumanParts(new DicCallback() {
			@Override
			public void onResponse(SLDResponse response) {
				// The reply data is cast to String and handed to the parser as raw text; a null
				// parse result writes nothing.
				List<HumanPart> parts = SCParser.parseHumanPart((String) response.getData());
				if (parts != null) {
					DictionaryTable.getInstance().updateHumanParts(parts);
				}
			}
		});
		SLDService.getInstance().doQueryHumanSymptoms(new DicCallback() {
			@Override
			public void onResponse(SLDResponse response) {
				List<HumanSymptom> symptoms = SCParser.parseHumanSymptom((String) response.getData());
				if (symptoms != null) {
					DictionaryTable.getInstance().updateHumanSymptoms(symptoms);
				}
			}
		});
	}

	/**
	 * Failure handling shared by both dictionary queries: the error is only logged and nothing is
	 * written to DictionaryTable.
	 */
	private static abstract class DicCallback implements SLDUICallback {
		@Override
		public void onException(String e) {
			LogUtil.w("[Global] update dictionary failed: " + e);
		}
	}

	public static String getAppVersionName() {
		Context context = CCPAppManager.getContext();
		// Any failure of the lookup gives an empty string instead of an exception.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isAppInstalled(String pkg) {
		try {
			// A lookup that throws, such as PackageManager's NameNotFoundException for an unknown
			// package, is read as not installed.
			return CCPAppManager.getContext().getPackageManager().getPackageInfo(pkg, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** 用浏览器打开 */
	public static void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Android needs NEW_TASK when an activity is started from a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CCPAppManager.getContext().startActivity(intent);
	}

	/**
	 * 已安装 pkg 时启动它的 activity，否则用浏览器打开 url（它的下载页或网站）。
	 */
	public static void startApp(String pkg, String activity, String url) {
		// Three outcomes: if pkg is installed, its named activity is launched; if not and url is
		// non-empty, the browser opens url; otherwise the not-yet-available toast shows.
		if (isAppInstalled(pkg)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(pkg, activity));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CCPAppManager.getContext().startActivity(intent);
		} else if (!TextUtils.isEmpty(url)) {
			openBrowser(url);
		} else {
			// url is empty on this branch, so tips always shows TIPS_NO_URL here.
			tips(url);
		}
	}

	/** 地址为空时提示该功能尚未开通 */
	public static void tips(String url) {
		if (TextUtils.isEmpty(url)) {
			ToastUtil.showMessage(TIPS_NO_URL);
		}
	}

	/** 在应用内打开地址；地址为空时提示 */
	public static void openUrlOrTip(String url) {
		// An empty url goes to tips, which then shows the toast; any other url opens in WebviewUI
		// with an empty title.
		if (TextUtils.isEmpty(url)) {
			tips(url);
		} else {
			SCManager.openWebPage(url, "");
		}
	}
}
