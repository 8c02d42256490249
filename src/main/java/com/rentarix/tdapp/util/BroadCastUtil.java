/*
 * Sends an action-only broadcast through the Context supplied by CCPAppManager.
 */
package com.rentarix.tdapp.util;

import android.content.Intent;

import com.rentarix.tdapp.pluge.ui.CCPAppManager;

public class BroadCastUtil {

	/**
	 * 在应用内发送只带 action 的广播
	 */
	public static void sendBroadcast(String action) {
		CCPAppManager.getContext().sendBroadcast(new Intent(action));
	}
}
