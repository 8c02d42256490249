/*
 * Opens a link with an ACTION_VIEW intent, either from explicit arguments or from a JSON object
 * whose keys are looked up by alias. Auth and token flags travel as extras with the value "1" and
 * are left out when false; an empty url opens nothing.
 */
package com.rentarix.tdapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class UriUtils {
	
	private static final String[] Json_Key_Urls = new String[] {"url", "href", "src"};
	private static final String[] Json_Key_Names = new String[] {"name", "title", "text"};
	
	/**
	 * Returns the value of the first name present in json, trying the names in order; getString
	 * turns a number into text, so "isAuth": 1 reads as "1". Null json, no match or an error all
	 * give the empty string.
	 */
	private static String getJsonValue(JSONObject json, String... names) {
		if(null == json) return "";
		try {
			for(String name : names) {
				if(json.has(name)) {
					return json.getString(name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static void openUrl(Context context, String url, String name, boolean isAuth, boolean isToken) {
		if(TextUtil.isEmpty(url)) return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		if(isAuth) {
			intent.putExtra("isAuth", "1");
		}
		if(isToken) {
			intent.putExtra("isToken", "1");
		}
		context.startActivity(intent);
	}
	
	public static void openUrl(Context context, JSONObject json) {
		try {
			String url = getJsonValue(json, Json_Key_Urls);
			String name = getJsonValue(json, Json_Key_Names);
			String isAuth = getJsonValue(json, "isAuth");
			// Only "1" or "true", in any letter case, counts as set; "yes" or a missing key gives
			// false.
			isAuth = isAuth.equalsIgnoreCase("1")||isAuth.equalsIgnoreCase("true") ? "1":"0";
			String isToken = getJsonValue(json, "isToken");
			isToken = isToken.equalsIgnoreCase("1")||isToken.equalsIgnoreCase("true") ? "1":"0";
			openUrl(context, url, name, isAuth.equals("1"), isToken.equals("1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
