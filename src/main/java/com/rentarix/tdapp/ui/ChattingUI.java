/*
 * Shows a one-to-one chat with the contact whose VoIP id arrives in the recipients extra, and
 * sends typed text to that contact. The list is always rebuilt from IMessageSqlManager rather than
 * appended to. This happens on open, after RLVoiceHelper accepts a send, and when an
 * INTENT_IM_RECEIVE broadcast carries a message from this contact. MsgAdapter places each stored
 * message left or right by whether it was sent.
 */
package com.rentarix.tdapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.core.voice.model.im.InstanceMsg;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.adapter.AdapterBase;
import com.rentarix.tdapp.pluge.callback.RLVoiceHelper;
import com.rentarix.tdapp.sqlite.IMessageSqlManager;
import com.rentarix.tdapp.sqlite.IMessageSqlManager.IMessage;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.BindView;
import com.rentarix.tdapp.util.SLDIntent;
import com.rentarix.tdapp.util.ToastUtil;

/**
 * 聊天界面
 * @intent user_mobile 对方手机号, contact_user 对方姓名, recipients 对方 VoIP id
 */
public class ChattingUI extends SLDBaseActivity {
	@BindView(id = R.id.lv_chat)
	private ListView mLv;
	@BindView(id = R.id.et_chat_content)
	private EditText mEtContent;
	@BindView(id = R.id.bt_chat_send, click = true)
	private Button mBtSend;

	private BarCenterTitle mBar;
	private MsgAdapter mAdapter = new MsgAdapter();
	/** 对方 VoIP id */
	private String mRecipients;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.chatting_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before loadMessages, which filters the stored conversation by this id.
		mRecipients = getIntent().getStringExtra("recipients");
		mBar = new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle(getIntent().getStringExtra("contact_user"));
		showActionbar(true);
		mLv.setAdapter(mAdapter);
		loadMessages();
		// Registered after the first load; the base class unregisters the receiver in onDestroy.
		registerReceiver(SLDIntent.INTENT_IM_RECEIVE);
	}

	@Override
	protected View getCustomActionbar() {
		return mBar.getBarView();
	}

	private void loadMessages() {
		mAdapter.setDatas(IMessageSqlManager.getInstance().queryMessages(mRecipients));
		// Scrolls to the newest message, the last one since queryMessages sorts oldest first.
		mLv.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * 发送输入框中的文字；RLVoiceHelper 发送并保存
	 */
	private void sendMessage() {
		String text = mEtContent.getText().toString().trim();
		// The text is trimmed first, so input of only spaces sends nothing.
		if (text.length() == 0) {
			return;
		}
		// A null result is reported as not connected, and the input is left in place so the user
		// can retry.
		if (RLVoiceHelper.getInstance().sendMessage(mRecipients, text) == null) {
			ToastUtil.showMessage("发送失败，未连接");
			return;
		}
		mEtContent.setText("");
		// The list is reloaded from the database, which relies on sendMessage having already
		// stored the sent message.
		loadMessages();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_chat_send) {
			sendMessage();
		}
	}

	@Override
	public void handleReceiver(Intent intent) {
		super.handleReceiver(intent);
		if (SLDIntent.INTENT_IM_RECEIVE.equals(intent.getAction())) {
			InstanceMsg msg = (InstanceMsg) intent.getSerializableExtra(RLVoiceHelper.EXTRA_IM_MSG);
			// Only messages whose sender is this contact cause a reload; messages from anyone else
			// are ignored on this screen.
			if (msg != null && msg.sender.equals(mRecipients)) {
				loadMessages();
			}
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
	}

	/** 收到的消息靠左，发出的靠右 */
	class MsgAdapter extends AdapterBase<IMessage, MsgAdapter.Holder> {

		@Override
		protected int getItemLayout() {
			return R.layout.item_chat_msg;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.row = (LinearLayout) v.findViewById(R.id.ll_chat_msg);
			h.text = (TextView) v.findViewById(R.id.tv_chat_text);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			// mDatas is the list handed over by setDatas in loadMessages.
			IMessage m = mDatas.get(position);
			h.text.setText(m.msg.text);
			// Sent messages sit right, on the color_1ABC9C background with white text. Received
			// ones sit left, on white with dark text.
			h.row.setGravity(m.isSend ? Gravity.RIGHT : Gravity.LEFT);
			h.text.setBackgroundResource(m.isSend ? R.color.color_1ABC9C : R.color.white);
			h.text.setTextColor(getResources().getColor(m.isSend ? R.color.white : R.color.text_dark));
		}

		class Holder {
			LinearLayout row;
			TextView text;
		}
	}
}
