/*
 * Checks the input rules of the account screens against the test server of ServerTestBase: how
 * numbers are formatted and checked, and the refusals on login, register and password reset for
 * bad or unknown input. It also covers a wrong SMS code, reading a code from the SMS inbox and
 * stopping the countdown thread when the code screen closes. Most tests build a screen with
 * Robolectric, fill its fields with the helpers imported from AccountJobsTest, and click. They
 * then expect a given toast text and no started activity from nextStarted. codeScreen and
 * changeNumber build the two ways SetPasswordUI is entered: registering a new number and changing
 * the password of a known one.
 */
package com.rentarix.tdapp.account;

import static com.rentarix.tdapp.account.AccountJobsTest.clickDialog;
import static com.rentarix.tdapp.account.AccountJobsTest.toast;
import static com.rentarix.tdapp.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.pluge.model.AuthCodeContentObserver;
import com.rentarix.tdapp.ui.LoginUI;
import com.rentarix.tdapp.ui.RegisterUI;
import com.rentarix.tdapp.ui.SetPassWordTwoUI;
import com.rentarix.tdapp.ui.SetPasswordUI;
import com.rentarix.tdapp.ui.SetPhoneUI;
import com.rentarix.tdapp.util.CheckUtil;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The rules the account jobs rest on: numbers, SMS codes, wrong codes and passwords. */
public class AccountRulesTest extends ServerTestBase {

	/** SetPasswordUI as RegisterUI opens it for a new number, after the code was sent */
	private SetPasswordUI codeScreen(String mobile) {
		// The extras carry the number twice, once with the "+86 " prefix and once bare, plus a
		// password, as on the new-number path; for example "13900000009" also travels as "+86
		// 13900000009".
		Intent i = new Intent().putExtra("bindmcontact_mobile", "+86 " + mobile).putExtra("bindmcontact_shortmobile", mobile)
				.putExtra("kintent_password", "abcd");
		// setup() brings the screen up, which sends a code; the toast check that follows confirms
		// the send before the screen is handed out.
		SetPasswordUI ui = destroyedAfter(Robolectric.buildActivity(SetPasswordUI.class, i).setup());
		toast("已发送验证码");
		return ui;
	}

	/** SetPasswordUI as SetPhoneUI opens it to change the password of a number */
	private static Intent changeNumber(String mobile) {
		// The keys differ from codeScreen ("mobile" and "shortmobile" rather than the bindmcontact
		// ones), and the extra "phone" entry marks the change-password path that later opens
		// SetPassWordTwoUI.
		return new Intent().putExtra("mobile", "+86 " + mobile).putExtra("shortmobile", mobile).putExtra("phone", "phone");
	}

	@Test
	public void mobileNumbersAreFormattedThenChecked() {
		// Separators, spaces and the country prefix are all stripped, so "+86 138-0000-0002" and
		// "8613800000002" give the same 11 digits.
		assertEquals("13800000002", CheckUtil.formatMobileNumber("+86 138-0000-0002"));
		assertEquals("13800000002", CheckUtil.formatMobileNumber("8613800000002"));
		// An 11-digit number starting 199 passes, one starting 128 is refused, so the leading
		// digits are checked; a 12-digit number is refused on length.
		assertTrue(CheckUtil.checkMDN("19912345678", true));
		assertFalse(CheckUtil.checkMDN("12800000002", true));
		assertFalse(CheckUtil.checkMDN("138000000021", true));
	}

	@Test
	public void loginRefusesBadNumberWrongPasswordAndUnknownNumber() {
		Activity ui = Robolectric.buildActivity(LoginUI.class).setup().get();
		// Each row pairs an input number with the toast it must give: a 10-digit number fails the
		// format check, the known 13800000002 with password 654321 gets the wrong-password text,
		// and an unregistered number gets the not-registered text.
		String[][] cases = { { "1380000000", "你输入的不是一个有效的手机号码" }, { "13800000002", "密码错误" },
				{ "13900000008", "用户还未注册" } };
		for (String[] c : cases) {
			type(ui, R.id.userNameText, c[0]);
			type(ui, R.id.passwdText, "654321");
			ui.findViewById(R.id.btnLogin).performClick();
			toast(c[1]);
		}
		// The last dialog shown for the server calls must be closed again after the refusals, and
		// no screen may have been started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted());
	}

