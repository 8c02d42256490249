/*
 * Shows a user's name, avatar and QR code from the ConsultInfo passed in the intent, and closes at
 * once if none is passed. The avatar download callback decides the path. For a non-doctor, the
 * code is built from the VoIP id right away. For a doctor, GetWeiXinCode fetches a URL from the
 * server and builds the code from it, falling back to the VoIP id. Results reach the screen
 * through mHandler, which onDestroy sets to null so that late results are dropped.
 */
package com.rentarix.tdapp.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.pluge.callback.IImageDown;
import com.rentarix.tdapp.util.ConsultImageUtil;
import com.rentarix.tdapp.util.QRCodeUtil;
import com.rentarix.tdapp.view.CustomProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QRGenerationUI extends Activity {
	private ImageView qrcode_center, qrcode_head;
	private TextView qrcode_name2;
	/**
	 * The intent extra key under which the caller must put a serializable ConsultInfo.
	 */
	public static final String TAGINTENT = "mConsultData";
	private ConsultInfo mConsultInfo;
	private String mPhoto;
	private CustomProgressDialog mProgressDialog;
	private Bitmap headBitmap, mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_show);
		if (getIntent() != null) {
			mConsultInfo = (ConsultInfo) getIntent().getSerializableExtra(TAGINTENT);
		}
		// Progress shows before any check, so both branches below must dismiss it.
		mProgressDialog = CustomProgressDialog.createDialog(QRGenerationUI.this, true);
		mProgressDialog.show();
		if (mConsultInfo != null) {
			mPhoto = mConsultInfo.getPhoto();
			qrcode_name2 = (TextView) findViewById(R.id.qrcode_name2);
			qrcode_center = (ImageView) findViewById(R.id.qrcode_center);
			qrcode_head = (ImageView) findViewById(R.id.qrcode_head);
			qrcode_name2.setVisibility(View.VISIBLE);
			qrcode_name2.setText(mConsultInfo.getName());
			qrcode_head.setImageResource(R.drawable.patient_man);
			ConsultImageUtil.downLoad(mPhoto, new IImageDown() {
				@Override
				public void onDownload(String uri, final Bitmap img) {
					headBitmap = img;
					if (!mConsultInfo.isDoctor()) {
						QRCodeUtil qrCodeUtil = new QRCodeUtil();
						mBitmap = qrCodeUtil.getQrcode(mConsultInfo.getVoipId(), headBitmap,true);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								if (img == null) {
									// With no downloaded avatar, a non-doctor gets the
									// consult_masses image and a doctor gets consult_doctor.
									qrcode_head.setImageResource(R.drawable.consult_masses);
								} else {
									qrcode_head.setImageBitmap(img);
								}
								qrcode_center.setImageBitmap(mBitmap);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (img == null) {
									qrcode_head.setImageResource(R.drawable.consult_doctor);
								} else {
									qrcode_head.setImageBitmap(img);
								}
								// For a doctor, the code comes from the server request in
								// GetWeiXinCode, which also dismisses the progress dialog.
								new GetWeiXinCode().execute();
							}
						});
					}
				}
			});
		} else {
			mProgressDialog.dismiss();
			finish();
		}
	}

	/**
	 * Message 0 dismisses the progress dialog, and message 1 closes the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressDialog.dismiss();
				break;
			case 1:
				QRGenerationUI.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog.dismiss();
		// With the handler null, the background task skips the server URL and onPostExecute does
		// nothing.
		mHandler = null;
	}

	class GetWeiXinCode extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// Uses the doctor image inside the code when the download gave no avatar.
			if (headBitmap == null) {
				headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.consult_doctor);
			}
			QRCodeUtil qrCodeUtil = new QRCodeUtil();
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				// The request URL is the server base plus this path plus the VoIP id.
				String url = SLDApplication.getInstance().getIcallServer() + "icallpm/message/icall/qrcode/" + mConsultInfo.getVoipId();
				HttpGet get = new HttpGet(url);
				get.setHeader("Accept", "application/json");
				get.setHeader("Content-Type", "application/json;charset=utf-8");
				HttpResponse response = client.execute(get);
				response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				String body = EntityUtils.toString(entity);
				if (!TextUtils.isEmpty(body)) {
					JSONObject jsonObject = new JSONObject(body);
					// Once the screen is destroyed, the URL is ignored and the code falls back to
					// the VoIP id below.
					if (jsonObject != null && mHandler != null) {
						String result = jsonObject.optString("url");
						if (!TextUtils.isEmpty(result)) {
							return qrCodeUtil.getQrcode(result, headBitmap, true);
						}
					}
				} else {
					// An empty reply body makes the code from the VoIP id.
					return qrCodeUtil.getQrcode(mConsultInfo.getVoipId(), headBitmap, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts the client down on every path, including exceptions.
				client.getConnectionManager().shutdown();
			}
			// no url in the reply, or no reply: the code holds the voip id
			return qrCodeUtil.getQrcode(mConsultInfo.getVoipId(), headBitmap, true);
		}

		/**
		 * Always dismisses progress first, then shows the code, or closes the screen if no bitmap
		 * was made.
		 */
		protected void onPostExecute(Bitmap result) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
				if (result != null) {
					qrcode_center.setImageBitmap(result);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		}
	}

}
