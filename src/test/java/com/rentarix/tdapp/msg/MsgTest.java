/*
 * Tests messaging and following for patient and doctor accounts. They cover the message and
 * following views on the main screen, conversations built from received messages, chat, reloading
 * the following list by pull, person details, QR scan results and follow or unfollow. Each test
 * logs in through open, which also waits until RLVoiceHelper reports online; lists are then read
 * back from their visible rows as strings. Incoming messages go through receive straight into the
 * device's onReceive. Following changes reach the test server either by its HTTP address or by the
 * screens' buttons.
 */
package com.rentarix.tdapp.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.core.voice.CCPCall;
import com.brinofen.phone.core.voice.model.im.InstanceMsg;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.pluge.callback.RLVoiceHelper;
import com.rentarix.tdapp.sqlite.IMessageSqlManager;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.ui.ChattingUI;
import com.rentarix.tdapp.ui.PersonDetailUI;
import com.rentarix.tdapp.ui.QRResultUI;
import com.rentarix.tdapp.ui.QrCodeResultsActivity;
import com.rentarix.tdapp.util.SCConfig;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class MsgTest extends ServerTestBase {
	private static final String PATIENT = "13800000002";
	/**
	 * Each contact id is "8001" followed by a mobile number; LI ends in 13800000001, the number
	 * the chat test passes as user_mobile.
	 */
	private static final String LI = "800113800000001";
	private static final String WANG = "800113800000003";
	/**
	 * The main screen of the latest open; bar, list and conversations all read views from it.
	 */
	private Activity mMain;

	@Test
	public void barIconsSwitchViewsAndConversationsListLatestPerContact() throws Exception {
		open(PATIENT);
		View msg = mMain.findViewById(R.id.fl_msg), att = mMain.findViewById(R.id.fl_attention);
		View scan = bar(R.id.iv_qrscan);
		// The attention icon shows the following view and the scan icon; the message icon shows
		// the message view and hides the scan icon.
		tapBar(R.id.iv_homebar_attention);
		assertTrue(att.isShown() && !msg.isShown() && scan.getVisibility() == View.VISIBLE);
		settle(() -> rows().size() == 1);
		tapBar(R.id.iv_homebar_msg);
		assertTrue(msg.isShown() && !att.isShown() && scan.getVisibility() == View.GONE);
		receive(LI, "在吗");
		receive(WANG, "你好");
		// Three messages from two senders give two rows, the latest text for each, with the last
		// sender first; the followed contact shows by name, the other by its raw id.
		receive(LI, "明天复诊");
		settle(() -> conversations().size() == 2);
		assertEquals(List.of("李明:明天复诊", WANG + ":你好"), conversations());
		ListView lv = mMain.findViewById(R.id.lv_msg);
		// Tapping the first row starts ChattingUI with that contact's id as recipients and the
		// name as contact_user.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent chat = nextStarted();
		assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
		assertEquals(LI, chat.getStringExtra("recipients"));
		assertEquals("李明", chat.getStringExtra("contact_user"));
	}

	@Test
	public void followingListIsSavedAndReloadedByPull() throws Exception {
		openFollowing(PATIENT);
		assertEquals(List.of("l:李明"), rows());
		assertEquals("李明", SQLManager.getInstance().queryAttentionPeople().get(0).getName());
		// The follow is added straight through the server's HTTP address; the pull then reloads
		// the list, which must show both contacts with their letter headers and end with the
		// spinner stopped.
		new URL(mServer.address() + "icallpm/attention/add?doctorPhone=13800000003&patientPhone=" + PATIENT)
				.openStream().close();
		pull();
		settle(() -> rows().equals(List.of("l:李明", "w:王芳")));
		assertFalse(list().isRefreshing());
	}

	@Test
	public void personDetailSendsMessageAndUnfollows() throws Exception {
		openFollowing(PATIENT);
		Activity detail = tapRow(0);
		assertEquals("李明", text(detail, R.id.tv_name));
		assertEquals("擅长:头痛、眩晕、脑血管病", text(detail, R.id.tv_goodat));
		detail.findViewById(R.id.bt_send_message).performClick();
		assertEquals(LI, nextStarted().getStringExtra("recipients"));
		unfollow(detail);
	}

	@Test
	public void scannedCodeShowsTheUserToFollow() throws Exception {
		openFollowing(PATIENT);
		// a doctor's code holds the address that the server's qrcode reply gives
		String code = new JSONObject(new String(new URL(mServer.address() + "icallpm/message/icall/qrcode/" + WANG)
				.openStream().readAllBytes(), "UTF-8")).getString("url");
		Activity result = start(scanned(code));
		assertEquals("王芳", text(result, R.id.tv_name));
		follow(result, List.of("l:李明", "w:王芳"));
	}

	@Test
	public void chatShowsSendsAndReceivesMessages() throws Exception {
		open(PATIENT);
		receive(LI, "在吗");
		settle(() -> conversations().size() == 1);
		Activity chat = start(new Intent(mMain, ChattingUI.class).putExtra("user_mobile", "13800000001")
				.putExtra("contact_user", "李明").putExtra("recipients", LI));
		assertEquals("李明", ((TextView) chat.getActionBar().getCustomView().findViewById(R.id.tv_title)).getText());
		((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好");
		chat.findViewById(R.id.bt_chat_send).performClick();
		settle(() -> texts(chat.findViewById(R.id.lv_chat), R.id.tv_chat_text).size() == 2);
		assertTrue(IMessageSqlManager.getInstance().queryMessages(LI).get(1).isSend);
		receive(LI, "好的");
		settle(() -> texts(chat.findViewById(R.id.lv_chat), R.id.tv_chat_text).size() == 3);
		assertEquals(List.of("在吗", "你好", "好的"), texts(chat.findViewById(R.id.lv_chat), R.id.tv_chat_text));
		assertEquals(List.of(LI + ":好的"), conversations());
	}

	/** the saved list when the server gives nothing; names with no spelling go under # */
	@Test
	@Config(qualifiers = "h1600dp")
	public void savedListInPinyinOrderWithLetterHeaders() throws Exception {
		open(PATIENT);
		for (String name : new String[] { "张三", "123", "Bob", "刘洋", "？", "李明", "王芳" }) {
			ConsultInfo c = new ConsultInfo();
			c.setName(name);
			c.setPhone(name);
			SQLManager.getInstance().insertAttentionPerson(c);
		}
		// The dead address leaves only the saved list, sorted by spelling; names with no spelling
		// go under "#", and a header shows only on the first row of each letter.
		SCConfig.putString("icall_server", "http://127.0.0.1:1/");
		tapBar(R.id.iv_homebar_attention);
		settle(() -> rows().size() == 7);
		assertEquals(List.of("#:123", "？", "b:Bob", "l:李明", "刘洋", "w:王芳", "z:张三"), rows());
		assertFalse(list().isRefreshing());
	}

	/** a doctor lists, follows and unfollows patients (the doctor-side calls) */
	@Test
	public void doctorFollowsAndUnfollowsPatients() throws Exception {
		openFollowing("13800000003");
		assertEquals(List.of(), rows());
		// The doctor scans the patient's contact id, follows from the result screen and then
		// unfollows from the detail screen.
		follow(start(scanned("800113800000002")), List.of("z:张三"));
		unfollow(tapRow(0));
	}

	/** with no user info stored (attention() says so on a tap) */
	@Test
	public void scannedAndFollowedUsersShowWithoutTheUsersInfo() throws Exception {
		ConsultInfo li = new ConsultInfo();
		li.setName("李明");
		// Both screens are started with a ConsultInfo holding only a name and must still show that
		// name.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), QRResultUI.class).putExtra(QRResultUI.CONSULTINFO, li);
		assertEquals("李明", text(start(in), R.id.tv_name));
		in.setClass(RuntimeEnvironment.getApplication(), PersonDetailUI.class).putExtra(PersonDetailUI.TAGINTENT, li);
		assertEquals("李明", text(start(in), R.id.tv_name));
	}

	@Test
	public void codeNamingNoUserOpensTheErrorScreen() throws Exception {
		openFollowing(PATIENT);
		// A code naming no known user must lead to QrCodeResultsActivity.
		assertEquals(QrCodeResultsActivity.class.getName(), scanned("800100000000000").getComponent().getClassName());
	}

	// ---- helpers ----

	private void open(String mobile) throws Exception {
		// The IM client is shut down and the looper settled before logging in, so a connection
		// from an earlier test is not carried over.
		CCPCall.shutdown();
		settle();
		mMain = login(mobile, "123456");
		mMain.findViewById(R.id.iv_msg).performClick();
		settle(() -> RLVoiceHelper.getInstance().isOnline());
	}

	private void openFollowing(String mobile) throws Exception {
		open(mobile);
		tapBar(R.id.iv_homebar_attention);
		settle(() -> !list().isRefreshing());
	}

	/** a finger pulling the list down */
	private void pull() {
		// Each pair is an action and a y value, all at x 10 and time 0: a press at 0, small moves
		// to 50 and 60, then a jump to 2000 and release, pulling well past the refresh distance.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 50 },
				{ MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } };
		for (int[] m : moves) {
			list().dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 10, m[1], 0));
		}
	}

	private View bar(int id) {
		return mMain.getActionBar().getCustomView().findViewById(id);
	}

	private void tapBar(int id) {
		bar(id).performClick();
		settle();
	}

	private static void receive(String from, String text) {
		// The message, addressed to the patient's contact id, is handed to the device's onReceive
		// as if it had come over the network.
		RLVoiceHelper.getInstance().getDevice().onReceive(new InstanceMsg(text, from, "800113800000002", text, 0));
	}

	private Intent scanned(String code) {
		tapBar(R.id.iv_qrscan);
		Intent scan = nextStarted();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scan result is delivered to the main screen, and the screen it then starts is taken
		// once the looper has settled.
		shadowOf(mMain).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		// A one-element array holds the result because the lambda may only capture effectively
		// final locals.
		Intent[] next = new Intent[1];
		settle(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private void follow(Activity result, List<String> after) {
		result.findViewById(R.id.bt_attention).performClick();
		// The result screen finishes once the server has answered; then the success toast must
		// show and the list must come to the expected rows.
		settle(result::isFinishing);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		settle(() -> rows().equals(after));
	}

	private void unfollow(Activity detail) {
		detail.findViewById(R.id.bt_cancel_attention).performClick();
		settle(detail::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		settle(() -> rows().isEmpty());
	}

	private Activity tapRow(int i) throws Exception {
		ListView lv = list().getRefreshableView();
		for (int c = 0; c < lv.getChildCount(); c++) {
			View panel = lv.getChildAt(c).findViewById(R.id.contact_list_item_panel);
			// i counts down only over rows with a contact panel, so header-only rows are skipped;
			// once i is below 0 no further panel is clicked.
			if (panel != null && i-- == 0) {
				panel.performClick();
			}
		}
		return start(nextStarted());
	}

	private static Activity start(Intent intent) throws Exception {
		// Builds whatever activity class the intent names, found by reflection, and brings it up
		// with that intent.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private PullToRefreshListView list() {
		return mMain.findViewById(R.id.contact_listview);
	}

	/** the following list as shown: "letter:name" where a letter header shows */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		ListView lv = list().getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView name = lv.getChildAt(i).findViewById(R.id.contact_list_item_name);
			TextView letter = lv.getChildAt(i).findViewById(R.id.contact_list_item_letter);
			if (name != null) {
				// Gives "l:李明" when the row shows its letter header and the bare name otherwise,
				// e.g. "刘洋" under the same letter.
				rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + ":" : "") + name.getText());
			}
		}
		return rows;
	}

	/** the conversations view as shown: "name:latest text" */
	private List<String> conversations() {
		List<String> names = texts(mMain.findViewById(R.id.lv_msg), R.id.tv_conversation_name);
		List<String> msgs = texts(mMain.findViewById(R.id.lv_msg), R.id.tv_conversation_text);
		for (int i = 0; i < names.size(); i++) {
			// Names and texts are paired by index, so both lists must come from the same rows in
			// the same order.
			names.set(i, names.get(i) + ":" + msgs.get(i));
		}
		return names;
	}

	private static List<String> texts(ListView lv, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(id);
			texts.add(tv.getText().toString());
		}
		return texts;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
