/*
 * Local SQLite copy of the triage dictionaries, body parts and symptoms, kept in two tables
 * without keys. Each update method replaces a whole table inside one transaction. The query
 * methods read rows back ordered by rowid, which is insertion order, so lists come out in the
 * order they were stored. getInstance keeps one instance for the Context that CCPAppManager
 * currently returns.
 */
package com.rentarix.tdapp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentarix.tdapp.bean.jsonbean.HumanPart;
import com.rentarix.tdapp.bean.jsonbean.HumanSymptom;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能导诊字典: 人体部位和症状, filled by Global.updateDicData() from the server.
 */
public class DictionaryTable {

	private static final String DB_NAME = "dictionary.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_PART = "human_part";
	private static final String TABLE_SYMP = "human_symptom";

	private static DictionaryTable mInstance;
	private final Context mContext;
	private final DbHelper mHelper;

	private DictionaryTable(Context context) {
		mContext = context;
		mHelper = new DbHelper(context);
	}

	public static synchronized DictionaryTable getInstance() {
		Context context = CCPAppManager.getContext();
		// a new Application (a new process) opens its own database
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new DictionaryTable(context);
		}
		return mInstance;
	}

	/**
	 * Parts for that sex (HumanPart.SEX_MALE / SEX_FEMALE) together with the parts common to both;
	 * any other value (LbdzUI passes -1 when no sex was chosen) gives every part. Server order.
	 */
	public List<HumanPart> queryHumanPart(int sex) {
		List<HumanPart> list = new ArrayList<HumanPart>();
		Cursor c;
		// Example with SEX_MALE: rows whose sex is SEX_MALE or SEX_ALL are returned, and
		// female-only parts are not.
		if (sex == HumanPart.SEX_MALE || sex == HumanPart.SEX_FEMALE) {
			c = mHelper.getReadableDatabase().query(TABLE_PART, null, "sex = ? OR sex = ?",
					new String[] { String.valueOf(sex), String.valueOf(HumanPart.SEX_ALL) }, null, null, "rowid");
		} else {
			c = mHelper.getReadableDatabase().query(TABLE_PART, null, null, null, null, null, "rowid");
		}
		try {
			while (c.moveToNext()) {
				HumanPart hp = new HumanPart();
				// Columns are looked up by name, so their position in the table does not matter.
				hp.setId(c.getInt(c.getColumnIndex("id")));
				hp.setPartName(c.getString(c.getColumnIndex("part_name")));
				hp.setSex(c.getInt(c.getColumnIndex("sex")));
				list.add(hp);
			}
		} finally {
			// The cursor is closed in finally, so an exception while reading does not leave it
			// open.
			c.close();
		}
		return list;
	}

	/**
	 * Symptoms of a part, server order; empty when it has none.
	 */
	public List<HumanSymptom> queryHumanSymp(int partId) {
		List<HumanSymptom> list = new ArrayList<HumanSymptom>();
		Cursor c = mHelper.getReadableDatabase().query(TABLE_SYMP, null, "part_id = ?",
				new String[] { String.valueOf(partId) }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				HumanSymptom hs = new HumanSymptom();
				hs.setId(c.getInt(c.getColumnIndex("id")));
				hs.setSymptomName(c.getString(c.getColumnIndex("symptom_name")));
				hs.setPartId(c.getInt(c.getColumnIndex("part_id")));
				list.add(hs);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Replaces every part with the given ones.
	 */
	public void updateHumanParts(List<HumanPart> parts) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts commit together: if anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old rows remain. With no
			// key on the table, duplicate ids are stored as given.
			db.delete(TABLE_PART, null, null);
			for (HumanPart hp : parts) {
				ContentValues cv = new ContentValues();
				cv.put("id", hp.getId());
				cv.put("part_name", hp.getPartName());
				cv.put("sex", hp.getSex());
				db.insert(TABLE_PART, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces every symptom with the given ones.
	 */
	public void updateHumanSymptoms(List<HumanSymptom> symptoms) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Same pattern as for parts. The two tables are updated separately, so one can be
			// replaced while the other still holds older rows.
			db.delete(TABLE_SYMP, null, null);
			for (HumanSymptom hs : symptoms) {
				ContentValues cv = new ContentValues();
				cv.put("id", hs.getId());
				cv.put("symptom_name", hs.getSymptomName());
				cv.put("part_id", hs.getPartId());
				db.insert(TABLE_SYMP, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Creates both tables the first time dictionary.db is opened.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_PART + " (id INTEGER, part_name TEXT, sex INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_SYMP + " (id INTEGER, symptom_name TEXT, part_id INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DB_VERSION drops both tables and recreates them empty, so the dictionary
			// stays empty until the next update call.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PART);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYMP);
			onCreate(db);
		}
	}
}
