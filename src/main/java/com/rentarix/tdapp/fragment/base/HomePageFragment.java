/*
 * Home screen fragment that shows site navigation built from a Site object parsed with Gson. On
 * creation it first renders the Site JSON cached by SQLManager. It then asks SLDService for fresh
 * data, passing itself as the receiver, and a pull-to-refresh gesture repeats that request.
 * onUpdateUI parses the answer, caches it, falls back to the cached copy when parsing fails, and
 * hands the result to NavViewAssistant.
 */
package com.rentarix.tdapp.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.mainassistant.NavViewAssistant;

public class HomePageFragment extends SLDBaseFragment {
	private ScrollView mScrollView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private NavViewAssistant mNavViewAssistant;
	
	/**
	 * Static, so all instances share it: it is true until the first usable response after attach
	 * and is reset in onDetach, and it decides the flag passed to updateNavContent.
	 */
	private static boolean isFirst = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_layout_main_home, container, false);
		mNavViewAssistant = new NavViewAssistant(v, v.findViewById(R.id.fl_nav), v.findViewById(R.id.nav_content));
		mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				doRequestDatas();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any failure reading or parsing the cache leaves site null, which skips the cached render
		// but still requests fresh data.
		Site site = null;
		try {
			Gson g = new Gson();
			site = g.fromJson(SQLManager.getInstance().querySite(), Site.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mNavViewAssistant!=null&&site!=null){
			mNavViewAssistant.setSite(site);
			// The cached render passes false to updateNavContent.
			mNavViewAssistant.updateNavContent(false);
		}
		doRequestDatas();
	}
	public void startRefreshing(){
		mPullRefreshScrollView.setRefreshing();
	}
	private void doRequestDatas() {
		SLDService.getInstance().doQueryHomePageUrls(this);
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// Ends the refresh indicator before any early return, so a null or empty response does not
		// leave it spinning.
		mPullRefreshScrollView.onRefreshComplete();
		if (response == null || response.getData() == null)
			return;
		// Only a non-empty String payload is handled; other data types are ignored.
		if (response.getData() instanceof String && !TextUtils.isEmpty(String.valueOf(response.getData()))) {
			String json = String.valueOf(response.getData());
			Site site = null;
			try {
				Gson g = new Gson();
				site = g.fromJson(json, Site.class);
				// Only JSON that parses replaces the cache.
				SQLManager.getInstance().updateSiteResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null site here means parsing threw or produced nothing, so the cached copy is
			// shown instead.
			if(site == null){
				try {
					Gson g = new Gson();
					site = g.fromJson(SQLManager.getInstance().querySite(), Site.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(mNavViewAssistant!=null && site!= null){
				mNavViewAssistant.setSite(site);
				// The first response after attach passes false, and later ones pass true.
				mNavViewAssistant.updateNavContent(!isFirst);
				if(isFirst){
					isFirst = false;
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resets the shared flag so the next attached instance treats its first response as the
		// first.
		isFirst = true;
	}
}
