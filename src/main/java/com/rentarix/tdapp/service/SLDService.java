/*
 * Single entry point for icall server calls; each named method only supplies a path and name/value
 * pairs to request. request builds the URL on the calling thread and runs post on a pooled worker.
 * It then hops back to the main looper to call onResponse with the raw body, or onException with a
 * fixed network message. Replies are not parsed here; callers decode the JSON or XML themselves.
 */
package com.rentarix.tdapp.service;

import android.os.Handler;
import android.os.Looper;

import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.CardParms;
import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.util.LogUtil;
import com.rentarix.tdapp.util.ProtocolUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 访问医院 icall 服务端。每个请求在工作线程上 POST 到 getIcallServer() + 路径，
 * 回复 new SLDResponse(路径, 回复正文) 或失败原因在主线程交给回调。
 */
public class SLDService {
	private static final String TAG = LogUtil.getLogUtilsTag(SLDService.class);
	private static SLDService mInstance;
	/**
	 * The cached pool adds a thread per concurrent request and reuses idle ones; daemon threads do
	 * not keep the JVM alive.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SLDService");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized SLDService getInstance() {
		if (mInstance == null) {
			mInstance = new SLDService();
		}
		return mInstance;
	}

	/** 用户资料；pass 为空时只查号码是否已注册 */
	public void doQueryMe(String phone, String pass, SLDUICallback cb) {
		// A null pass drops that field from the form.
		request("icallpm/user/queryMe", cb, "phone", phone, "pass", pass);
	}

	/** 用 VoIP 账号查用户（扫描二维码），XML */
	public void doQueryUserByVoip(SLDUICallback cb, String voipId) {
		request("icallpm/user/byVoip", cb, "voipId", voipId);
	}

	/** 首页各项服务的链接（Site） */
	public void doQueryHomePageUrls(SLDUICallback cb) {
		request("icallpm/site/urls", cb);
	}

	/** 智能导诊字典：身体部位（HumanParts） */
	public void doQueryHumanParts(SLDUICallback cb) {
		request("icallpm/scguide/humanParts", cb);
	}

	/** 智能导诊字典：症状（HumanSymptoms） */
	public void doQueryHumanSymptoms(SLDUICallback cb) {
		request("icallpm/scguide/humanSymptoms", cb);
	}

	/** 症状对应的疾病，按科室分组（DRet） */
	public void doQueryScGuideDiseaseList(int symptomId, SLDUICallback cb) {
		request("icallpm/scguide/diseaseList", cb, "symptomId", String.valueOf(symptomId));
	}

	/** 患者关注的医生，XML */
	public void doQueryDoctors(SLDUICallback cb, String phone) {
		request("icallpm/attention/doctors", cb, "phone", phone);
	}

	/** 医生的患者，XML */
	public void doQuerySicks(SLDUICallback cb, String phone) {
		request("icallpm/attention/sicks", cb, "phone", phone);
	}

	/** 建立医生与患者的关注关系，回复 ErrorMsg（JSON） */
	public void attentionOther(SLDUICallback cb, String doctorPhone, String patientPhone) {
		request("icallpm/attention/add", cb, "doctorPhone", doctorPhone, "patientPhone", patientPhone);
	}

	/** 医生取消关注患者，回复 XML（code、description） */
	public void doctorCancelAttention(SLDUICallback cb, String doctorPhone, String patientPhone) {
		request("icallpm/attention/doctorCancel", cb, "doctorPhone", doctorPhone, "patientPhone", patientPhone);
	}

	/** 患者取消关注医生，回复 XML（code、description） */
	public void sickCancelAttention(SLDUICallback cb, String doctorPhone, String patientPhone) {
		request("icallpm/attention/sickCancel", cb, "doctorPhone", doctorPhone, "patientPhone", patientPhone);
	}

	/** 建卡：result 为新卡号，医院已有此人时为空 */
	public void doCreateCard(CardParms p) {
		// Null fields from CardParms are left out of the form by post.
		request("icallpm/whApi/createCard", p.getCallback(), "idCard", p.getIdCard(), "name", p.getName(),
				"sex", p.getSex(), "birthday", p.getBirthday(), "nation", p.getNation(),
				"address", p.getAddress(), "phone", p.getPhone());
	}

	/** 把就诊卡信息存入用户资料 */
	public void doSavedHisMe(CardParms p) {
		request("icallpm/whApi/savePatientInfo", p.getCallback(), "patientCard", p.getPatientCard(),
				"idCard", p.getIdCard(), "name", p.getName(), "sex", p.getSex(), "birthday", p.getBirthday(),
				"nation", p.getNation(), "address", p.getAddress(), "phone", p.getPhone());
	}

	/** 按身份证查医院档案（Root） */
	public void doQueryHisMe(String idCard, SLDUICallback cb) {
		request("icallpm/whApi/queryHisPatientByCard", cb, "idCard", idCard);
	}

	/** 已绑定该身份证的账号数（ErrorMsg.result） */
	public void doCardExist(String idCard, SLDUICallback cb) {
		request("icallpm/whApi/isExistPatientInfo", cb, "idCard", idCard);
	}

	/**
	 * 在工作线程上 POST（表单，UTF-8）到 服务端地址 + path；params 为 名, 值, 名, 值 ...，值为 null 的不发。
	 * 回复正文或失败原因在主线程交给 cb。
	 */
	public void request(final String path, final SLDUICallback cb, final String... params) {
		// The server address is read when request is called, not when the task runs, so a later
		// change affects only later requests.
		final String url = SLDApplication.getInstance().getIcallServer() + path;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = post(url, params);
				} catch (Exception e) {
					LogUtil.e(TAG, path + ": " + e);
					// Every failure, whatever its cause, reaches the callback as this same
					// message; the actual exception is only logged.
					error = "网络连接失败，请稍后重试";
				}
				final String data = body;
				final String reason = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// With a null callback the request is still sent, and its result is
						// dropped.
						if (cb == null) {
							return;
						}
						if (reason == null) {
							cb.onResponse(new SLDResponse(path, data));
						} else {
							cb.onException(reason);
						}
					}
				});
			}
		});
	}

	private static String post(String url, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Values are read in pairs; a trailing name without a value is ignored, and a pair with a
		// null value is left out entirely. Example: ("a", "x y", "b", null) gives "a=x+y". Names
		// are not encoded.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(ProtocolUtil.TIMEOUT);
			conn.setReadTimeout(ProtocolUtil.TIMEOUT);
			conn.setRequestProperty("User-Agent", ProtocolUtil.getUserAgent());
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setDoOutput(true);
			// doOutput is set, so getOutputStream turns the request into a POST and opens the
			// connection.
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// The connection is released here only when sending fails; the read below uses the
			// same connection.
			conn.disconnect();
			throw e;
		}
		// The reply body is decoded as UTF-8 whatever charset the server declares.
		return new String(ProtocolUtil.read(conn), "UTF-8");
	}
}
