package com.rentarix.tdapp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinofen.phone.core.voice.model.im.InstanceMsg;
import com.rentarix.tdapp.SLDApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息数据库 (im.db): every message sent or received, keyed by the contact's VoIP id.
 */
public class IMessageSqlManager extends SQLiteOpenHelper {

	/**
	 * Messages live in their own database, apart from tdapp.db. SQLManager.deleteUserDatas clears
	 * them through deleteAll.
	 */
	private static final String DB_NAME = "im.db";
	/**
	 * Raising DB_VERSION runs onUpgrade, which drops im_message and every stored message with it.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "im_message";

	private static IMessageSqlManager mInstance;
	private final Context mContext;

	/** One stored message: the SDK message, the contact it belongs to, and whether we sent it. */
	public static class IMessage {
		public final InstanceMsg msg;
		public final String contact;
		public final boolean isSend;

		IMessage(InstanceMsg msg, String contact, boolean isSend) {
			this.msg = msg;
			this.contact = contact;
			this.isSend = isSend;
		}
	}

	/**
	 * Synchronized, so two threads asking at once get the same helper.
	 */
	public static synchronized IMessageSqlManager getInstance() {
		// a new Application (a new process, or a new test) opens its own database
		if (mInstance == null || mInstance.mContext != SLDApplication.getInstance()) {
			mInstance = new IMessageSqlManager(SLDApplication.getInstance());
		}
		return mInstance;
	}

	private IMessageSqlManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id AUTOINCREMENT follows insertion order. Every query sorts by _id, not date, so the
		// order shown is the order messages were stored.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, "
				+ "contact TEXT, sender TEXT, receiver TEXT, text TEXT, date INTEGER, is_send INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade keeps no data: the table is dropped and created empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Stores msg under the contact's VoIP id; isSend: we sent it. */
	public long insert(InstanceMsg msg, String contact, boolean isSend) {
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.msgId);
		values.put("contact", contact);
		values.put("sender", msg.sender);
		values.put("receiver", msg.receiver);
		values.put("text", msg.text);
		values.put("date", msg.date);
		values.put("is_send", isSend ? 1 : 0);
		// Returns the new row's _id, or -1 if SQLite rejected the insert.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/** 删除所有消息（换账号、被踢时） */
	public void deleteAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	/** The conversation with contact, oldest first. */
	public List<IMessage> queryMessages(String contact) {
		Cursor c = getReadableDatabase().query(TABLE, null, "contact=?", new String[] { contact },
				null, null, "_id ASC");
		return read(c);
	}

	/** The latest message of every contact, newest conversation first. */
	public List<IMessage> queryLastMessages() {
		// GROUP BY contact keeps one MAX(_id) per contact, so each contact's last stored message
		// comes out once. Example: A has rows 1 and 3, B has row 2; the result is row 3, then row
		// 2.
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE _id IN "
				+ "(SELECT MAX(_id) FROM " + TABLE + " GROUP BY contact) ORDER BY _id DESC", null);
		return read(c);
	}

	/**
	 * Columns are read by name, so their order in the table does not matter. The cursor is closed
	 * even if reading throws.
	 */
	private List<IMessage> read(Cursor c) {
		List<IMessage> list = new ArrayList<IMessage>();
		try {
			while (c.moveToNext()) {
				InstanceMsg msg = new InstanceMsg(c.getString(c.getColumnIndex("msg_id")),
						c.getString(c.getColumnIndex("sender")), c.getString(c.getColumnIndex("receiver")),
						c.getString(c.getColumnIndex("text")), c.getLong(c.getColumnIndex("date")));
				// is_send is stored as 1 or 0; any other value reads as a received message.
				list.add(new IMessage(msg, c.getString(c.getColumnIndex("contact")),
						c.getInt(c.getColumnIndex("is_send")) == 1));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
