/*
 * Exercises the triage screens: the dictionary filled at login, ZndzUI's part picker, LbdzUI's
 * part and symptom lists, DiagnosisRet's disease list, the disease detail and ZndzRet's wrapping
 * layout. Data comes from the test server through ServerTestBase. The helpers find views by their
 * shown text, collect texts in view order and build activities from intents the app started. drain
 * empties the started-activity queue before a click, so nextStarted then returns what that click
 * started.
 */
package com.rentarix.tdapp.triage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.ServerTestBase;
import com.rentarix.tdapp.bean.jsonbean.DiagnosisResult;
import com.rentarix.tdapp.bean.jsonbean.HumanPart;
import com.rentarix.tdapp.pluge.ui.zndz.ZndzRet;
import com.rentarix.tdapp.sqlite.DictionaryTable;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.ui.DiagnosisRet;
import com.rentarix.tdapp.ui.DiagnosisRetDescriptionUI;
import com.rentarix.tdapp.ui.LbdzUI;
import com.rentarix.tdapp.ui.WebviewUI;
import com.rentarix.tdapp.ui.ZndzUI;
import com.rentarix.tdapp.util.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TriageTest extends ServerTestBase {

	/**
	 * Filled means queryHumanPart(-1) gives 7 parts and queryHumanSymp(7) gives one symptom, the
	 * sizes the server's dictionary yields.
	 */
	private static boolean filled() {
		return DictionaryTable.getInstance().queryHumanPart(-1).size() == 7
				&& DictionaryTable.getInstance().queryHumanSymp(7).size() == 1;
	}

	private static void fillDictionary() {
		// The update completes after the call returns, so wait until the dictionary counts as
		// filled.
		Global.updateDicData();
		settle(TriageTest::filled);
	}

	/** texts of the TextViews under v, in order */
	private static List<String> texts(View v) {
		// Walks the tree depth first, taking each TextView's text and recursing into ViewGroups;
		// other views add nothing, so the list follows child order.
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * Returns the first TextView, depth first, whose text equals text exactly, or null; callers
	 * click the result directly.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static void drain() {
		// Takes started intents until none is left, so an earlier start can't be mistaken for the
		// next one.
		while (nextStarted() != null) {
		}
	}

	private static <T extends Activity> T open(Class<T> cls, Intent it) {
		// setClass points the intent at cls, so an intent the app started and an empty one both
		// work; settle lets the screen load.
		T a = Robolectric.buildActivity(cls, it.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		settle();
		return a;
	}

	private static LbdzUI lbdz(int sex, Integer partId) {
		// Without a part id no PARTID extra is set, the case lbdzWithoutPartSelectsTheFirst
		// covers.
		Intent it = new Intent().putExtra(LbdzUI.SEX, sex);
		if (partId != null) {
			it.putExtra(LbdzUI.PARTID, partId);
		}
		return open(LbdzUI.class, it);
	}

	private static boolean highlighted(TextView tv) {
		// A selected row has a ColorDrawable background in the accent colour.
		return ((ColorDrawable) tv.getBackground()).getColor() == tv.getResources().getColor(R.color.color_1ABC9C);
	}

	@Test
	public void loginFillsTheDictionary() throws Exception {
		// Nothing is filled before the first login.
		assertFalse(filled());
		login("13800000002", "123456");
		settle(TriageTest::filled);
		assertEquals("腹痛", DictionaryTable.getInstance().queryHumanSymp(3).get(0).getSymptomName());
	}

	@Test
	public void zndzOpensLbdzWithSexAndPart() throws Exception {
		Activity main = login("13800000002", "123456");
		settle(TriageTest::filled);
		drain();
		find(main.getWindow().getDecorView(), "智能导诊").performClick();
		Intent it = nextStarted();
		assertEquals(ZndzUI.class.getName(), it.getComponent().getClassName());
		ZndzUI z = open(ZndzUI.class, it);
		z.findViewById(R.id.btn_female).performClick();
		// Female and 腹部 start LbdzUI with the female sex and part id 3.
		find(z.findViewById(R.id.ll_parts), "腹部").performClick();
		it = nextStarted();
		assertEquals(LbdzUI.class.getName(), it.getComponent().getClassName());
		assertEquals(HumanPart.SEX_FEMALE, it.getIntExtra(LbdzUI.SEX, -1));
		assertEquals(3, it.getIntExtra(LbdzUI.PARTID, -1));
		// The all-parts button keeps the sex but sends no part id.
		z.findViewById(R.id.btn_all_parts).performClick();
		it = nextStarted();
		assertEquals(HumanPart.SEX_FEMALE, it.getIntExtra(LbdzUI.SEX, -1));
		assertFalse(it.hasExtra(LbdzUI.PARTID));
	}

	@Test
	public void lbdzShowsThePartsSymptomsAndOpensTheResult() throws Exception {
		fillDictionary();
		LbdzUI ui = lbdz(HumanPart.SEX_MALE, 3);
		ListView parts = (ListView) ui.findViewById(R.id.lv_part);
		ListView symps = (ListView) ui.findViewById(R.id.lv_symptom);
		TextView belly = find(parts, "腹部");
		// Part 3 arrives preselected with its symptoms listed.
		assertTrue(highlighted(belly));
		assertEquals(Arrays.asList("腹痛", "腹泻"), texts(symps));
		TextView chest = find(parts, "胸部");
		// Tapping another part moves the highlight and replaces the symptom list.
		chest.performClick();
		settle();
		assertTrue(highlighted(chest));
		assertFalse(highlighted(belly));
		assertEquals(Arrays.asList("胸痛", "咳嗽"), texts(symps));
		drain();
		// Tapping a symptom opens DiagnosisRet with its id.
		find(symps, "咳嗽").performClick();
		Intent it = nextStarted();
		assertEquals(DiagnosisRet.class.getName(), it.getComponent().getClassName());
		assertEquals(202, it.getIntExtra(DiagnosisRet.SYMPTOMID, -1));
	}

	@Test
	public void diagnosisRetListsDiseasesByDepartment() throws Exception {
		login("13800000002", "123456");
		// Waits for the site data loaded after login before opening the result screen.
		settle(() -> SQLManager.getInstance().querySite() != null);
		DiagnosisRet ret = open(DiagnosisRet.class, new Intent().putExtra(DiagnosisRet.SYMPTOMID, 101));
		ListView lv = (ListView) ret.findViewById(R.id.lv_ret);
		// Rows fill after the screen opens; two departments are expected.
		settle(() -> lv.getChildCount() == 2);
		View row = lv.getChildAt(0);
		assertEquals("神经内科", ((TextView) row.findViewById(R.id.tv_department)).getText().toString());
		// names over 4 characters keep 2 at each end
		assertEquals(Arrays.asList("偏头痛", "紧张...头痛"), texts(row.findViewById(R.id.zr_ret)));
		assertEquals(Arrays.asList("上呼...感染"), texts(lv.getChildAt(1).findViewById(R.id.zr_ret)));
		drain();
		// The register link opens WebviewUI with the site's URL and a fixed title.
		row.findViewById(R.id.tv_imappoint).performClick();
		Intent it = nextStarted();
		assertEquals("http://hospital.example/register", it.getStringExtra(WebviewUI.EXTRA_URL));
		assertEquals("预约挂号", it.getStringExtra(WebviewUI.EXTRA_TITLE));
		find(row, "偏头痛").performClick();
		// Tapping a disease opens its detail with the record passed as an extra.
		DiagnosisRetDescriptionUI d = open(DiagnosisRetDescriptionUI.class, nextStarted());
		List<String> shown = texts(d.findViewById(R.id.lv_ret_detail));
		// Four heading and value pairs in fixed order: 概述, 科室, 病因描述, 病状描述.
		assertEquals(Arrays.asList("概述", "反复发作的一侧或双侧搏动性头痛。", "科室", "神经内科", "病因描述",
				"与遗传、激素变化、精神紧张有关。", "病状描述", "发作性搏动性头痛，可伴恶心、畏光。"), shown);
	}

	@Test
	public void diseaseDetailShowsAMissingFieldEmpty() {
		DiagnosisResult r = new DiagnosisResult();
		r.setDepartName("神经内科");
		DiagnosisRetDescriptionUI d = open(DiagnosisRetDescriptionUI.class, new Intent().putExtra(DiagnosisRetDescriptionUI.DETAILDATA, r));
		// A field never set shows as an empty text.
		assertEquals(Arrays.asList("概述", "", "科室", "神经内科", "病因描述", "", "病状描述", ""), texts(d.findViewById(R.id.lv_ret_detail)));
	}

	@Test
	public void partsFollowTheSex() throws Exception {
		fillDictionary();
		ZndzUI z = open(ZndzUI.class, new Intent());
		View list = z.findViewById(R.id.ll_parts);
		// Only the last part follows the sex; LbdzUI lists the same parts for the same sex.
		assertEquals(Arrays.asList("头部", "胸部", "腹部", "四肢", "皮肤", "男性生殖"), texts(list));
		z.findViewById(R.id.btn_female).performClick();
		assertEquals(Arrays.asList("头部", "胸部", "腹部", "四肢", "皮肤", "女性生殖"), texts(list));
		assertEquals(texts(list), texts(lbdz(HumanPart.SEX_FEMALE, null).findViewById(R.id.lv_part)));
	}

	@Test
	public void lbdzWithoutPartSelectsTheFirst() throws Exception {
		fillDictionary();
		LbdzUI ui = lbdz(HumanPart.SEX_MALE, null);
		ListView parts = (ListView) ui.findViewById(R.id.lv_part);
		// Without a part id the first part, 头部, is selected and its three symptoms listed.
		assertTrue(highlighted(find(parts, "头部")));
		assertFalse(highlighted(find(parts, "胸部")));
		assertEquals(Arrays.asList("头痛", "头晕", "发热"), texts(ui.findViewById(R.id.lv_symptom)));
	}

	@Test
	public void zndzRetWrapsTagsWhenARowIsFull() {
		ZndzRet zr = new ZndzRet(RuntimeEnvironment.getApplication());
		List<View> tags = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			View v = new View(RuntimeEnvironment.getApplication());
			v.setLayoutParams(new ViewGroup.LayoutParams(100, 20));
			tags.add(v);
		}
		zr.setViews(tags);
		// Three 100-wide tags in a 250-wide row: two fit side by side with a gap, the third wraps
		// to the left edge below them, and the measured height ends at its bottom.
		zr.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		zr.layout(0, 0, 250, zr.getMeasuredHeight());
		View a = tags.get(0), b = tags.get(1), c = tags.get(2);
		assertEquals(a.getTop(), b.getTop());
		assertTrue(b.getLeft() > a.getRight());
		assertEquals(a.getLeft(), c.getLeft());
		assertTrue(c.getTop() >= a.getBottom());
		assertEquals(c.getBottom(), zr.getMeasuredHeight());
	}
}
