/*
 * Messages tab showing one row per conversation from IMessageSqlManager.queryLastMessages, with
 * the followed-contacts list in a second panel. Each load first rebuilds a map from VoIP id to
 * ConsultInfo out of the followed people in SQLManager. It then hands the message rows to the
 * adapter, whose rows read that map for display names. A load runs on every resume and on each
 * INTENT_IM_RECEIVE broadcast. Clicking a row opens ChattingUI with the contact's VoIP id, name
 * and phone. showMsgFragment and showAttentionFragment toggle between the two panels.
 */
package com.rentarix.tdapp.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.adapter.AdapterBase;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.fragment.ContactsListUI;
import com.rentarix.tdapp.sqlite.IMessageSqlManager;
import com.rentarix.tdapp.sqlite.IMessageSqlManager.IMessage;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.ChattingUI;
import com.rentarix.tdapp.ui.HospitalMainUI;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.SLDIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息页：会话列表（每个联系人最新一条消息）和关注列表（ContactsListUI），由 BarMsg 的两个图标切换
 */
public class MsgFragment extends SLDBaseFragment {
	@BindView(id = R.id.fl_msg)
	private View mFlMsg;
	@BindView(id = R.id.fl_attention)
	private View mFlAttention;
	@BindView(id = R.id.lv_msg)
	private ListView mLv;
	@BindView(id = R.id.tv_msg_empty)
	private TextView mTvEmpty;

	/**
	 * Created with the fragment, so it exists before onActivityCreated attaches it to the list.
	 */
	private MAdapter mAdapter = new MAdapter();
	/** 关注列表，第一次显示时才加入（它立即请求服务器） */
	private ContactsListUI mContacts;
	/** VoIP id -> 关注的人，用来显示会话的姓名 */
	private Map<String, ConsultInfo> mPeople = new HashMap<String, ConsultInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_layout_msg, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLv.setEmptyView(mTvEmpty);
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// contact is the row's VoIP id. The phone extra is null when that person is not
				// followed.
				String voip = mAdapter.getItem(position).contact;
				ConsultInfo c = mPeople.get(voip);
				Intent intent = new Intent(getActivity(), ChattingUI.class);
				intent.putExtra("user_mobile", c != null ? c.getPhone() : null);
				intent.putExtra("contact_user", getName(voip));
				intent.putExtra("recipients", voip);
				startActivity(intent);
			}
		});
		// 高度已量过（页面在第一次布局后才创建视图时）
		setComUiEmptyHeight();
		// Subscribes to the incoming-message broadcast, which handleReceiver answers by reloading
		// the list.
		registerReceiver(SLDIntent.INTENT_IM_RECEIVE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects messages and follows that changed while
		// another screen was showing.
		loadMessages();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if (intent != null && SLDIntent.INTENT_IM_RECEIVE.equals(intent.getAction())) {
			loadMessages();
		}
	}

	private void loadMessages() {
		// Cleared first so that people no longer followed stop resolving to names. Entries with a
		// null VoIP id are skipped, so no entry is keyed by null.
		mPeople.clear();
		for (ConsultInfo c : SQLManager.getInstance().queryAttentionPeople()) {
			if (c.getVoipId() != null) {
				mPeople.put(c.getVoipId(), c);
			}
		}
		// setDatas also calls notifyDataSetChanged. The map must be filled before this call so
		// that rows bind with current names.
		mAdapter.setDatas(IMessageSqlManager.getInstance().queryLastMessages());
	}

	/** 联系人姓名，不认识时为 VoIP id */
	private String getName(String voip) {
		ConsultInfo c = mPeople.get(voip);
		// Falls back to the raw VoIP id when the contact is not followed or has no name; for
		// example, an unknown id "8001" shows as "8001".
		return c != null && c.getName() != null ? c.getName() : voip;
	}

	public void showMsgFragment() {
		mFlAttention.setVisibility(View.GONE);
		mFlMsg.setVisibility(View.VISIBLE);
	}

	public void showAttentionFragment() {
		// Created lazily, so ContactsListUI and its server request start only when the panel is
		// first shown. Later calls only switch visibility.
		if (mContacts == null) {
			mContacts = new ContactsListUI();
			getFragmentManager().beginTransaction().add(R.id.fl_attention, mContacts).commit();
		}
		mFlMsg.setVisibility(View.GONE);
		mFlAttention.setVisibility(View.VISIBLE);
	}

	/**
	 * 空视图高度设为内容区高度（HospitalMainUI.CONTENTHEIGHT）；视图还没创建时什么也不做
	 */
	public void setComUiEmptyHeight() {
		// Does nothing while the view is unbound or the content height is not yet measured (0 or
		// less). Calling it early therefore changes nothing, and a later call applies the height.
		if (mTvEmpty != null && HospitalMainUI.CONTENTHEIGHT > 0) {
			mTvEmpty.getLayoutParams().height = HospitalMainUI.CONTENTHEIGHT;
			mTvEmpty.requestLayout();
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
	}

	class MAdapter extends AdapterBase<IMessage, MAdapter.Holder> {

		@Override
		protected int getItemLayout() {
			return R.layout.item_conversation;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.name = (TextView) v.findViewById(R.id.tv_conversation_name);
			h.text = (TextView) v.findViewById(R.id.tv_conversation_text);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			// The name comes from getName, so unknown contacts show their VoIP id. The message
			// text is shown as stored.
			IMessage m = mDatas.get(position);
			h.name.setText(getName(m.contact));
			h.text.setText(m.msg.text);
		}

		class Holder {
			TextView name;
			TextView text;
		}
	}
}
