/*
 * Tests the home screen HospitalMainUI and its helpers. They check which of the eight grid entries
 * a site config turns on, cached versus fetched site data, pull-to-refresh, the self-moving
 * banners with their dots and timer threads, the quick-link dialog, opening a URL and the popup
 * window. Site data comes either from SQLManager's cache, with the server address pointed at an
 * unreachable port, or from mServer on a pull. Clicks are read back through InHospitalTest.click
 * as "url|title" or "toast", and touches are made by drag, which then runs the main looper
 * forward.
 */
package com.rentarix.tdapp.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.tdapp.fragment.base.*;
import com.rentarix.tdapp.pluge.ui.AutoSViewPager;
import com.rentarix.tdapp.ui.mainassistant.*;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.ui.*;
import com.rentarix.tdapp.util.SCConfig;
import com.rentarix.tdapp.util.UriUtils;
import com.rentarix.tdapp.view.CCPPopupWindow;

import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends ServerTestBase {

	private static View entry(Activity main, int row, int i) {
		// nav_content holds one ViewGroup per row; row and i select the entry, e.g. row 1, i 1 is
		// the sixth entry.
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_content)).getChildAt(row)).getChildAt(i);
	}

	/** texts of the grid entries (rows of four) whose click does more than say 敬请期待 */
	private static List<String> enabled(Activity main) {
		List<String> on = new ArrayList<>();
		// n / 4 and n % 4 walk two rows of four: n = 6 gives row 1, index 2.
		for (int n = 0; n < 8; n++) {
			View v = entry(main, n / 4, n % 4);
			// An entry counts as enabled when its click does anything other than the coming-soon
			// toast, so a click that starts nothing and shows no toast still counts.
			if (!"toast".equals(InHospitalTest.click(v))) {
				on.add(((TextView) v).getText().toString());
			}
		}
		return on;
	}

	/** a new main screen showing the cached site, the server out of reach */
	private static Activity withCachedSite(String json) {
		// Port 1 on localhost makes any fetch fail, so the screen can only show the JSON just
		// written to the cache; the screen is used only once some toast has been shown.
		SCConfig.putString("icall_server", "http://127.0.0.1:1/");
		SQLManager.getInstance().updateSiteResponse(json);
		Activity main = destroyedAfter(Robolectric.buildActivity(HospitalMainUI.class).setup());
		settle(() -> ShadowToast.getTextOfLatestToast() != null);
		return main;
	}

	/** drags the view down (pull-to-refresh) or the banner sideways by dx (0: a tap) */
	private static void drag(View v, int dx, int dy) {
		// All events share one timestamp and start at (160, 10); 20 moves spread the offset
		// evenly, e.g. dy = 600 steps y by 30 up to 610, and with dx and dy both 0 no move is
		// sent, so DOWN then UP is a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 10, 0));
		for (int i = 1; (dx != 0 || dy != 0) && i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160 + dx * i / 20, 10 + dy * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160 + dx, 10 + dy, 0));
		// 800 ms of main-looper time lets the scroll, page snap or click that the gesture caused
		// run to the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	@Test
	public void homePageShowsCachedSiteThenFetchedOneAndPanelsOpenTheirPages() throws Exception {
		login("13800000002", "123456");
		// The cache holds only url.costPay, so besides the first entry, on in every case tested,
		// only the pay entry is enabled.
		Activity main = withCachedSite("{\"url\":{\"costPay\":\"http://hospital.example/cached-pay\"}}");
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		assertEquals(List.of("智能导诊", "费用缴纳"), enabled(main));
		// The pay entry opens the cached address with an empty title.
		assertEquals("http://hospital.example/cached-pay|", InHospitalTest.click(entry(main, 1, 1)));
		drag(ptr, 0, 600); // a failed refresh stops the spinner too
		settle(() -> !ptr.isRefreshing());

		// Pointing the address at the test server makes the second pull fetch the full site: all
		// eight entries turn on and the stored response now holds the hosNavigation key.
		SCConfig.putString("icall_server", mServer.address());
		drag(ptr, 0, 600);
		settle(() -> !ptr.isRefreshing());
		assertEquals(8, enabled(main).size());
		assertTrue(SQLManager.getInstance().querySite().contains("\"hosNavigation\""));
		// The service-comment address gets the logged-in number appended as phone_num.
		assertEquals("http://hospital.example/comment?phone_num=13800000002|", InHospitalTest.click(entry(main, 1, 3)));

		// rl_zyrk starts HospitalizationActUI, while the other panels open web pages titled with
		// their panel names.
		main.findViewById(R.id.rl_zyrk).performClick();
		assertEquals(HospitalizationActUI.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("http://hospital.example/inhos/report|报告单查询", InHospitalTest.click(main.findViewById(R.id.rl_bgdcx)));
		assertTrue(InHospitalTest.click(main.findViewById(R.id.rl_yygh)).endsWith("|预约挂号"));
		assertTrue(InHospitalTest.click(main.findViewById(R.id.rl_zjyy)).endsWith("|专家介绍"));
	}

	@Test
	public void gridEntriesAreEnabledOnlyForKeysTheSiteSends() throws Exception {
		login("13800000002", "123456");
		// The url keys comeTraffic and serviceComment turn on their two entries; an orderFood key
		// under inHospital turns on no grid entry.
		assertEquals(List.of("智能导诊", "来院交通", "服务评价"), enabled(withCachedSite(
				"{\"url\":{\"comeTraffic\":\"http://hospital.example/t\",\"serviceComment\":\"http://hospital.example/c\"}}")));
		assertEquals(List.of("智能导诊"), enabled(withCachedSite("{\"inHospital\":{\"orderFood\":\"http://hospital.example/f\"}}")));

		// animated rows replace a grid that had no entries
		LinearLayout grid = new LinearLayout(RuntimeEnvironment.getApplication());
		// An empty list is set first, then a one-item list with the flag true; after settling, the
		// first row's first child must show that item's text.
		NavContentAssistant rows = new NavContentAssistant(grid);
		rows.setDatas(new ArrayList<>(), false);
		UrlViewInfo one = new UrlViewInfo();
		one.setTxt("费用缴纳");
		rows.setDatas(List.of(one), true);
		settle();
		assertEquals("费用缴纳", ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	/** the focused dot, checked against the title */
	private static int dot(Activity main) {
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_dots);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The focused dot is the child whose background was made from page_indicator_focused;
			// the title beside it must match url_title at the same index.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_indicator_focused) {
				assertEquals(main.getResources().getStringArray(R.array.url_title)[i],
						((TextView) main.findViewById(R.id.tv_auto_vp_title)).getText().toString());
				return i;
			}
		}
		return -1;
	}

	private static int dotAfterTick(Activity main) throws InterruptedException {
		// A wall-clock sleep of 3.3 s gives the banner's timer thread time for one tick, and the
		// looper idle then runs the page change it posted.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		return dot(main);
	}

	@Test
	public void bannerMovesOnByItselfPausesOnTouchAndStopsWhileHidden() throws Exception {
		Activity main = login("13800000002", "123456");
		ViewGroup asp = (ViewGroup) main.findViewById(R.id.asp);
		// The pager has six children for four dots; the wrap-around test below moves across both
		// ends.
		assertEquals(6, asp.getChildCount());
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_dots)).getChildCount());
		assertEquals(0, dot(main));
		assertEquals(1, dotAfterTick(main));
		// A tap opens the current banner's page, identified by its mid parameter, and the touch
		// pauses the timer, so one tick later the dot is still 1.
		drag(asp, 0, 0);
		assertTrue(nextStarted().getStringExtra(WebviewUI.EXTRA_URL).contains("mid=400897486"));
		assertEquals(1, dotAfterTick(main));

		// While the hospital screen is in front the banner pager is emptied; its pause brings the
		// six children back, and moving the main pager to page 1 empties it again.
		main.findViewById(R.id.rl_zyrk).performClick();
		var hos = Robolectric.buildActivity(HospitalizationActUI.class, nextStarted()).setup();
		settle();
		assertEquals(0, asp.getChildCount());
		hos.pause();
		settle();
		assertEquals(6, asp.getChildCount());
		((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
		settle();
		assertEquals(0, asp.getChildCount());
	}

	@Test
	public void bannersRestartWithOneTimerAndMoveOnPastTheLastImage() throws Exception {
		Activity main = login("13800000002", "123456");
		Set<Thread> before = timers();
		// Calling start twice then stopAutoTimer must leave no timer thread after 200 ms, so the
		// second start must not leave the first one's thread running.
		ASPAssistant asp = new ASPAssistant(new AutoSViewPager(main), new LinearLayout(main), new TextView(main));
		asp.start(new int[] { R.drawable.bananr1, R.drawable.bananr2 });
		asp.start(new int[] { R.drawable.bananr1, R.drawable.bananr2 });
		asp.stopAutoTimer();
		Thread.sleep(200);
		Set<Thread> left = timers();
		left.removeAll(before);
		assertEquals(Set.of(), left);

		// the pager of fragments: a tap pauses it and two seconds later it moves on, tap after tap
		ViewPager vp = new ViewPager(main);
		// The pager needs an id before the fragment manager can attach page fragments to it.
		vp.setId(View.generateViewId());
		new AutoScrollViewPagerAssistant(((FragmentActivity) main).getSupportFragmentManager(), vp, new LinearLayout(main))
				.start(new int[] { R.drawable.bananr1, R.drawable.bananr2, R.drawable.bananr3 });
		main.addContentView(vp, new ViewGroup.LayoutParams(300, 100));
		// With three images the pager starts on item 3; each tap pauses it, and 2.3 s later it has
		// moved one on, to 4 and then 5, past the last image.
		vp.setCurrentItem(3, false);
		settle();
		for (int page = 4; page <= 5; page++) {
			((ViewGroup) vp.getChildAt(0)).getChildAt(0).performClick();
			Thread.sleep(2300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, vp.getCurrentItem());
		}
		// its timer runs on: later ticks go to the detached pager's own queue
		((ViewGroup) vp.getParent()).removeView(vp);
	}

	@Test
	public void bannerDotsFollowThePagesAcrossBothWrapAroundEnds() throws Exception {
		Activity main = login("13800000002", "123456");
		View asp = main.findViewById(R.id.asp);
		// Dragging right by 200 from dot 0 wraps back to dot 3; dragging left then wraps forward
		// to dot 0 and on to dot 1, with a tap checking each page's mid.
		drag(asp, 200, 0);
		assertEquals(3, dot(main));
		drag(asp, 0, 0);
		assertTrue(nextStarted().getStringExtra(WebviewUI.EXTRA_URL).contains("mid=209744030"));
		drag(asp, -200, 0);
		assertEquals(0, dot(main));
		drag(asp, 0, 0);
		assertTrue(nextStarted().getStringExtra(WebviewUI.EXTRA_URL).contains("mid=400483840"));
		drag(asp, -200, 0);
		assertEquals(1, dot(main));
	}

	@Test
	public void quickLinksOpenUnderTheIconAndStartTheAppOrItsPage() throws Exception {
		Activity main = login("13800000002", "123456");
		// Only the first app's package is installed, so its choice starts that app's launcher and
		// closes the dialog, while the second choice falls back to a web page.
		InHospitalTest.install("com.tencent.mm");
		View icon = main.findViewById(R.id.ghlj);
		icon.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog's y offset must equal the height of the icon's parent, so it opens just below
		// the icon row.
		assertEquals(((View) icon.getParent()).getHeight(), d.getWindow().getAttributes().y);
		d.findViewById(R.id.ll_wxgh).performClick();
		assertFalse(d.isShowing());
		assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
		icon.performClick();
		d.findViewById(R.id.ll_zfbgh).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.org/apps/alipay.html", web.getDataString());
		// openUrl takes the "href" field of the JSON and starts a view intent with it.
		UriUtils.openUrl(main, new JSONObject().put("href", "http://hospital.example/news"));
		assertEquals("http://hospital.example/news", nextStarted().getDataString());
	}

	@Test
	public void popupKeepsContentSetAfterItsBackgroundInItsFrame() throws Exception {
		Activity main = login("13800000002", "123456");
		CCPPopupWindow popup = new CCPPopupWindow(main);
		// The background is set before the content view; after showing, the popup must still
		// report a background.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setContentView(new TextView(main));
		popup.showAtLocation(main.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(popup.isShowing());
		assertNotNull(popup.getBackground());
		popup.dismiss();
	}
}
