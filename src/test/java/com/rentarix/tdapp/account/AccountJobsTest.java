/*
 * Runs registration, login, password reset, restart, logout, kick-off and connection loss through
 * the real screens. Each step waits on the main looper for a started activity, a toast or a change
 * in state. The small helpers below wrap ServerTestBase's settle and nextStarted so that each step
 * reads as one call. Before each test the voice SDK is shut down, so no connection from an earlier
 * test carries over.
 */
package com.rentarix.tdapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinofen.phone.core.voice.CCPCall;
import com.brinofen.phone.core.voice.DeviceListener;
import com.rentarix.tdapp.Launcher;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.pluge.callback.RLVoiceHelper;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.ui.HospitalMainUI;
import com.rentarix.tdapp.ui.LoginUI;
import com.rentarix.tdapp.ui.RegisterUI;
import com.rentarix.tdapp.ui.SetPasswordUI;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.LoginStateUtil;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, through the real screens against the server stand-in. */
public class AccountJobsTest extends ServerTestBase {

	@Before
	public void resetSdk() {
		// Each test begins with the voice SDK offline, as a freshly started process would.
		CCPCall.shutdown();
		settle();
	}

	/**
	 * Waits up to 200 rounds of 50 ms, about 10 seconds, for the next started activity and returns
	 * its intent; if none comes, settle fails with "timed out".
	 */
	static Intent started() {
		Intent[] next = new Intent[1];
		settle(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** drops the activities started so far */
	static void drain() {
		settle();
		// Pops intents until the queue is empty, so a later started() or Launcher.launch sees only
		// activities started after this point.
		while (nextStarted() != null) {
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Passes once the latest toast has exactly this text.
	 */
	static void toast(String text) {
		settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Clicks a button on the most recently shown AlertDialog, e.g. BUTTON_POSITIVE for its confirm
	 * button.
	 */
	static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	@Test
	public void registerNewNumberByCode() throws Exception {
		RegisterUI reg = Robolectric.buildActivity(RegisterUI.class).setup().get();
		type(reg, R.id.phoneText, "13900000009");
		type(reg, R.id.passwordText, "abcd");
		reg.findViewById(R.id.make_sure).performClick();
		SetPasswordUI code = (SetPasswordUI) open(started());
		TextView getCode = (TextView) code.findViewById(R.id.getCodeBtn);
		toast("已发送验证码");
		// The countdown label first reads 59 seconds, and the button must stay disabled while it
		// runs.
		settle(() -> getCode.getText().toString().equals("59秒后重新获取"));
		assertFalse(getCode.isEnabled());
		type(code, R.id.authcodeText, mServer.lastCode("13900000009"));
		code.findViewById(R.id.next_btn).performClick();
		// The code step ends in a dialog, and its positive button leads on to HospitalMainUI.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(open(started()) instanceof HospitalMainUI);
		assertEquals("13900000009", SQLManager.getInstance().queryClientAuthInfo().getMobile());
		// The voice connection can come online after the screen change, so the test waits for it.
		settle(() -> RLVoiceHelper.getInstance().isOnline());
	}

	@Test
	public void logInStoresTheProfile() throws Exception {
		assertTrue(login("13800000002", "123456") instanceof HospitalMainUI);
		// Global.consultUserInfo reads the profile that login waited to see stored.
		settle(() -> Global.consultUserInfo() != null);
		assertEquals("张三", Global.consultUserInfo().getName());
		assertEquals("800113800000002", SQLManager.getInstance().queryClientAuthInfo().getVoipId());
		assertTrue(LoginStateUtil.wasLogin());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		// The first login stores auth info for another number, so the later check for 13800000002
		// shows that the reset replaced it.
		login("13800000001", "123456");
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		login.findViewById(R.id.forgotPwdText).performClick();
		Activity phone = open(started());
		type(phone, R.id.phoneText, "13800000002");
		phone.findViewById(R.id.tv_right).performClick();
		SetPasswordUI code = (SetPasswordUI) open(started());
		toast("已发送验证码");
		type(code, R.id.authcodeText, mServer.lastCode("13800000002"));
		code.findViewById(R.id.next_btn).performClick();
		Activity pass = open(started());
		type(pass, R.id.passwordText, "654321");
		type(pass, R.id.againPasswordText, "654321");
		pass.findViewById(R.id.tv_right).performClick();
		toast("重置密码成功");
		// The reset ends on a newly opened screen that must still be open.
		assertFalse(open(started()).isFinishing());
		assertEquals("13800000002", SQLManager.getInstance().queryClientAuthInfo().getMobile());
		assertTrue(login("13800000002", "654321") instanceof HospitalMainUI);
		// After the reset, the old password must be refused with a toast.
		Activity old = Robolectric.buildActivity(LoginUI.class).setup().get();
		type(old, R.id.userNameText, "13800000002");
		type(old, R.id.passwdText, "123456");
		old.findViewById(R.id.btnLogin).performClick();
		toast("密码错误");
	}

	@Test
	public void startAgainWhileLoggedIn() throws Exception {
		login("13800000001", "123456");
		// the process ends: the SDK and the in-memory auth info go
		CCPCall.shutdown();
		// A shutdown while logged in starts LoginUI; draining that intent keeps Launcher.launch to
		// the activities of the cold start.
		drain();
		// With the in-memory auth cleared, the launch has to rebuild it from the database; the
		// checks below look at the VoIP id and the reconnect.
		SLDApplication.getInstance().setClientAuthInfo(null);
		assertTrue(Launcher.launch() instanceof HospitalMainUI);
		assertEquals("800113800000001", SLDApplication.getInstance().getClientAuthInfo().getVoipId());
		assertTrue(RLVoiceHelper.getInstance().isOnline());
	}

	@Test
	public void logOutFromThePersonalPage() throws Exception {
		Activity main = login("13800000002", "123456");
		main.findViewById(R.id.tv_personal).performClick();
		main.findViewById(R.id.ll_login_out).performClick();
		// Confirms the logout dialog.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(open(started()) instanceof LoginUI);
		assertTrue(main.isFinishing());
		assertFalse(LoginStateUtil.wasLogin());
		// Drops the leftover LoginUI intent so that Launcher.launch follows only the starts it
		// causes itself.
		drain();
		assertTrue(Launcher.launch() instanceof LoginUI);
	}

	@Test
	public void kickOffDeletesTheUserData() throws Exception {
		Activity main = login("13800000002", "123456");
		// The session must be online first; createDevice with the same VoIP id then must send this
		// device back to LoginUI, and the proxy listener returns null for every callback, so the
		// second device reacts to nothing.
		settle(() -> RLVoiceHelper.getInstance().isOnline());
		// the same VoIP id logs in on another device
		CCPCall.createDevice((DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DeviceListener.class }, (p, m, a) -> null), "800113800000002", "x");
		assertTrue(open(started()) instanceof LoginUI);
		assertTrue(main.isFinishing());
		assertNull(SQLManager.getInstance().queryClientAuthInfo());
	}

	@Test
	public void lostConnectionShowsLogin() throws Exception {
		Activity main = login("13800000002", "123456");
		settle(() -> RLVoiceHelper.getInstance().isOnline());
		// Taking the SDK down while online stands in for a lost connection; the app must answer by
		// opening LoginUI and finishing the home screen.
		CCPCall.shutdown();
		assertTrue(open(started()) instanceof LoginUI);
		assertTrue(main.isFinishing());
	}
}
