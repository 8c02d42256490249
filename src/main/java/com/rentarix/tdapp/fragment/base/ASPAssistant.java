/*
 * Drives a looping image banner on an AutoSViewPager. start loads the image ids into the pager,
 * builds one indicator dot per image in the given ViewGroup and starts a timer that swipes left
 * every three seconds. The pager's view-change callback maps its position to a dot index, then
 * refreshes the dots and the title from the url_title string array. Touching the banner cancels
 * the auto timer, and a second timer restarts it five seconds later. startAuto, stopAutoTimer and
 * the delayed restart all lock this instance, so a stop cannot race a pending restart.
 */
package com.rentarix.tdapp.fragment.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.pluge.ui.AutoSViewPager;
import com.rentarix.tdapp.util.SCManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ASPAssistant{
	private int mCurItem = 0;
	/**
	 * Image count; it stays 0 until start, so the dot loops do nothing before then.
	 */
	private int mLen ;
	private AutoSViewPager mVp;
	private ViewGroup mVg;
	private ImageView[] mDots;
	private TextView mTvTitle;
	/**
	 * Click targets indexed by item; there are four, so an item of 4 or more throws inside the
	 * click handler and is only logged.
	 */
	private String[] mUrls = new String[]{
			"http://mp.weixin.qq.com/s?__biz=MzA3NTIxNjM0NA==&mid=400483840&idx=1&sn=e390a0f112bc7a641c512a1a3854da49&scene=4#wechat_redirect"
			,"http://mp.weixin.qq.com/s?__biz=MzA3NTIxNjM0NA==&mid=400897486&idx=1&sn=4f74a12babf02791842ae3015cc87780&scene=4#wechat_redirect"
			,"http://mp.weixin.qq.com/s?__biz=MzA3NTIxNjM0NA==&mid=400106937&idx=1&sn=140c2a90015894fe25bb86c611f8f74b&scene=23&srcid=1202XS5gBYwiT48ZVvkjY4Sg#rd"
			,"http://mp.weixin.qq.com/s?__biz=MzA3NTIxNjM0NA==&mid=209744030&idx=1&sn=b55c092506f211b4759f088be4fa98f0&scene=23&srcid=1202GXr81Q1YR16VK2ikOt3L#rd"
	};
	public ASPAssistant(AutoSViewPager vp, ViewGroup vg,TextView title) {
		mVp = vp;
		mVg = vg;
		mTvTitle = title;
		// mLen is still 0 here, so no dots are touched and only the title is set to the first
		// url_title entry.
		setImageBackground(0);
		mVp.setOnViewChangeListener(new AutoSViewPager.OnViewChangeListener() {
			@Override
			public void onViewChange(int pos) {
				// Map the pager position (with wrap-around edges) to the dot index
				if(pos - 1 == -1){
					mCurItem = mLen - 1;
				}else if(pos - 1 == mLen){
					mCurItem = 0;
				}else{
					mCurItem = pos - 1;
				}
				setImageBackground(mCurItem);
			}
		});
	}
	public void start(int[] idarr){
		List<Integer> imageIds = new ArrayList<Integer>();
		// mLen must be set before the dots are built and before any view-change callback reads it.
		mLen = idarr.length;
		for(int i = 0;i<mLen;i++){
			imageIds.add(idarr[i]);
		}
		mVp.setImageResId(imageIds);
		mVp.setOnItemViewClick(new AutoSViewPager.OnItemViewEvent() {
			@Override
			public void onItemViewClick(int item) {
				try {
					SCManager.openWebPage(mUrls[item], "活动资讯");
				}catch (Exception e) {
					e.printStackTrace();
					System.out.println(item+"");
				}
			}
			@Override
			public boolean onItemTouch() {
				// Acts only while auto-scroll runs, because mTimer is nulled here, so repeated
				// touches during the pause don't stack delay timers.
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
					mTimerDelay = new Timer();
					mTimerDelay.schedule(new TimerTask() {
						@Override
						public void run() {
							// Locks the same monitor as startAuto and stopAutoTimer; if
							// stopAutoTimer has already nulled mTimerDelay, the restart is
							// skipped.
							synchronized (ASPAssistant.this) {
								if(mTimerDelay !=null){
									// The delay timer is cancelled on its first run, so the 2000
									// ms period never fires again.
									mTimerDelay.cancel();
									mTimerDelay = null;
									startAuto();
								}
							}
						}
					}, 5000l,2000l);
				}
				return false;
			}
		});
		
		// Clearing old dots keeps a second start from appending a duplicate row.
		if(mVg.getChildCount() > 0){
			mVg.removeAllViews();
		}
		Context context = mVp.getContext();
		mDots = new ImageView[mLen];
		for(int i = 0;i <mLen ; i ++){
			
			mDots[i] = new ImageView(context);
			int margin = 5;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			mDots[i].setLayoutParams(lp);
			if(i == 0){
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				mDots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			mVg.addView(mDots[i]);
		}
		startAuto();
	}
	private Timer mTimer;
	private Timer mTimerDelay;
	/**
	 * Cancels any running timer first, so only one timer advances the pager.
	 */
	private synchronized void startAuto() {
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on a background thread, so the swipe is posted to the pager's UI
				// thread; a tick that arrives mid-scroll is dropped rather than queued.
				mVp.post(new Runnable() {
					@Override
					public void run() {
						if(mVp.isScrollFinished()){
							mVp.swipeLeft();
						}
					}
				});
			}
		}, 3000l, 3000l);
	}
	private void setImageBackground(int selectItems){
		try {
			for(int i = 0;i < mLen ; i ++){
				if(i == selectItems){
					mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
				}else{
					mDots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
			// Any failure here, such as selectItems past the end of url_title, is logged after the
			// dots have already been updated.
			mTvTitle.setText(mTvTitle.getContext().getResources().getStringArray(R.array.url_title)[selectItems]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized void stopAutoTimer() {
		if(mTimer!=null){
			mTimer.cancel();
		}
		if(mTimerDelay!=null){
			mTimerDelay.cancel();
		}
		// Nulling both fields makes a pending delayed restart find null and not restart.
		mTimer = null;
		mTimerDelay = null;
		mVp.removeAllViews();
	}
	
	
	
}
