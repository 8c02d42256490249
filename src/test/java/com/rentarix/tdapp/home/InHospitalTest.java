/*
 * Tests the in-hospital screen HospitalizationActUI and the WebviewUI pages it opens. They check
 * which entries open which site addresses and which only show the coming-soon toast, and that the
 * ward-round entry shows for the doctor account only and sends auth headers. They also cover page
 * titles, map links and back navigation, plus the header helpers at a fixed time. click is shared
 * with HomePageTest and reduces one click to "url|title", "toast" or null. The static
 * WebviewUI.ISAUTH is set false before each flow and must still be false after ordinary entries.
 */
package com.rentarix.tdapp.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.fragment.base.HomePageFragment1;
import com.rentarix.tdapp.pluge.enterprise.EnterpriseConfig;
import com.rentarix.tdapp.ui.*;
import com.rentarix.tdapp.util.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class InHospitalTest extends ServerTestBase {
	private static final String INHOS = "http://hospital.example/inhos/";

	/** the page a click opens ("url|title"), "toast" when it only says 敬请期待 */
	static String click(View v) {
		// The toast record is reset first so that only a toast from this click counts; a click
		// that starts nothing and shows no coming-soon toast gives null.
		ShadowToast.reset();
		v.performClick();
		settle();
		Intent in = nextStarted();
		if (in == null) {
			return "小工们正在紧张开发中哦，敬请期待~".equals(ShadowToast.getTextOfLatestToast()) ? "toast" : null;
		}
		return in.getStringExtra(WebviewUI.EXTRA_URL) + "|" + in.getStringExtra(WebviewUI.EXTRA_TITLE);
	}

	/** 住院入口 on the home page of that account */
	private static Activity inHospital(String mobile) throws Exception {
		// ISAUTH is static and outlives a test, so it is reset before each flow.
		WebviewUI.ISAUTH = false;
		login(mobile, "123456").findViewById(R.id.rl_zyrk).performClick();
		return Robolectric.buildActivity(HospitalizationActUI.class, nextStarted()).setup().get();
	}

	static void install(String pkg) {
		// A PackageInfo with just a package name is enough for the shadow package manager to
		// report that package as installed.
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	private static WebviewUI web(Activity hos, int id) {
		hos.findViewById(id).performClick();
		return Robolectric.buildActivity(WebviewUI.class, nextStarted()).setup().get();
	}

	@Test
	public void inHospitalEntriesOpenTheSiteAddressesAndWardRoundIsForDoctorsOnly() throws Exception {
		Activity hos = inHospital("13800000002");
		// The patient account does not see the ward-round row, and the last line checks that
		// 13800000001 does.
		assertFalse(hos.findViewById(R.id.ll_ydcf).isShown());
		int[] ids = { R.id.rl_bgdcx, R.id.rl_yytx, R.id.rl_adn_sf, R.id.rl_adn_dc, R.id.rl_adn_cyxj, R.id.rl_zypj,
				R.id.ll_yhhd, R.id.iv_yhhd, R.id.ll_yfzyj, R.id.iv_yyjs };
		// want[i] goes with ids[i]: a suffix is prefixed with INHOS, while "toast" stands for the
		// coming-soon toast alone.
		String[] want = { "report|", "medicine|", "toast", "food|营养点餐", "discharge|", "judge|", "toast", "toast",
				"prepay|", "check|" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i].equals("toast") ? "toast" : INHOS + want[i], click(hos.findViewById(ids[i])));
		}
		assertFalse(WebviewUI.ISAUTH);
		assertTrue(inHospital("13800000001").findViewById(R.id.ll_ydcf).isShown());
	}

	@Test
	public void webPagesShowTheirTitleSendTheWardRoundHeadersAndGoBackThenClose() throws Exception {
		Activity hos = inHospital("13800000001");
		WebviewUI food = web(hos, R.id.rl_adn_dc);
		WebView wv = (WebView) food.findViewById(R.id.webview);
		assertEquals(INHOS + "food", shadowOf(wv).getLastLoadedUrl());
		// The food page loads with no extra headers and keeps its own fixed title even after the
		// page reports one; the ward page below takes the page's title instead.
		assertNull(shadowOf(wv).getLastAdditionalHttpHeaders());
		wv.getWebChromeClient().onReceivedTitle(wv, "页面标题");
		assertEquals("营养点餐", ((TextView) food.findViewById(R.id.tv_title)).getText().toString());

		WebviewUI ward = web(hos, R.id.iv_ydcf);
		wv = (WebView) ward.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(wv);
		assertEquals(INHOS + "ward-round", sw.getLastLoadedUrl());
		Map<String, String> h = sw.getLastAdditionalHttpHeaders();
		// The Authorization header decodes to a user prefix and a millisecond time; substring(12)
		// takes the time after the 12-character prefix, and Sig and Date must match the helpers
		// for that same time.
		String auth = new String(Base64.getDecoder().decode(h.get("Authorization")));
		assertTrue(auth, auth.startsWith("ydcf_liming:"));
		long ms = Long.parseLong(auth.substring(12));
		assertEquals(RequestUtil.getSig(ms), h.get("Sig"));
		assertEquals(DateUtil.toGMTString(ms), h.get("Date"));
		wv.getWebChromeClient().onReceivedTitle(wv, "页面标题");
		assertEquals("页面标题", ((TextView) ward.findViewById(R.id.tv_title)).getText().toString());

		String map = "baidumap://map/direction?destination=hospital";
		// With no map app installed the link gives an install tip and starts an .apk download;
		// once the package is installed, the same link starts the map URI itself.
		wv.getWebViewClient().shouldOverrideUrlLoading(wv, map);
		settle();
		assertEquals(ward.getString(R.string.need_setup_baidumap_tips), ShadowToast.getTextOfLatestToast());
		assertTrue(nextStarted().getDataString().endsWith(".apk"));
		install("com.baidu.BaiduMap");
		wv.getWebViewClient().shouldOverrideUrlLoading(wv, map);
		assertEquals(map, nextStarted().getDataString());

		// With history the back arrow goes back once and keeps the page open; without history a
		// volume key does nothing and the back key finishes it.
		sw.setCanGoBack(true);
		ward.findViewById(R.id.iv_arrow_back).performClick();
		assertEquals(1, sw.getGoBackInvocations());
		assertFalse(ward.isFinishing());
		sw.setCanGoBack(false);
		ward.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(ward.isFinishing());
		ward.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ward.isFinishing());
	}

	@Test
	public void hospitalMapOpensWithItsLayout() {
		Activity map = Robolectric.buildActivity(HospitalMap.class).setup().get();
		// The first child of android.R.id.content is the screen's inflated layout, whose first
		// child is the title text.
		ViewGroup content = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("院内导航", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void alltipsOpensAnAddressAndOnlySpeaksWithoutOne() throws Exception {
		WebviewUI.ISAUTH = false;
		// The site sets only aheadCheck, so ll_yyjs opens it with an empty title while the other
		// two entries only toast.
		HomePageFragment1.mSite = new Gson().fromJson("{\"inHospital\":{\"aheadCheck\":\"" + INHOS + "x\"}}", Site.class);
		Activity hos = Robolectric.buildActivity(HospitalizationActUI.class).setup().get();
		assertEquals(INHOS + "x|", click(hos.findViewById(R.id.ll_yyjs)));
		assertEquals("toast", click(hos.findViewById(R.id.ll_yfzyj)));
		assertEquals("toast", click(hos.findViewById(R.id.ll_ydcf)));
		assertFalse(WebviewUI.ISAUTH);
	}

	@Test
	public void headersForAKnownTime() {
		// Fixed credentials and a fixed time make all three outputs fixed strings; any change to
		// the encoding, signing or date format breaks them.
		EnterpriseConfig.DATA_YDCF_USER = "ydcf_liming";
		EnterpriseConfig.DATA_YDCF_WORD = "ydcf1234";
		long ms = 1448956800000L;
		assertEquals("eWRjZl9saW1pbmc6MTQ0ODk1NjgwMDAwMA==", RequestUtil.getAuthorization(ms));
		assertEquals("6887702B50EB256BAAFBD00DA1AA92F3", RequestUtil.getSig(ms));
		assertEquals("Tue, 01 Dec 2015 08:00:00 GMT", DateUtil.toGMTString(ms));
	}
}
