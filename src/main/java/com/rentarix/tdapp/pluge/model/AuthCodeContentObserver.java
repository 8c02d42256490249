/*
 * Reads the verification code from the newest inbox SMS whenever the SMS provider reports a
 * change, and passes it to a listener. onChange is delivered through the Handler given to the
 * constructor. It reads only the first row ordered by date and remembers that row's id, so
 * repeated notifications for one message fire the listener once. getAuthCode is a static helper
 * that can also be used on its own.
 */
package com.rentarix.tdapp.pluge.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库（content://sms/）：收到新短信时读出收件箱最新一条，
 * 把其中的验证码交给 OnAuthCodeListener。
 */
public class AuthCodeContentObserver extends ContentObserver {
	/** 4~6 位、前后不连着其它数字的数字串 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private Context mContext;
	private OnAuthCodeListener mListener;
	/** 已处理过的短信 id，同一条短信的多次通知只处理一次 */
	private long mLastSmsId = -1;

	public interface OnAuthCodeListener {
		void onAuthCode(String authCode);
	}

	public AuthCodeContentObserver(Context context, Handler handler, OnAuthCodeListener listener) {
		super(handler);
		mContext = context;
		mListener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(SMS_INBOX, new String[] { "_id", "body" }, null, null, "date desc");
			if (c != null && c.moveToFirst() && c.getLong(0) != mLastSmsId) {
				// The id is recorded even when the body holds no code, so that message is not
				// scanned again.
				mLastSmsId = c.getLong(0);
				String code = getAuthCode(c.getString(1));
				if (code != null && mListener != null) {
					mListener.onAuthCode(code);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 短信正文中的验证码（第一个 4~6 位的数字串），没有时返回 null。
	 * 例："您的验证码是 482913，5分钟内有效" → "482913"。
	 */
	public static String getAuthCode(String body) {
		if (body == null) {
			return null;
		}
		Matcher m = CODE.matcher(body);
		// Example: "order 1234567, code 4821" gives "4821", since every run of four to six digits
		// inside the seven-digit number touches another digit.
		return m.find() ? m.group() : null;
	}
}
