/*
 * Home bar whose icon toggles a popup dialog of shortcut rows, each launching another app with a
 * link taken from the home fragment's site data. Two layout listeners work together: the icon's
 * listener records the icon's center and the bar height and creates the dialog once, and the
 * popup's listener finds where the background's arrow sits and re-shows the dialog shifted so the
 * arrow points at the icon. The arrow offset is static, so it is measured once and then reused by
 * every instance.
 */
package com.rentarix.tdapp.ui.bars;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.widget.ImageView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.jsonbean.FlinkUrl;
import com.rentarix.tdapp.fragment.base.HomePageFragment1;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.DialogAssistant;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.ImageUtil;

@SuppressLint("NewApi")
public class BarHome extends AbsBarUtil {

	@BindView(id = R.id.ghlj, click = true)
	private ImageView mIv;
	/**
	 * This initializer runs after the base constructor has bound mIv by annotation, so mIv must
	 * not get an initializer of its own or it would be reset.
	 */
	private View mContent = 
			LayoutInflater.from(mIv.getContext()).inflate(R.layout.pop_win_ghlj, null);
	
	private Dialog mDialog;
	private static int mArrowSelfLeftX;
	private int mContentWidth;
	private int mIvCenterX;
	private int mBarHeight;
	
	public BarHome() {
		mContent.findViewById(R.id.ll_ihu).setOnClickListener(this);
		mContent.findViewById(R.id.ll_qyy).setOnClickListener(this);
		mContent.findViewById(R.id.ll_aljk).setOnClickListener(this);
		mContent.findViewById(R.id.ll_wxgh).setOnClickListener(this);
		mContent.findViewById(R.id.ll_zfbgh).setOnClickListener(this);
		
		mContent.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				
				mContentWidth = mContent.getMeasuredWidth();
				
				
				// Example: a 400-wide background bitmap with its arrow edge at 300 and a content
				// width of 500 gives an offset of 400; an icon center of 450 then puts the dialog
				// at x 50.
				if (mArrowSelfLeftX == 0) {
					Drawable d = mContent.getBackground();
					Bitmap bmp = ImageUtil.drawable2Bitmap(d);
					int bmpW = bmp.getWidth();
					int arrowLeftX = getArrowLeftX(bmp);
					int delta = bmpW - arrowLeftX;
					mArrowSelfLeftX = mContentWidth - delta;
					mDialog.getWindow().getAttributes().x = mIvCenterX - mArrowSelfLeftX;
					// The dialog is shown again so the window is placed with the updated x.
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mDialog.show();
				}
			}
		});
		
		mIv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				int halfWidth = mIv.getMeasuredWidth() / 2;
				
				mIvCenterX = mIv.getLeft() + halfWidth;
				
				mBarHeight = getBarView().getMeasuredHeight();
				
				if (mDialog == null) {
					// While the arrow offset is still 0, the dialog starts at the icon center and
					// is moved once the popup has been measured.
					mDialog = DialogAssistant.getCustomDialog(
							mContent, mIvCenterX - mArrowSelfLeftX, mBarHeight);
					
					if (HomePageFragment1.mWhich != -1) {
						mDialog.show();
					}
				}
				
				
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_homepage1;
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Any click while the popup is open closes it; the icon opens it only when it is closed.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		} else if (R.id.ghlj == v.getId()) {
			mDialog.show();
		}
		
		String url = "";
		// Without site data the previously read links are kept, and if there are none the app is
		// started with an empty url.
		if (HomePageFragment1.mSite != null) {
			mFlinkUrl = HomePageFragment1.mSite.getFriendlyLink();
		}
		
		switch (v.getId()) {
		//启动掌上唯一互联
		case R.id.ll_ihu:
			if (mFlinkUrl != null) {
				url = mFlinkUrl.getIcall();
			}
			Global.startApp("com.rentarix.aihu", "com.rentarix.aihu.ui.LauncherUI", url);
			break;
		//启动微信
		case R.id.ll_wxgh:
			if (mFlinkUrl != null) {
				url = mFlinkUrl.getWeChat();
			}
			Global.startApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", url);
			break;
		//启动支付宝
		case R.id.ll_zfbgh:
			if (mFlinkUrl != null) {
				url = mFlinkUrl.getAliPay();
			}
			Global.startApp("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin", url);
			break;
		//启动掌上医院
		case R.id.ll_qyy:
			if (mFlinkUrl != null) {
				url = mFlinkUrl.getBoringHospital();
			}
			Global.startApp("com.kingyee.kymh", "com.kingyee.kymh.KYMH", url);
			break;
		//启动阿里健康
		case R.id.ll_aljk:
			if (mFlinkUrl != null) {
				url = mFlinkUrl.getAliHealth();
			}
			Global.startApp("com.citic21.user", "com.taobao.alijk.activity.GuideActivity", url);
			break;
		}
		
		
	}
	
	private FlinkUrl mFlinkUrl;
	
	// first non-transparent pixel in row 1 of the popup background, i.e. the arrow's left edge
	private int getArrowLeftX(Bitmap bmp) {
		// Stays 0 if the whole row is transparent.
		int pos = 0;
		int len = bmp.getWidth();
		for (int i = 0; i < len; i++) {
			int color = bmp.getPixel(i, 1);
			if (Color.TRANSPARENT != color) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
}
