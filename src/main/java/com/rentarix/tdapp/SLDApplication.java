/*
 * Application subclass that holds process-wide state for the app: the singleton instance, the
 * current client auth info and voice helper, a forced-logout flag, an icon bitmap cache and a
 * static map of media documents. onCreate sets the instance, hands it to CCPAppManager, then
 * initialises the network, the crash handler, the dictionary table, the icon name table and the
 * update check. Icons flow from initIcons, which maps names to resource ids, through
 * getBitmapByCache, which decodes on demand into soft references, to onLowMemory, which recycles
 * and clears them. Auth info stored by setClientAuthInfo gates initVoipHelper and is dropped again
 * by clientAccountLogout.
 */
package com.rentarix.tdapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.brinofen.phone.core.voice.CCPCall;
import com.rentarix.tdapp.io.CrashHandler;
import com.rentarix.tdapp.pluge.callback.RLVoiceHelper;
import com.rentarix.tdapp.pluge.exception.HandlerException;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.model.Document;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.sqlite.DictionaryTable;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.LogUtil;
import com.rentarix.tdapp.util.ProtocolUtil;
import com.rentarix.tdapp.util.SCConfig;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SLDApplication extends Application {

	/**
	 * Set in onCreate and null before it runs.
	 */
	private static SLDApplication mInstance = null;
	/** 是否被踢*/
	private boolean forceLogout = false;
	
	private RLVoiceHelper rlVoiceHelper;
	private ClientAuthInfo clientAuthInfo;
	
	// 加载icon 引入软引用避免OOM
	private final HashMap<String, SoftReference<Bitmap>> iconsCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Icon name to drawable resource id, filled once by initIcons.
	 */
	private final HashMap<String, Integer> iconKeyValue = new HashMap<String, Integer>();
	// 多媒体消息
	public static HashMap<String, Document> sMediaMsgMap = new HashMap<String, Document>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so getInstance already returns this object during the
		// initialisation calls below.
		mInstance = this;
		CCPAppManager.setContext(mInstance);
		ProtocolUtil.initNetwork(this);
		initBugReport();
		DictionaryTable.getInstance();
		// Fills the name table that getBitmapByCache resolves names through, so it has to run
		// before any icon is requested.
		initIcons();
		UmengUpdateAgent.update(this);
	}
	
	private void initBugReport() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		LogUtil.d("Application started.");
	}

	public void sendBroadcast(String action) {
		Intent i = new Intent(action);
		sendBroadcast(i);
	}

	public static SLDApplication getInstance() {
		return mInstance;
	}
	
	public RLVoiceHelper getRlVoiceHelper() {
		return rlVoiceHelper;
	}

	public void setRlVoiceHelper(RLVoiceHelper rlVoiceHelper) {
		this.rlVoiceHelper = rlVoiceHelper;
	}
	
	public void setLogout(boolean flag){
		this.forceLogout = flag;
	}

	public boolean isLogout() {
		return forceLogout;
	}
	
	public ClientAuthInfo getClientAuthInfo() {
		return clientAuthInfo;
	}
	
	public TelephonyManager getTelephonyManager() {
		// Looked up from the application context on every call rather than cached.
		TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager;
	}
	
	/**
	 * 获取手机号码
	 * */
	public String getPhoneNumber(){
		return getTelephonyManager().getLine1Number();
	}
	
	public String getIMEI() {
		return getTelephonyManager().getDeviceId();
	}

	public String getCountryCode(){
		// Fixed value that does not depend on the SIM or the TelephonyManager.
		return "+86";
	}
	
	public String getIMSI(){
		return getTelephonyManager().getSubscriberId();
	}
	
	/**
	 * 获取设备标识，固定返回默认值
	 */
	public String getMacAddr() {
		String macAddress = "111111111111";
		return macAddress;
	}
	
	/**
	 * Releases any previous auth info, then keeps a clone of the argument rather than the argument
	 * itself. A null argument just clears the field. If cloning throws, the old value has already
	 * been released and nulled, so the field ends up null.
	 */
	public void setClientAuthInfo(ClientAuthInfo clientAuthInfo) {
		try {
			if(clientAuthInfo != null) {
				if(this.clientAuthInfo != null) {
					this.clientAuthInfo.release();
					this.clientAuthInfo = null;
				}
				this.clientAuthInfo = clientAuthInfo.clone();
			} else {
				this.clientAuthInfo = clientAuthInfo;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases and drops the auth info, marks the app inactive through Global and broadcasts the
	 * logout action. Any exception along the way is printed and rethrown wrapped in
	 * HandlerException.
	 */
	public void clientAccountLogout() throws HandlerException, SQLException {
		try {
			if(clientAuthInfo != null) {
				clientAuthInfo.release();
				clientAuthInfo = null;
			}
			Global.IsActive = false;
			sendBroadcast(new Intent("com.brinofen.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT"));
		} catch (Exception e) {
			e.printStackTrace();
			throw new HandlerException(e);
		}
	}

    public int getAppVersionCode() {
        int versioncode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            Log.e("CASApplication", "getAppVersionCode:Exception", e);
        }
        // Stays 0 when the package lookup throws.
        return versioncode;
    }
    
    /**
     * 获取总机地址
     */
    public String getIcallServer() {
    	String result = SCConfig.getString("icall_server");
    	// A null or empty configured value falls back to the bundled default string;
    	// getPrivateCloud below follows the same rule for its own key.
    	if(TextUtils.isEmpty(result)) {
    		result = getString(R.string.icall_server_address_default);
    	}
    	return result;
    }
    
    /**
     * 获取私有云地址
     */
    public String getPrivateCloud() {
    	String result = SCConfig.getString("private_cloud");
    	if(TextUtils.isEmpty(result)) {
    		result = getString(R.string.icall_private_cloud_default);
    	}
    	return result;
    }
    
    /**
     * Does nothing until client auth info is set. It reuses an existing helper or takes the shared
     * instance. Only when that helper has no device yet does it shut CCPCall down and then
     * register again.
     */
    public void initVoipHelper() {
    	if(clientAuthInfo != null) {
			if(rlVoiceHelper == null) {
				rlVoiceHelper = RLVoiceHelper.getInstance();
			} else {
				LogUtil.w("[CASApplication] rlVoiceHelper exist.");
			}
			
			if(rlVoiceHelper.getDevice() == null) {
				CCPCall.shutdown();
				rlVoiceHelper.registerCCP();
			}
		}
    }
    
	/**
	 * 根据图片名称获取图片
	 */
	public Bitmap getBitmapByCache(String imageName) {
		Bitmap bmp = null;
		if (!TextUtils.isEmpty(imageName)) {
			SoftReference<Bitmap> softReference = iconsCache.get(imageName);
			// A missing entry, or one whose bitmap the collector has cleared, is decoded again
			// from the resource id found by name and cached anew. An empty name returns null
			// without touching the cache.
			if (softReference == null || softReference.get() == null) {
				bmp = BitmapFactory.decodeResource(this.getResources(), iconKeyValue.get(imageName));
				iconsCache.put(imageName, new SoftReference<Bitmap>(bmp));
			} else if (softReference != null) {
				bmp = softReference.get();
			}
		}
		return bmp;
	}
	
	public int getCacheBitmapSize() {
		return iconsCache.size();
	}
	
	public boolean isIconCache(String name){
		// True when a reference entry exists for the name, even if its bitmap has since been
		// cleared.
		return iconsCache.containsKey(name) && iconsCache.get(name) != null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (iconsCache != null) {
			// 循环回收bitmap
			Iterator<SoftReference<Bitmap>> iter = iconsCache.values()
					.iterator();
			// Each bitmap that is still reachable is recycled before the map is cleared, so the
			// next getBitmapByCache call decodes it afresh.
			while (iter.hasNext()) {
				SoftReference<Bitmap> sr = iter.next();
				if (sr != null && sr.get() != null) {
					sr.get().recycle();
				}
			}
			iconsCache.clear();
		}
		PinyinHelper.release();
	}

	/**
	 * 通過反射動態獲取圖片名稱
	 */
	private void initIcons() {
		Class<?> c = R.drawable.class;
		Field[] fields = c.getDeclaredFields();
		if (fields != null) {
			LogUtil.d("[CASApplication] get all icons by reflect: " + fields.length);
			for (Field field : fields) {
				try {
					String name = field.getName();
					// Only drawables whose names start with icon_ are recorded. getInt is given
					// the class object, but R fields are static, so reflection ignores that
					// argument.
					if (name.startsWith("icon_")) {
						int resId = field.getInt(c);
						iconKeyValue.put(name, resId);
						LogUtil.v("[CASApplication] get a icon by name: " + name);
					}
				} catch (Exception e) {
					// A field that cannot be read is skipped, so the remaining icons still load.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * A null key returns null without a map lookup. The map is static, so every caller in the
	 * process shares its contents.
	 */
	public Document getMediaData(String key) {
		if (key != null) {
			return sMediaMsgMap.get(key);
		} else {
			return null;
		}
	}

	public void putMediaData(String key, Document obj) {
		// Null keys and null documents are ignored, so this method never adds a null entry.
		if (key != null && obj != null) {
			sMediaMsgMap.put(key, obj);
		}
	}

	public void removeMediaData(String key) {
		if (key != null) {
			sMediaMsgMap.remove(key);
		}
	}
	
	public HashMap<String, Document> getMediaMsgMap() {
		return sMediaMsgMap;
	}
}
