/*
 * Shows a pull-to-refresh list of the people the current user follows: doctors when the user is
 * not a doctor, patients when the user is one. requestDatas starts the refresh indicator and asks
 * SLDService for the list, and the reply comes back through onUpdateUI. There the list is parsed,
 * given pinyin and a first letter, sorted, handed to the adapter and written to SQLManager. When
 * the reply has no data, or the request fails, the stored list from SQLManager is shown instead. A
 * broadcast with the update action also starts a reload.
 */
package com.rentarix.tdapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.adapter.AdapterBase;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.cache.CacheManager;
import com.rentarix.tdapp.fragment.base.SLDBaseFragment;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.PersonDetailUI;
import com.rentarix.tdapp.util.CharactorParse;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.util.SCParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsListUI extends SLDBaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The inner ListView wrapped by mPullToRefreshListView; the adapter is attached to this view,
	 * not to the wrapper.
	 */
	private ListView mLv;
	/**
	 * Bundle key under which the tapped ConsultInfo is passed to PersonDetailUI.
	 */
	public static final String TAGINTENT="mConsultData";
	private CAdapter mAdapter;
	/**
	 * Binds each ConsultInfo row through AdapterBase's holder pattern; the letter headers depend
	 * on mDatas already being sorted by fillAndSort.
	 */
	public class CAdapter extends AdapterBase<ConsultInfo, CAdapter.Holder>{

		@Override
		protected int getItemLayout() {
			return R.layout.contact_listview_item;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h=new Holder();
			h.panel=(LinearLayout) v.findViewById(R.id.contact_list_item_panel);
			h.icon=(ImageView) v.findViewById(R.id.contact_list_item_icon);
			h.letter=(TextView) v.findViewById(R.id.contact_list_item_letter);
			h.name=(TextView) v.findViewById(R.id.contact_list_item_name);
			return h;
		}

		@Override
		protected void process(int position, final Holder h) {
			// The listener captures this row's item, so each row opens its own person even when
			// views are recycled.
			final ConsultInfo c=mDatas.get(position);
			h.panel.setClickable(true);
			h.panel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putSerializable(TAGINTENT,c );
					SCIntent.startActivity(getActivity(), PersonDetailUI.class, bundle);
				}
			});
			h.letter.setText(c.getLetter());
			h.name.setText(c.getName());
			// The first row has no previous row, so inflateIndex always shows its letter.
			if(position==0){
				inflateIndex(h.letter, null, mDatas.get(position));
			}else{
				inflateIndex(h.letter, mDatas.get(position-1), mDatas.get(position));
			}
			CacheManager.inflateHeadFront(c.getPhoto(), h.icon, R.drawable.personal_head);
			
		}

		class Holder{
			LinearLayout panel;
			ImageView icon;
			TextView letter;
			TextView name;
		}
		
		/**
		 * Shows the letter header only where a new letter group starts; for letters "a", "a", "b"
		 * the headers are visible, gone, visible.
		 */
		private void inflateIndex(TextView tvIndex,ConsultInfo pre,ConsultInfo cur){
			tvIndex.setVisibility(View.GONE);
			String curL=cur.getLetter();
			tvIndex.setText(curL);
			if(pre==null){
				tvIndex.setVisibility(View.VISIBLE);
			}else{
				String preL=pre.getLetter();
				if(preL.equals(curL)){
					tvIndex.setVisibility(View.GONE);
				}else{
					tvIndex.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		// The indicator is stopped before the data is checked, so it ends whether the reply is
		// usable or not.
		if(mPullToRefreshListView!=null){
			mPullToRefreshListView.onRefreshComplete();
		}
		// A missing reply or missing data falls back to the list stored in SQLManager by earlier
		// successful replies.
		if(response==null||response.getData()==null){
			List<ConsultInfo> cs=SQLManager.getInstance().queryAttentionPeople();
			fillAndSort(cs);
			mAdapter.setDatas(cs);
		}else{
			try{
				List<ConsultInfo> cs=new ArrayList<ConsultInfo>();
				// The user's role picks the parser: a non-doctor gets doctors, a doctor gets
				// patients.
				if(!Global.consultUserInfo().isDoctor()){
					cs=SCParser.getAttentionDoctors(String.valueOf(response.getData()));
				}else{
					cs=SCParser.getAttentionPatients(String.valueOf(response.getData()));
				}
				fillAndSort(cs);
				mAdapter.setDatas(cs);
				// Each parsed person is stored so the fallback path can show it later.
				for(ConsultInfo c:cs){
					SQLManager.getInstance().insertAttentionPerson(c);
				}
			}catch(Exception e ){
				e.printStackTrace();
			}
		}
	}
	/** 服务器没有回复：同样停止刷新并显示保存的列表 */
	@Override
	public void onUpdateException(String exception) {
		super.onUpdateException(exception);
		onUpdateUI(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.contacts_listview, container,false);
		mPullToRefreshListView = (PullToRefreshListView)v.findViewById(R.id.contact_listview);
		mLv = mPullToRefreshListView.getRefreshableView();
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
        	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        		// The last-updated label shows the time this pull started.
        		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestDatas();
        	}
        });

		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

        	@Override
        	public void onLastItemVisible() {
        	}
        });
		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and its attachment are reused if the view is created again, so a second
		// adapter is never set on the list.
		if(mAdapter==null){
			mAdapter=new CAdapter();
		}
		if(mLv.getAdapter()==null){
			mLv.setAdapter(mAdapter);
		}
		// The adapter must exist before the request, because onUpdateUI writes into mAdapter.
		requestDatas();
		registerReceiver("com.brinofen.rentarix.action_update_doctor_list");
	}
	
	private void requestDatas(){
		// Starts the indicator only if it is not already running, so a pull-triggered call does
		// not restart it.
		if(!mPullToRefreshListView.isRefreshing()){
			mPullToRefreshListView.setRefreshing();
		}
		if(Global.consultUserInfo().isDoctor()){
			SLDService.getInstance().doQuerySicks(this, Global.consultUserInfo().getPhone());
		}else{
			SLDService.getInstance().doQueryDoctors(this, Global.consultUserInfo().getPhone());
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Only this action reloads the list; other actions are left to the base class.
		if(intent!=null&&!TextUtils.isEmpty(intent.getAction())
				&&"com.brinofen.rentarix.action_update_doctor_list".equals(intent.getAction())){
			requestDatas();
		}
	}


	/**
	 * A blank or empty spell becomes "#". For example, a spell of " wang" is trimmed to "wang" and
	 * gives the letter "w". Because of this, every item has a non-empty pinyin before sorting.
	 */
	private void fillAndSort(List<ConsultInfo> cs){
		if(cs!=null){
			for(ConsultInfo c:cs){
				String name=c.getName();
				String pinyin=CharactorParse.getSpell(name);
				if(TextUtils.isEmpty(pinyin)){
					pinyin="#";
				}
				pinyin=pinyin.trim();
				if(pinyin.length()==0){
					pinyin="#";
				}
				c.setPinyin(pinyin);
				c.setLetter(pinyin.substring(0,1));
			}
			Collections.sort(cs,mComparator);
		}
	}

	/**
	 * Orders by pinyin without regard to case; it relies on fillAndSort having set the pinyin
	 * first.
	 */
	Comparator mComparator=new Comparator<ConsultInfo>() {

		@Override
		public int compare(ConsultInfo o1, ConsultInfo o2) {
			String a=o1.getPinyin();
			String b=o2.getPinyin();
			return a.compareToIgnoreCase(b);
		}
	};
}
