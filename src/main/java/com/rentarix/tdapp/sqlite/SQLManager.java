/*
 * Keeps the app's local data in tdapp.db. Account info, the current profile and the cached home
 * links are each one JSON row in user_data, keyed by name. Followed people are stored in
 * attention, keyed by phone. Every save goes through put, which replaces any row with the same
 * name, so each key holds at most one value. Every read goes through get, which yields null for an
 * absent row, and Gson turns that null into a null object. getInstance reopens the helper when
 * CCPAppManager hands out a different Context object.
 */
package com.rentarix.tdapp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：账号信息、当前用户资料、首页链接（Site）的缓存、关注的人。
 * 前三者各为 user_data 表中的一行 JSON，关注的人按手机号存放。
 */
public class SQLManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "tdapp.db";
	private static final int DB_VERSION = 1;
	private static final String T_DATA = "user_data";
	private static final String T_ATTENTION = "attention";
	private static final String K_AUTH = "auth";
	private static final String K_PROFILE = "profile";
	private static final String K_SITE = "site";

	private static SQLManager mInstance;
	private final Context mContext;
	private final Gson mGson = new Gson();

	private SQLManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/** 应用（Context）换了的话重新打开 */
	public static synchronized SQLManager getInstance() {
		Context context = CCPAppManager.getContext();
		// Identity check: any other Context object, such as a new Application, gets a fresh
		// helper.
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new SQLManager(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, so put's CONFLICT_REPLACE overwrites the earlier auth, profile
		// or site row instead of adding a second one.
		db.execSQL("CREATE TABLE " + T_DATA + " (name TEXT PRIMARY KEY, value TEXT)");
		// phone is the primary key, so insertAttentionPerson with a phone already stored replaces
		// that person's JSON.
		db.execSQL("CREATE TABLE " + T_ATTENTION + " (phone TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables, with all their data, before recreating them.
		db.execSQL("DROP TABLE IF EXISTS " + T_DATA);
		db.execSQL("DROP TABLE IF EXISTS " + T_ATTENTION);
		onCreate(db);
	}

	/** 保存登录/注册得到的账号信息（只保留一个账号） */
	public void saveTableAfterAuth(ClientAuthInfo info) {
		put(K_AUTH, mGson.toJson(info));
	}

	/** 保存的账号信息，没有时为 null */
	public ClientAuthInfo queryClientAuthInfo() {
		return mGson.fromJson(get(K_AUTH), ClientAuthInfo.class);
	}

	/** 保存当前用户的资料 */
	public void insertTableAfterAuth(ConsultInfo info) {
		put(K_PROFILE, mGson.toJson(info));
	}

	/** 当前用户的资料，没有时为 null */
	public ConsultInfo queryConsultUserInfo() {
		return mGson.fromJson(get(K_PROFILE), ConsultInfo.class);
	}

	/** 头像上传后更新当前用户资料中的头像 id */
	public void updateConsultUserInfo(String photoId) {
		// Read-modify-write: only the photo id changes. With no profile stored, nothing is
		// written.
		ConsultInfo info = queryConsultUserInfo();
		if (info != null) {
			info.setPhoto(photoId);
			insertTableAfterAuth(info);
		}
	}

	/** 删除账号信息、用户资料、关注的人和聊天消息（站点缓存保留） */
	public void deleteUserDatas() {
		SQLiteDatabase db = getWritableDatabase();
		// Only the auth and profile rows are removed; the site row stays, so the cached home links
		// survive this call.
		db.delete(T_DATA, "name IN (?, ?)", new String[] { K_AUTH, K_PROFILE });
		db.delete(T_ATTENTION, null, null);
		// Chat messages live in im.db, so they are cleared through that database's own helper.
		IMessageSqlManager.getInstance().deleteAll();
	}

	public void updateSiteResponse(String json) {
		put(K_SITE, json);
	}

	/** 缓存的首页链接 JSON，没有时为 null */
	public String querySite() {
		return get(K_SITE);
	}

	public List<ConsultInfo> queryAttentionPeople() {
		List<ConsultInfo> list = new ArrayList<ConsultInfo>();
		Cursor c = getReadableDatabase().query(T_ATTENTION, new String[] { "value" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// Each value is a ConsultInfo serialised by insertAttentionPerson. The order is
				// whatever SQLite returns, since no ORDER BY is given.
				list.add(mGson.fromJson(c.getString(0), ConsultInfo.class));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 按手机号新增或更新一个关注的人 */
	public void insertAttentionPerson(ConsultInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("phone", info.getPhone());
		cv.put("value", mGson.toJson(info));
		getWritableDatabase().insertWithOnConflict(T_ATTENTION, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void put(String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("value", value);
		getWritableDatabase().insertWithOnConflict(T_DATA, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private String get(String name) {
		Cursor c = getReadableDatabase().query(T_DATA, new String[] { "value" }, "name = ?", new String[] { name }, null, null, null);
		try {
			// moveToFirst is false when no row has that name, which gives null. The finally closes
			// the cursor on both paths.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
