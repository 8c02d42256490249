/*
 * Drives the personal tab and its screens against the test server from ServerTestBase: each test
 * logs in through openTab, clicks views, waits with settle and asserts on texts, toasts, dialogs
 * and the next started activity. The helpers share the field mMain, which every openTab call
 * replaces, so they always read the main screen of the latest login. Activities the app starts are
 * checked by open, which takes the next started intent, asserts its class and builds that activity
 * with Robolectric. The last tests check the ID card and sex rules, the date wheel and the
 * head-picture file cache directly.
 */
package com.rentarix.tdapp.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.cache.*;
import com.rentarix.tdapp.fragment.PersonalFragment;
import com.rentarix.tdapp.pluge.wheel.WheelMain;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.*;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.personal_ui_util.DialogUtil;
import com.rentarix.tdapp.view.CustomProgressDialog;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * Native graphics give bitmaps real pixels, which the QR decoding and the red-centre check rely
 * on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest extends ServerTestBase {
	/**
	 * Mobile number used for most logins; the QR test also logs in with a second one.
	 */
	private static final String PATIENT = "13800000002";
	/**
	 * Main screen of the latest login; each openTab call overwrites it.
	 */
	private Activity mMain;

	/** Logs in and opens the third tab. */
	private void openTab(String mobile) throws Exception {
		// The ConsultInfo values are static, so they are cleared before each login; otherwise
		// values from an earlier test or login would still be set when later asserts read them,
		// such as VADDRESS.
		ConsultInfo.VCARD = ConsultInfo.VNAME = ConsultInfo.VSEX = ConsultInfo.VIDCARD = ConsultInfo.VBIRTHDAY = ConsultInfo.VNATION = ConsultInfo.VADDRESS = null;
		mMain = login(mobile, "123456");
		// The tap switches to the personal tab; settle then lets its loading finish before any
		// assert.
		mMain.findViewById(R.id.tv_personal).performClick();
		settle();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Moves the focus from the ID card field to the name field. */
	private static void leaveIdCard(Activity a, String idCard) {
		TextView id = a.findViewById(R.id.tv_id_card);
		id.setText(idCard);
		// Focusing the ID card field and then the name field makes the ID field lose focus, which
		// is when the screen checks the number.
		id.requestFocus();
		a.findViewById(R.id.tv_name).requestFocus();
		settle();
	}

	/** Unlocks the tab's fields and fills them: name, sex, birthday, nation, ID card, address. */
	private void fill(String... v) {
		// The fields start disabled, as the first test shows for tv_id_card, so edit_info must be
		// clicked before they are filled.
		mMain.findViewById(R.id.edit_info).performClick();
		// ids and v pair by index, so v needs at least six values in this order; fewer throws
		// ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.tv_name, R.id.tv_id_sex, R.id.tv_id_age, R.id.tv_id_nation, R.id.tv_id_card, R.id.tv_id_address };
		for (int i = 0; i < ids.length; i++) {
			((TextView) mMain.findViewById(ids[i])).setText(v[i]);
		}
	}

	private static void awaitStarted() {
		// Waits until some activity has been started without taking it from the queue, so open can
		// take it afterwards.
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	private <T extends Activity> T open(Class<T> cls) {
		// When nothing was started, next is null and the getComponent call below throws.
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume with the very intent the app sent, so the activity
		// reads its extras.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Presses 确定 (the dialog handles it on the main looper). */
	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static IFileCache cache(String id) {
		// Head-picture cache for the given id; fileCachePutExistsDelete shows that an empty id
		// yields null.
		return CacheFactory.getICache(id, CacheFactory.TYPE_HEAD);
	}

	private static Bitmap picture(int side) {
		// A solid red square; tests later tell pictures apart by width (40, 30, 20) and find the
		// head in the QR by its red.
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	private static byte[] jpeg(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	// ---- the jobs ----

	@Test
	public void profileShowsTheUserAndChecksTheIdCardWhenLeft() throws Exception {
		openTab(PATIENT);
		// The phone is masked: 13800000002 shows as 138****0002, keeping the first three and last
		// four digits.
		assertEquals("张三", text(mMain, R.id.tv_name));
		assertEquals("138****0002", text(mMain, R.id.tv_phone));
		TextView card = mMain.findViewById(R.id.tv_patient_card);
		// With no card bound, the label reads 未绑定 in the accent colour.
		assertEquals("未绑定", card.getText().toString());
		assertEquals(mMain.getResources().getColor(R.color.color_1ABC9C), card.getCurrentTextColor());
		// With no photo, the head shows the round placeholder drawable.
		assertEquals(R.drawable.personal_head_round, shadowOf(((ImageView) mMain.findViewById(R.id.ib_head)).getDrawable()).getCreatedFromResId());
		assertFalse(mMain.findViewById(R.id.tv_id_card).isEnabled());
		mMain.findViewById(R.id.edit_info).performClick();
		assertTrue(mMain.findViewById(R.id.tv_id_card).isEnabled());
		// 16 characters is neither accepted length (15 or 18), so leaving the field toasts the
		// format error; the 18-character number ending in X passes and brings up a confirm dialog.
		leaveIdCard(mMain, "1101051980010100");
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		leaveIdCard(mMain, "11010519800101001X");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aNewCardIsCreatedSavedAndShown() throws Exception {
		openTab(PATIENT);
		// With the ID card field still empty, a tap on the card gives the format toast and creates
		// nothing.
		mMain.findViewById(R.id.tv_patient_card).performClick();
		settle();
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		fill("张三", "男", "1990-05-06", "汉族", "110101199005060011", "北京市东城区1号");
		mMain.findViewById(R.id.tv_patient_card).performClick();
		// Card creation goes through the server, so wait until PatientIdCardUI is started before
		// taking it.
		awaitStarted();
		assertEquals("20150002", text(open(PatientIdCardUI.class), R.id.patientCardNum));
		// The main screen shows the new card number as well.
		assertEquals("20150002", text(mMain, R.id.tv_patient_card));
		// saved on the server: the next login shows the card, and a tap opens it
		openTab(PATIENT);
		assertEquals("20150002", text(mMain, R.id.tv_patient_card));
		mMain.findViewById(R.id.tv_patient_card).performClick();
		assertEquals("20150002", text(open(PatientIdCardUI.class), R.id.patientCardNum));
	}

	@Test
	public void myQrCodeHoldsThePatientsVoipIdWithTheHeadOrTheDoctorsUrl() throws Exception {
		// Uploads a 40-pixel red JPEG as the patient's head straight to the server before logging
		// in, so the profile loaded at login names a photo.
		HttpURLConnection c = (HttpURLConnection) new URL(mServer.address() + "icallpm/image/upload?phone=" + PATIENT).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "image/jpeg");
		try (OutputStream out = c.getOutputStream()) {
			out.write(jpeg(picture(40)));
		}
		assertEquals(200, c.getResponseCode());
		openTab(PATIENT);
		Bitmap qr = qrCode();
		// The patient's QR holds this text and has the red head drawn in its middle; red above 200
		// and green below 60 tells it from QR black or white.
		assertEquals("800113800000002", decode(qr));
		int mid = qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2);
		assertTrue(Color.red(mid) > 200 && Color.green(mid) < 60);
		// The second account's QR holds the server's byVoip URL instead of a bare id.
		openTab("13800000001");
		assertEquals(mServer.address() + "icallpm/user/byVoip?voipId=800113800000001", decode(qrCode()));
	}

	private Bitmap qrCode() {
		mMain.findViewById(R.id.iv_qr_code).performClick();
		ImageView center = open(QRGenerationUI.class).findViewById(R.id.qrcode_center);
		// The QR appears after the activity is built, so wait until the centre image has a
		// drawable.
		settle(() -> center.getDrawable() != null);
		return ((BitmapDrawable) center.getDrawable()).getBitmap();
	}

	private static String decode(Bitmap b) throws Exception {
		// Copies the ARGB pixels row by row into one array and lets ZXing binarize and decode
		// them; decode throws when no QR is found.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
	}

	@Test
	public void headPhotoFromAlbumOrCameraIsUploadedCachedAndShown() throws Exception {
		openTab(PATIENT);
		// 取消 closes the chooser's screen and uploads nothing
		String none = Global.consultUserInfo().getPhoto();
		mMain.findViewById(R.id.ib_head).performClick();
		Activity up = open(UploadImageActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(up::isFinishing);
		assertEquals(none, Global.consultUserInfo().getPhoto());
		// Mounted external storage and a stream registered for uri let the album path read the
		// 40-pixel JPEG.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(mMain.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(picture(40))));
		upload(R.string.app_panel_pic, new Intent().setData(uri));
		String first = Global.consultUserInfo().getPhoto();
		// The uploaded photo's id is cached and the head shows the 40-pixel picture.
		assertTrue(cache(first).isExists());
		ImageView head = mMain.findViewById(R.id.ib_head);
		assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		// the camera's picture replaces it; the old one leaves the cache
		upload(R.string.app_panel_tackpic, new Intent().putExtra("data", picture(30)));
		String second = Global.consultUserInfo().getPhoto();
		// Replacing the photo deletes the old id's cache file.
		assertFalse(cache(first).isExists());
		assertTrue(cache(second).isExists());
		assertEquals(30, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		// other screens download a picture missing from the cache
		cache(second).delete();
		ImageView other = new ImageView(mMain);
		CacheManager.inflateHead(second, other, R.drawable.patient_man);
		settle(() -> cache(second).isExists() && other.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth() == 30);
		// a failed upload closes the screen and keeps the photo
		mServer.stop();
		upload(R.string.app_panel_tackpic, new Intent().putExtra("data", picture(20)));
		assertEquals(second, Global.consultUserInfo().getPhoto());
	}

	/** Taps the head, picks the item and hands in the answer; returns when the screen closes. */
	private void upload(int item, Intent answer) {
		mMain.findViewById(R.id.ib_head).performClick();
		Activity up = open(UploadImageActivity.class);
		// The chooser's items are tagged with their string resource ids, which is what
		// findViewWithTag matches.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(item).performClick();
		// Answers the intent the chooser started for a result with RESULT_OK and the given data,
		// as the album or camera would.
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
		settle(up::isFinishing);
		// A second settle lets the upload's follow-up reach the main screen before the caller
		// asserts.
		settle();
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		openTab(PATIENT);
		mMain.findViewById(R.id.ll_about).performClick();
		assertEquals("V1.0", text(open(AboutApp.class), R.id.tv_version));
	}

	@Test
	public void personalUiPicksTheBirthdayAndRunsItsDialogs() throws Exception {
		openTab(PATIENT);
		// PersonalUI is built directly after login, so it reads the logged-in user's data.
		PersonalUI ui = Robolectric.buildActivity(PersonalUI.class).setup().get();
		assertEquals("138****0002", text(ui, R.id.tv_phone));
		ui.findViewById(R.id.edit_info).performClick();
		TextView age = ui.findViewById(R.id.tv_id_age);
		age.setText("1980-01-31");
		age.performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		// The wheel opens on the field's date, so the day picker starts at 31.
		NumberPicker day = wheel.findViewById(R.id.day);
		assertEquals(31, day.getValue());
		day.setValue(15);
		ok(wheel);
		// Confirming writes the picked date back as yyyy-MM-dd.
		assertEquals("1980-01-15", age.getText().toString());
		// the ID card confirm runs the HIS query under the progress dialog
		leaveIdCard(ui, "110105198001010018");
		// Counts progress dialogs already closed; the confirm's work must show and close exactly
		// two more.
		long before = progressDialogs();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		awaitStarted();
		assertEquals("20150001", text(open(PatientIdCardUI.class), R.id.patientCardNum));
		assertEquals("20150001", text(ui, R.id.tv_patient_card));
		assertEquals(before + 2, progressDialogs());
		// Confirming logout starts LoginUI and finishes PersonalUI.
		ui.findViewById(R.id.ll_login_out).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(LoginUI.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(ui.isFinishing());
	}

	@Test
	public void personalUiOpensNoCardAfterAFailedReply() throws Exception {
		openTab(PATIENT);
		PersonalUI ui = Robolectric.buildActivity(PersonalUI.class).setup().get();
		// Failed replies are fed straight to the screen around a card tap: no card screen may
		// open, and the save reply's description is toasted.
		ui.onUpdateUI(new SLDResponse("icallpm/whApi/createCard", "{\"code\":\"fail\",\"result\":\"HIS 不可用\"}"));
		ui.findViewById(R.id.tv_patient_card).performClick();
		ui.onUpdateUI(new SLDResponse("icallpm/whApi/savePatientInfo", "{\"code\":\"fail\",\"description\":\"保存失败\"}"));
		settle();
		assertNull(nextStarted());
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}

	/** progress dialogs shown and closed again */
	private static long progressDialogs() {
		// Counts every dialog ever shown that is a CustomProgressDialog and is no longer showing.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomProgressDialog && !d.isShowing()).count();
	}

	// ---- the rules ----

	@Test
	public void idCardAndSexChecks() {
		// Accepted: 15 digits, or 17 digits followed by X in either case.
		for (String ok : new String[] { "110105800101001", "11010519800101001X", "11010519800101001x" }) {
			assertTrue(ok, DialogUtil.idCardNumber(ok));
		}
		// Rejected: empty, 16 characters, 18 with X not last, and 19 digits.
		for (String bad : new String[] { "", "1101051980010100", "1101051980010100X1", "1101051980010100181" }) {
			assertFalse(bad, DialogUtil.idCardNumber(bad));
		}
		assertTrue(DialogUtil.checkSex("男") && DialogUtil.checkSex("女"));
		// Only 男 or 女 exactly pass, and null yields false without throwing.
		assertFalse(DialogUtil.checkSex("M") || DialogUtil.checkSex("男女") || DialogUtil.checkSex(null));
	}

	@Test
	public void cardBindingAlreadyInHisAndServerFailure() throws Exception {
		openTab(PATIENT);
		// ViewPager fragments are tagged android:switcher:<pager id>:<position>, so position 2 is
		// the third tab.
		PersonalFragment tab = (PersonalFragment) ((FragmentActivity) mMain).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp + ":2");
		// Failed createCard and savePatientInfo replies open nothing, toast the save's description
		// and leave the card unbound.
		tab.onUpdateUI(new SLDResponse("icallpm/whApi/createCard", "{\"code\":\"fail\",\"description\":\"HIS 不可用\",\"result\":\"E1\"}"));
		tab.onUpdateUI(new SLDResponse("icallpm/whApi/savePatientInfo", "{\"code\":\"fail\",\"description\":\"保存失败\"}"));
		settle();
		assertNull(nextStarted());
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertEquals("未绑定", text(mMain, R.id.tv_patient_card));
		// already in HIS: the hospital's record is fetched, checked and saved as the card
		fill("赵四", "男", "1980-01-01", "汉族", "110105198001010018", "北京");
		mMain.findViewById(R.id.tv_patient_card).performClick();
		awaitStarted();
		assertEquals("20150001", text(open(PatientIdCardUI.class), R.id.patientCardNum));
		assertEquals("北京市朝阳区示范路1号", ConsultInfo.VADDRESS);
		// A second tap opens the saved card directly.
		mMain.findViewById(R.id.tv_patient_card).performClick();
		assertEquals("20150001", text(open(PatientIdCardUI.class), R.id.patientCardNum));
	}

	@Test
	public void wheelTakesAZeroBasedMonthAndGivesYyyyMmDd() {
		// initDateTimePicker takes a zero-based month: (1980, 0, 1) gives 1980-01-01 and (2016, 1,
		// 29) gives the leap day 2016-02-29.
		WheelMain w = new WheelMain(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null));
		w.initDateTimePicker(1980, 0, 1);
		assertEquals("1980-01-01", w.getTime());
		w.initDateTimePicker(2016, 1, 29);
		assertEquals("2016-02-29", w.getTime());
	}

	@Test
	public void fileCachePutExistsDelete() {
		IFileCache c = cache("img7");
		// A new id has neither a file nor a bitmap; put stores it so a fresh cache object for the
		// same id reads it back, and delete removes it.
		assertFalse(c.isExists() || c.getBitmap() != null);
		c.put(picture(8));
		assertEquals(8, cache("img7").getBitmap().getWidth());
		c.delete();
		assertFalse(cache("img7").isExists());
		assertNull(cache(""));
	}
}