	@Test
	public void registerRefusesShortPasswordAndRegisteredNumber() {
		Activity ui = Robolectric.buildActivity(RegisterUI.class).setup().get();
		type(ui, R.id.phoneText, "13900000009");
		// A 3-character password fails the 4-to-9 length rule; then a valid 4-character password
		// with the already known 13800000001 is refused as registered.
		type(ui, R.id.passwordText, "abc");
		ui.findViewById(R.id.make_sure).performClick();
		toast("密码必须是4位(含4位)到9位的数字、字符组合");
		type(ui, R.id.phoneText, "13800000001");
		type(ui, R.id.passwordText, "abcd");
		ui.findViewById(R.id.make_sure).performClick();
		toast("用户已注册");
		assertNull(nextStarted());
	}

	@Test
	public void wrongCodeIsRefused() {
		SetPasswordUI ui = codeScreen("13900000009");
		// lastCode reads from the test server the code it sent, and a different six-digit string
		// is typed: "000000", or "111111" if the real code happens to be "000000", so the typed
		// code is never right by chance.
		String right = mServer.lastCode("13900000009");
		type(ui, R.id.authcodeText, right.equals("000000") ? "111111" : "000000");
		ui.findViewById(R.id.next_btn).performClick();
		// The positive button of the dialog that appears after next is pressed to go on; the
		// server then answers with the wrong-code toast.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		toast("验证码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted());
	}

	@Test
	public void resetRefusesUnknownNumberAndDifferentPasswords() {
		Activity phone = Robolectric.buildActivity(SetPhoneUI.class).setup().get();
		// First the unknown number is refused on SetPhoneUI; then SetPassWordTwoUI is built
		// directly with a number and code, and two passwords that differ in their last digit must
		// show the mismatch alert.
		type(phone, R.id.phoneText, "13900000008");
		phone.findViewById(R.id.tv_right).performClick();
		toast("用户还未注册");
		Intent i = new Intent().putExtra("bindmcontact_shortmobile", "13800000002").putExtra("verifyCode", "1");
		Activity pass = Robolectric.buildActivity(SetPassWordTwoUI.class, i).setup().get();
		type(pass, R.id.passwordText, "654321");
		type(pass, R.id.againPasswordText, "654322");
		pass.findViewById(R.id.tv_right).performClick();
		assertEquals(pass.getString(R.string.regbymobile_reg_setpwd_alert_diff),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(nextStarted());
	}

	@Test
	public void smsCodeIsFoundAndHandedToTheCodeScreen() {
		// The six and four digit codes are found after the code wording, even though the second
		// message begins with an 11-digit number; the third message has only a two-digit and an
		// eight-digit run and gives null, so runs of those lengths are not taken.
		assertEquals("482913", AuthCodeContentObserver.getAuthCode("【示范医院】您的验证码是482913，5分钟内有效"));
		assertEquals("5678", AuthCodeContentObserver.getAuthCode("13800000002 的验证码：5678"));
		assertNull(AuthCodeContentObserver.getAuthCode("验证码 12 已于 20151231 过期"));
		SetPasswordUI ui = codeScreen("13900000009");
		String code = mServer.lastCode("13900000009");
		MatrixCursor inbox = new MatrixCursor(new String[] { "_id", "body" });
		inbox.addRow(new Object[] { 7L, "您的验证码是" + code + "，5分钟内有效" });
		ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return inbox; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		ui.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/7"), null);
		settle(() -> code.equals(((EditText) ui.findViewById(R.id.authcodeText)).getText().toString()));
		// filled in and submitted: the new-number dialog asks to register
		assertEquals(ui.getString(R.string.loginby_new_mobile_need_reg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void smsCodeForAPasswordChangeOpensThePasswordScreen() {
		// On the change-password path onAuthCode is called directly with the server's code,
		// skipping the inbox, and must start SetPassWordTwoUI.
		SetPasswordUI ui = destroyedAfter(Robolectric.buildActivity(SetPasswordUI.class, changeNumber("13800000002")).setup());
		toast("已发送验证码");
		ui.onAuthCode(mServer.lastCode("13800000002"));
		assertEquals(SetPassWordTwoUI.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void leavingTheCodeScreenStopsTheCountdownsTimer() throws Exception {
		// Threads listed by timers() before the screen exists are set aside; every new one must
		// end within 2 seconds after the screen is destroyed.
		Set<Thread> before = timers();
		var c = Robolectric.buildActivity(SetPasswordUI.class, changeNumber("13800000002")).setup();
		toast("已发送验证码");
		c.pause().stop().destroy();
		for (Thread t : timers()) {
			if (!before.contains(t)) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
	}
}
