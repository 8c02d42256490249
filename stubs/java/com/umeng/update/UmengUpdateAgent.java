// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). There is no update server:
// update() checks nothing.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	/** Would ask the update server for a newer version; the stand-in only logs. */
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check skipped: no update server");
	}
}
