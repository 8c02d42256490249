// Stand-in for the cloud voice/IM SDK's Device: one VoIP account logged in through CCPCall.createDevice.
// No cloud behind it: messages reach only devices logged in within this process (CCPCall keeps them).
package com.brinofen.phone.core.voice;

import com.brinofen.phone.core.voice.model.im.InstanceMsg;

import java.util.UUID;

public class Device {

	public enum State { ONLINE, OFFLINE }

	private final DeviceListener mListener;
	private final String mVoipId;
	private State mState = State.OFFLINE;

	Device(DeviceListener listener, String voipId) {
		mListener = listener;
		mVoipId = voipId;
	}

	public String getVoipId() {
		return mVoipId;
	}

	public State getState() {
		return mState;
	}

	/**
	 * Sends a text message; the listener hears onSendInstanceMessage, and a device of this process
	 * logged in as "to" (this one too) receives it.
	 * @return the message id, null when the device is offline
	 */
	public String sendInstanceMessage(String to, String text) {
		if (mState != State.ONLINE) {
			return null;
		}
		final InstanceMsg msg = new InstanceMsg(UUID.randomUUID().toString(), mVoipId, to, text,
				System.currentTimeMillis());
		CCPCall.post(new Runnable() {
			@Override
			public void run() {
				mListener.onSendInstanceMessage(msg);
			}
		});
		for (Device d : CCPCall.onlineDevices(to)) {
			d.onReceive(msg);
		}
		return msg.msgId;
	}

	/**
	 * A message reached this device: the listener hears it on the main thread.
	 * Also the stand-in's test entry for injecting a received message.
	 */
	public void onReceive(final InstanceMsg msg) {
		CCPCall.post(new Runnable() {
			@Override
			public void run() {
				mListener.onReceiveInstanceMessage(msg);
			}
		});
	}

	/** Logs out quietly (no callback). */
	public void release() {
		CCPCall.remove(this);
		mState = State.OFFLINE;
	}

	/** Called by CCPCall: the login succeeds when the VoIP id is non-empty; it kicks the id off other devices. */
	void connect() {
		if (!CCPCall.isAlive(this)) {
			return;
		}
		if (mVoipId == null || mVoipId.length() == 0) {
			CCPCall.remove(this);
			mListener.onDisconnect(DeviceListener.Reason.LOGIN_FAILED);
			return;
		}
		for (Device d : CCPCall.onlineDevices(mVoipId)) {
			d.release();
			d.mListener.onKickedOff();
		}
		mState = State.ONLINE;
		mListener.onConnected();
	}

	/** Called by CCPCall.shutdown(). */
	void shutdown() {
		mState = State.OFFLINE;
		CCPCall.post(new Runnable() {
			@Override
			public void run() {
				mListener.onDisconnect(DeviceListener.Reason.SHUTDOWN);
			}
		});
	}
}
