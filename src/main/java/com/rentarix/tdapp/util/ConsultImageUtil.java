package com.rentarix.tdapp.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.pluge.callback.IImageDown;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 头像上传和图片下载. Requests run on a worker thread, callbacks on the main thread.
 * Upload: POST icallpm/image/upload?phone=... with the JPEG bytes → {"code":"0","id":"<imgId>"};
 * download: GET icallpm/image/<id> → the picture's bytes.
 */
public class ConsultImageUtil {

	private static final String UPLOAD = "icallpm/image/upload";
	private static final String DOWNLOAD = "icallpm/image/";

	private Bitmap mBitmap;

	public interface SubmitImgable {
		void onSuccess(String code, String imgId);

		void onFail(String reason, String action);
	}

	public ConsultImageUtil(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Reads the picture the album returned.
	 */
	public ConsultImageUtil(Uri uri, ContentResolver cr) throws Exception {
		InputStream in = cr.openInputStream(uri);
		try {
			// decodeStream returns null for data it cannot decode, which leaves mBitmap null.
			mBitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Uploads the picture as the logged-in user's head photo.
	 */
	public void uploadHeadPhoto(final SubmitImgable callback) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compressed at quality 90 on the caller's thread, so the worker only touches the finished
		// bytes.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		final byte[] body = bos.toByteArray();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = null, id = null, reason;
				try {
					// The phone value is URL-encoded as UTF-8 before it goes into the query.
					String url = server() + UPLOAD + "?phone=" + URLEncoder.encode(String.valueOf(Global.getPhoneNum()), "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "image/jpeg");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					// reason holds the raw reply, so onFail gets the server's own text when code
					// is not "0".
					reason = new String(ProtocolUtil.read(conn), "UTF-8");
					JSONObject json = new JSONObject(reason);
					code = json.optString("code");
					id = json.optString("id");
				} catch (Exception e) {
					LogUtil.e("upload head photo: " + e);
					// String.valueOf turns a null message into the text "null", so reason is never
					// null.
					reason = String.valueOf(e.getMessage());
				}
				// Success needs code "0" and a non-empty id. optString gives "" for missing keys,
				// so a reply without id fails.
				final boolean ok = "0".equals(code) && !TextUtils.isEmpty(id);
				final String fCode = code, fId = id, fReason = reason;
				// Both callbacks run on the main thread.
				toMain(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onSuccess(fCode, fId);
						} else {
							callback.onFail(fReason, UPLOAD);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Downloads the picture with that id on a worker thread and calls back there (callers go back
	 * to the main thread themselves); img is null when there is none or it failed.
	 */
	public static void downLoad(final String imgId, final IImageDown callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap img = null;
				// An empty id skips the request and reports a null image.
				if (!TextUtils.isEmpty(imgId)) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(server() + DOWNLOAD + imgId).openConnection();
						byte[] data = ProtocolUtil.read(conn);
						// decodeByteArray returns null for bytes that are not an image.
						img = BitmapFactory.decodeByteArray(data, 0, data.length);
					} catch (Exception e) {
						LogUtil.e("download image " + imgId + ": " + e);
					}
				}
				// Called exactly once per downLoad, on the worker thread, whether or not the
				// download succeeded.
				callback.onDownload(imgId, img);
			}
		}).start();
	}

	private static void toMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String server() {
		return SLDApplication.getInstance().getIcallServer();
	}
}
