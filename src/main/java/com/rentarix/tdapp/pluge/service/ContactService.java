/*
 * Sends account requests to the icall server through SLDService and turns the replies into
 * Document objects for the CASActivity that asked. Each public method picks a key and a path and
 * calls send, which shows the progress dialog. On the main thread, send then either reports the
 * server's error through onError or parses the JSON: AuthCode for the SMS-code key, ClientAuthInfo
 * for login, register and reset. Parsing an account reply also sets the static EnterpriseConfig
 * fields and Global.IsActive before the activity sees it.
 */
package com.rentarix.tdapp.pluge.service;

import com.google.gson.Gson;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.ErrorMsg;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.pluge.enterprise.EnterpriseConfig;
import com.rentarix.tdapp.pluge.model.AuthCode;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.pluge.ui.CASActivity;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCParser;

/**
 * 账号服务：登录、获取短信验证码、注册、重置密码。
 * 回复在主线程交给发起的 CASActivity（onDocument → onUpdateUI(Document)），
 * 失败交给 onError(requestKey, 带服务端原因的 Exception)。
 */
public class ContactService {
	/** 短信验证码 → AuthCode */
	public static final String KEY_AUTH_CODE = "101008";
	/** 登录、注册 → ClientAuthInfo（LoginUI 用 == 比较，必须是这个字面常量） */
	public static final String KEY_AUTH = "101011";
	/** 重置密码 */
	public static final String KEY_UPDATE_PWD = "201036";

	private static ContactService mInstance;

	public static synchronized ContactService getInstance() {
		if (mInstance == null) {
			mInstance = new ContactService();
		}
		return mInstance;
	}

	/**
	 * 验证账号。type 1：已注册的号码，用密码登录（code 不用）；type 0：新号码，用验证码注册。
	 */
	public void doRegisterVerify(CASActivity activity, String mobile, String code, String pass, int type) {
		// Type 0 means a new number, so the code-based register path is used; any other value logs
		// in with the password.
		if (type == 0) {
			handleRegisterVerify(activity, mobile, code, pass, type);
		} else {
			send(activity, KEY_AUTH, "icallpm/user/login", mobile, pass, "mobile", mobile, "pass", pass);
		}
	}

	/**
	 * 请服务端给该号码发短信验证码，回复 AuthCode（type 说明号码是否已注册）。
	 * type 为请求方式，目前只有 0（短信）。
	 */
	public void doRegister(CASActivity activity, String mobile, int type) {
		// pass is null because an AuthCode reply never uses it.
		send(activity, KEY_AUTH_CODE, "icallpm/user/smsCode", mobile, null, "mobile", mobile);
	}

	/**
	 * 用短信验证码注册新号码，回复 ClientAuthInfo。type 为 AuthCode 给出的号码状态。
	 */
	public void handleRegisterVerify(CASActivity activity, String mobile, String code, String pass, int type) {
		send(activity, KEY_AUTH, "icallpm/user/register", mobile, pass, "mobile", mobile, "code", code, "pass", pass);
	}

	/**
	 * 用短信验证码重置密码并以该账号登录，回复 requestKey 为 "201036" 的 ClientAuthInfo。
	 */
	public void doUpdatePwd(CASActivity activity, String mobile, String verifyCode, String pass, int type) {
		send(activity, KEY_UPDATE_PWD, "icallpm/user/resetPwd", mobile, pass, "mobile", mobile, "code", verifyCode, "pass", pass);
	}

	/**
	 * mobile and pass are not read from params; they only fill in the parsed ClientAuthInfo, while
	 * params holds the name/value pairs that are actually posted.
	 */
	private void send(final CASActivity activity, final String key, String path, final String mobile,
			final String pass, String... params) {
		activity.showConnectionProgress();
		SLDService.getInstance().request(path, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				String json = (String) response.getData();
				ErrorMsg msg = ErrorMsg.getErrorMsg(response);
				if (!SCParser.CODE_SUCCESS.equals(msg.getCode())) {
					// The description is preferred, then the exception text, then a fixed
					// fallback, so onError always receives a non-null reason.
					String reason = msg.getDescription() != null ? msg.getDescription() : msg.getException();
					onException(reason != null ? reason : "服务器返回的数据有误");
					return;
				}
				Document doc;
				if (!KEY_AUTH_CODE.equals(key)) {
					ClientAuthInfo info = new Gson().fromJson(json, ClientAuthInfo.class);
					// The password the user typed is stored on the info, because later steps such
					// as CCPAppManager.handleActiveAction pass it to doQueryMe.
					info.setClientpwd(pass);
					if (info.getMobile() == null) {
						info.setMobile(mobile);
					}
					EnterpriseConfig.DATA_YDCF_USER = info.getYdcfUser();
					EnterpriseConfig.DATA_YDCF_WORD = info.getYdcfWord();
					Global.IsActive = true;
					if (KEY_UPDATE_PWD.equals(key)) {
						// 重置密码后界面直接进入主界面：以该账号登录，保存账号并取回资料
						SLDApplication.getInstance().setClientAuthInfo(info);
						CCPAppManager.handleActiveAction(activity, info);
					}
					doc = info;
				} else {
					doc = new Gson().fromJson(json, AuthCode.class);
				}
				// The key lets onUpdateUI tell which request this reply answers.
				doc.setRequestKey(key);
				activity.onDocument(doc);
			}

			@Override
			public void onException(String e) {
				activity.onError(key, new Exception(e));
			}
		}, params);
	}
}
