package com.rentarix.tdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.rentarix.tdapp.io.CrashHandler;
import com.rentarix.tdapp.ui.HospitalMainUI;
import com.rentarix.tdapp.ui.LoginUI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTestBase {

	@Test
	public void launcherEndsOnLoginWhenNobodyIsLoggedIn() throws Exception {
		// With no stored login, launch follows the splash and stops on LoginUI.
		assertTrue(Launcher.launch() instanceof LoginUI);
	}

	@Test
	public void footerItemsShowTheirPages() throws Exception {
		Activity main = login("13800000002", "123456");
		assertTrue(main instanceof HospitalMainUI);
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		// The three arrays are read in parallel: clicking items[i] must bring the pager to
		// pages[i] and show shown[i]. Home comes last, so the move back to page 0 is tested and
		// not just the start state.
		int[] items = { R.id.iv_msg, R.id.tv_personal, R.id.tv_home_inhos };
		int[] pages = { 1, 2, 0 };
		int[] shown = { R.id.fl_msg, R.id.tv_patient_card, R.id.asp };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			settle();
			assertEquals(pages[i], vp.getCurrentItem());
			assertTrue(main.findViewById(shown[i]).isShown());
		}
	}

	@Test
	public void crashIsLoggedAndHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// The recording handler is set before init, so CrashHandler finds it as the handler to
		// pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		RuntimeException boom = new RuntimeException("boom");
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		} finally {
			// Clearing the default and running init again leaves CrashHandler with no recording
			// handler, so later crashes do not land in this list.
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		}
		assertEquals(List.of(boom), handedOn);
		File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
		// Robolectric gives each test an empty files dir, so the single file must come from the
		// crash above.
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("RuntimeException: boom"));
	}
}
