package com.rentarix.tdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.ui.LoginUI;
import com.rentarix.tdapp.util.SCConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.IcallServer;

/** Starts the server stand-in on a free loopback port and points the app's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected IcallServer mServer;
	/**
	 * Static because the helpers are static; it is cleared after each test.
	 */
	private static final List<ActivityController<? extends Activity>> sOpened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		mServer = IcallServer.start(0);
		// Must be set before the app makes any request, so that requests go to this server.
		SCConfig.putString("icall_server", mServer.address());
	}

	@After
	public void stopServer() {
		// the home page's banner and the code countdown would go on posting into the next test
		for (ActivityController<? extends Activity> c : sOpened) {
			c.destroy();
		}
		sOpened.clear();
		// Stopped last, after the activities are destroyed.
		mServer.stop();
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	protected static void settle(BooleanSupplier done) {
		// 200 rounds of about 50 ms each allow roughly ten seconds before failing.
		for (int i = 0; i < 200; i++) {
			// Posted tasks run first and the check follows; the sleep gives worker threads real
			// time to reply.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing the test.
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Runs the main looper for a while, for replies that change nothing a test can wait on. */
	protected static void settle() {
		// Roughly half a second: ten rounds of 50 ms.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The activity, destroyed when the test ends so that its timers stop. */
	protected static <T extends Activity> T destroyedAfter(ActivityController<T> c) {
		sOpened.add(c);
		return c.get();
	}

	/** Opens the screen that the intent names, destroyed when the test ends. */
	protected static Activity open(Intent intent) throws Exception {
		return destroyedAfter(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
	}

	/** The live java.util.Timer threads. */
	protected static Set<Thread> timers() {
		// A copy, so removeIf does not touch the map returned by getAllStackTraces.
		Set<Thread> t = new HashSet<>(Thread.getAllStackTraces().keySet());
		// java.util.Timer names its threads Timer-0, Timer-1 and so on.
		t.removeIf(x -> !x.getName().startsWith("Timer-") || !x.isAlive());
		return t;
	}

	/** The next activity started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in through LoginUI and returns the screen it opens, once the profile and the home page's site are stored. */
	protected static Activity login(String mobile, String pass) throws Exception {
		// This login screen is not added to sOpened, so it is not destroyed after the test.
		Activity ui = Robolectric.buildActivity(LoginUI.class).setup().get();
		((EditText) ui.findViewById(R.id.userNameText)).setText(mobile);
		((EditText) ui.findViewById(R.id.passwdText)).setText(pass);
		ui.findViewById(R.id.btnLogin).performClick();
		Intent[] next = new Intent[1];
		// Waits for the screen the login starts; the array carries the intent out of the lambda.
		settle(() -> (next[0] = nextStarted()) != null);
		Activity main = open(next[0]);
		// The profile and the site arrive after the main screen is opened, so the test waits for
		// both.
		settle(() -> SQLManager.getInstance().queryConsultUserInfo() != null && SQLManager.getInstance().querySite() != null);
		return main;
	}
}
