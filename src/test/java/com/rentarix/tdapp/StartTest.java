package com.rentarix.tdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.rentarix.tdapp.ui.HospitalMainUI;
import com.rentarix.tdapp.ui.LoginUI;

import org.junit.Test;

public class StartTest extends ServerTestBase {

	@Test
	public void launcherEndsOnLoginWhenNobodyIsLoggedIn() throws Exception {
		assertTrue(Launcher.launch() instanceof LoginUI);
	}

	@Test
	public void footerItemsShowTheirPages() throws Exception {
		Activity main = login("13800000002", "123456");
		assertTrue(main instanceof HospitalMainUI);
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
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
}
