// Stand-in for the cloud voice/IM SDK's entry point CCPCall. No cloud behind it: it keeps the devices
// logged in within this process and delivers every callback on the main looper.
package com.brinofen.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class CCPCall {

	private static final List<Device> sDevices = new ArrayList<Device>();

	private CCPCall() {
	}

	/**
	 * Logs voipId in; the listener hears onConnected (or onDisconnect(LOGIN_FAILED) for an empty id)
	 * later on the main looper. The stand-in does not check the password.
	 */
	public static Device createDevice(DeviceListener listener, String voipId, String voipPwd) {
		final Device device = new Device(listener, voipId);
		synchronized (sDevices) {
			sDevices.add(device);
		}
		post(new Runnable() {
			@Override
			public void run() {
				device.connect();
			}
		});
		return device;
	}

	/** Ends the SDK: every device goes offline and its listener hears onDisconnect(SHUTDOWN). */
	public static void shutdown() {
		synchronized (sDevices) {
			for (Device d : sDevices) {
				d.shutdown();
			}
			sDevices.clear();
		}
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static boolean isAlive(Device device) {
		synchronized (sDevices) {
			return sDevices.contains(device);
		}
	}

	static void remove(Device device) {
		synchronized (sDevices) {
			sDevices.remove(device);
		}
	}

	static List<Device> onlineDevices(String voipId) {
		List<Device> list = new ArrayList<Device>();
		synchronized (sDevices) {
			for (Device d : sDevices) {
				if (d.getState() == Device.State.ONLINE && d.getVoipId().equals(voipId)) {
					list.add(d);
				}
			}
		}
		return list;
	}
}
