package com.rentarix.tdapp.pluge.callback;

import android.content.Intent;

import com.brinofen.phone.core.voice.CCPCall;
import com.brinofen.phone.core.voice.Device;
import com.brinofen.phone.core.voice.DeviceListener;
import com.brinofen.phone.core.voice.model.im.InstanceMsg;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.sqlite.IMessageSqlManager;
import com.rentarix.tdapp.util.LogUtil;
import com.rentarix.tdapp.util.SLDIntent;

/**
 * 云通讯帮助类: logs the account's VoIP id into the voice/IM SDK, sends chat texts, stores every
 * chat message (IMessageSqlManager) and turns SDK events into broadcasts.
 */
public class RLVoiceHelper implements DeviceListener {

	/** Extra of SLDIntent.INTENT_IM_RECEIVE: the received InstanceMsg (Serializable). */
	public static final String EXTRA_IM_MSG = "instance_msg";
	private static final String INTENT_KICKOFF = "com.brinofen.rentarix.intent.CASIntent.INTETN_INTETN_KICKOFF";

	private static RLVoiceHelper mInstance;
	/** device made by the last registerCCP */
	private Device mLoginDevice;
	/** logged-in device */
	private Device mDevice;

	/**
	 * Lazily created; synchronized so two threads cannot make two instances.
	 */
	public static synchronized RLVoiceHelper getInstance() {
		if (mInstance == null) {
			mInstance = new RLVoiceHelper();
		}
		return mInstance;
	}

	private RLVoiceHelper() {
	}

	/** The logged-in device, null until the login succeeds and once it is offline. */
	public Device getDevice() {
		// Null whenever the state is not ONLINE, even if onConnected ran before.
		return isOnline() ? mDevice : null;
	}

	/** Logs in with the VoIP account of the current ClientAuthInfo; INTENT_CONNECT_CCP follows. */
	public void registerCCP() {
		ClientAuthInfo info = SLDApplication.getInstance().getClientAuthInfo();
		// The previous login device is released so only one SDK device is live.
		if (mLoginDevice != null) {
			mLoginDevice.release();
		}
		// Cleared until onConnected adopts mLoginDevice, so nothing is sent during the login.
		mDevice = null;
		LogUtil.d("[RLVoiceHelper] register voip " + info.getVoipId());
		mLoginDevice = CCPCall.createDevice(this, info.getVoipId(), info.getVoipPwd());
	}

	public boolean isOnline() {
		return mDevice != null && mDevice.getState() == Device.State.ONLINE;
	}

	/**
	 * Sends text to the contact voipId and stores it as sent.
	 * @return the stored message, null when offline (nothing sent)
	 */
	public InstanceMsg sendMessage(String voipId, String text) {
		if (!isOnline()) {
			return null;
		}
		String msgId = mDevice.sendInstanceMessage(voipId, text);
		// Recorded with our own VoIP id as sender, the id the SDK returned and the local clock.
		InstanceMsg msg = new InstanceMsg(msgId, mDevice.getVoipId(), voipId, text, System.currentTimeMillis());
		// Stored under the contact's id; true marks it as sent by us.
		IMessageSqlManager.getInstance().insert(msg, voipId, true);
		return msg;
	}

	@Override
	public void onConnected() {
		// The new device becomes usable only once the SDK reports the connection.
		mDevice = mLoginDevice;
		LogUtil.d("[RLVoiceHelper] connected");
		SLDApplication.getInstance().sendBroadcast(SLDIntent.INTENT_CONNECT_CCP);
	}

	@Override
	public void onDisconnect(Reason reason) {
		mDevice = null;
		LogUtil.w("[RLVoiceHelper] disconnected: " + reason);
		SLDApplication.getInstance().sendBroadcast(SLDIntent.INTENT_DISCONNECT_CCP);
	}

	@Override
	public void onKickedOff() {
		// The same account logged in elsewhere. The device is dropped and INTENT_KICKOFF is
		// broadcast.
		mDevice = null;
		LogUtil.w("[RLVoiceHelper] kicked off: logged in elsewhere");
		SLDApplication.getInstance().sendBroadcast(INTENT_KICKOFF);
	}

	@Override
	public void onReceiveInstanceMessage(InstanceMsg msg) {
		// Stored before the broadcast, so receivers that reload from the database, such as
		// MsgFragment, already see it.
		IMessageSqlManager.getInstance().insert(msg, msg.sender, false);
		Intent intent = new Intent(SLDIntent.INTENT_IM_RECEIVE);
		intent.putExtra(EXTRA_IM_MSG, msg);
		SLDApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void onSendInstanceMessage(InstanceMsg msg) {
		LogUtil.d("[RLVoiceHelper] sent " + msg.msgId);
	}
}
