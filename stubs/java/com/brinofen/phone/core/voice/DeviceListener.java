// Stand-in for the cloud voice/IM SDK's device listener: the SDK calls it back on the main thread.
package com.brinofen.phone.core.voice;

import com.brinofen.phone.core.voice.model.im.InstanceMsg;

public interface DeviceListener {

	enum Reason {
		/** the VoIP id was refused (empty) */
		LOGIN_FAILED,
		/** CCPCall.shutdown() ended the device */
		SHUTDOWN
	}

	/** the device logged in */
	void onConnected();

	void onDisconnect(Reason reason);

	/** the same VoIP id logged in on another device */
	void onKickedOff();

	void onReceiveInstanceMessage(InstanceMsg msg);

	/** a message given to Device.sendInstanceMessage was sent */
	void onSendInstanceMessage(InstanceMsg msg);
}
