// Stand-in for the cloud voice/IM SDK's entry point CCPCall. No cloud behind it: it keeps the devices
// logged in within this process and delivers every callback on the main looper.
package com.brinofen.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class CCPCall {

	private static final List<Device> sDevices = new ArrayList<Device>();
	/** shutdown() found no device: the next createDevice's listener hears that disconnect first */
	private static boolean sShutdown;

	private CCPCall() {
	}

	/**
	 * Logs voipId in; the listener hears onConnected (or onDisconnect(LOGIN_FAILED) for an empty id)
	 * later on the main looper (after onDisconnect(SHUTDOWN) when the last shutdown() found no device).
	 * The stand-in does not check the password.
	 */
	public static Device createDevice(final DeviceListener listener, String voipId, String voipPwd) {
		final Device device = new Device(listener, voipId);
		final boolean shutdown;
		synchronized (sDevices) {
			sDevices.add(device);
			shutdown = sShutdown;
			sShutdown = false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (shutdown) {
					listener.onDisconnect(DeviceListener.Reason.SHUTDOWN);
				}
				device.connect();
			}
		});
		return device;
	}

	/**
	 * Ends the SDK: every device goes offline and its listener hears onDisconnect(SHUTDOWN); with no
	 * device the next one's listener hears it, so a shutdown always yields one disconnect.
	 */
	public static void shutdown() {
		synchronized (sDevices) {
			sShutdown = sDevices.isEmpty();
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
