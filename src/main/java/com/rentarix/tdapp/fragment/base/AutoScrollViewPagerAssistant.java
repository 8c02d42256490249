/*
 * Runs an endless image carousel on a standard ViewPager backed by fragments. The adapter reports
 * Integer.MAX_VALUE pages and maps each position to an image by position modulo the image count.
 * start builds one indicator dot and one ImageView per resource id, and onPageSelected reduces the
 * page position the same way to highlight a dot. Auto-advance moves one page every 1.5 seconds;
 * within this class it starts only when an image is clicked, which schedules startAuto two seconds
 * later.
 */
package com.rentarix.tdapp.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollViewPagerAssistant implements ViewPager.OnPageChangeListener{
	private int mCurItem = 0;
	private int[] mImgIdArr;
	private ViewPager mVp;
	private ImageView[] mDots;
	private int mLen ;
	private ViewGroup mVg;
	/**
	 * A cancelled Timer rejects new schedules, so each start creates a new one.
	 */
	private Timer mTimer;
	private Timer mTimerDelay;
	@SuppressWarnings("deprecation")
	public AutoScrollViewPagerAssistant(FragmentManager fm,ViewPager vp,ViewGroup vg) {
		mVp = vp;
		mVg = vg;
		// The adapter is attached before start, but getItem reads mIvs and mLen, so pages must not
		// be requested until start has filled them.
		mVp.setAdapter(new MyAdapter(fm));
		mVp.setCurrentItem(0);
		mVp.setOnPageChangeListener(this);
	}
	private ImageView[] mIvs;
	public void start(int[] idarr){
		mImgIdArr = idarr;
		Context context = mVp.getContext();
		mDots = new ImageView[idarr.length];
		mIvs = new ImageView[idarr.length];
		mLen = idarr.length;
		// Dots are 15 by 15 pixels with 10 pixels of padding on each side; the first is focused to
		// match page 0.
		for(int i = 0;i <mDots.length; i ++){
			mDots[i] = new ImageView(context);
			mDots[i].setPadding(10, 10, 10, 10);
			mDots[i].setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			if(i == 0){
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				mDots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			mVg.addView(mDots[i]);
			mIvs[i] = new ImageView(context);
			mIvs[i].setBackgroundResource(idarr[i]);
			mIvs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both timers are stopped so a click pauses scrolling; the new delay timer
					// resumes it after 2 s.
					if (mTimer != null) mTimer.cancel();
					if (mTimerDelay != null) mTimerDelay.cancel();
					mTimerDelay = new Timer();
					mTimerDelay.schedule(new TimerTask() {
						@Override
						public void run() {
							startAuto();
							// Cancelling after the first run means the 1500 ms period is never
							// used, and startAuto runs once per click.
							mTimerDelay.cancel();
						}
					}, 2000l,1500l);
				}
			});
		}
		
	}
	
	private void startAuto() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mVp.post(new Runnable() {
					@Override
					public void run() {
						// Posted because the ViewPager must be changed on the UI thread; each tick
						// adds one page, and the adapter wraps that page back through the images.
						mVp.setCurrentItem(mVp.getCurrentItem() + 1);
					}
				});
			}
		}, 10l, 1500l);;
	}
	/**
	 * Fragments for positions that differ by a multiple of mLen receive the same ImageView.
	 */
	class AutoItemFrag extends SLDBaseFragment{
		private ImageView mIv;
		AutoItemFrag(ImageView iv){
			mIv = iv;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// Returns the shared image view, taken out of the frame that an earlier fragment for
			// the same slot left it in.
			if (mIv.getParent() != null) {
				((ViewGroup) mIv.getParent()).removeView(mIv);
			}
			return mIv;
		}
		@Override
		public void onUpdateUI(SLDResponse response) { }
		
	}
	public class MyAdapter extends FragmentPagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		@Override
		public Fragment getItem(int position) {
			// Position 7 with three images gives image 1.
			AutoItemFrag frag = new AutoItemFrag(mIvs[position % mLen]);
			return frag;
		}
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public void onPageSelected(int position) {
		// Same reduction as getItem, so the highlighted dot matches the shown image.
		mCurItem = position % mLen;
		setImageBackground(mCurItem);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) { }
	
	private void setImageBackground(int selectItems){
		for(int i = 0;i < mDots.length; i ++){
			if(i == selectItems){
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				mDots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	
	
	
}
