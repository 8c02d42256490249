/*
 * Shows the details of one diagnosis result, passed as a Serializable extra under DETAILDATA.
 * onCreate reads it and fills a list of four labelled sections taken from the description,
 * department, course and symptom fields. It then shows the action bar, titled with the shortened
 * disease name. Nothing is fetched, so onUpdateUI is empty.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.adapter.AdapterBase;
import com.rentarix.tdapp.bean.jsonbean.DiagnosisResult;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断结果详情界面
 * 
 */
public class DiagnosisRetDescriptionUI extends SLDBaseActivity {

	public static final String DETAILDATA = "DiagnosisRetDescriptionUI.detaildata";
	private DiagnosisResult mDiagnosisResult;
	private ListView mLv;
	private AdapterRetDetail mAdapterRetDetail;

	@Override
	protected View getCustomActionbar() {
		View v = getLayoutInflater()
				.inflate(R.layout.actionbar_general, null);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView tv = ((TextView) v.findViewById(R.id.tv_title));
		// With no result, or an empty disease name, the title is left as the layout provides it.
		if (mDiagnosisResult != null) {
			String titleName = mDiagnosisResult.getDiseaseName();
			if (!TextUtils.isEmpty(titleName)) {
				int len = titleName.length();
				// Names over twelve characters keep four characters at each end. A
				// fifteen-character name becomes its first four, then "...", then its last four:
				// eleven characters in all.
				if(len>12){
					titleName=new StringBuilder(titleName.substring(0,4)).append("...").append(titleName.substring(len-4,len)).toString();
				}
				tv.setText(titleName);
			}
		}
		return v;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_ret_detail;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDiagnosisResult = (DiagnosisResult) getIntent().getSerializableExtra(
				DETAILDATA);
		mLv = (ListView) findViewById(R.id.lv_ret_detail);
		mAdapterRetDetail = new AdapterRetDetail();
		mLv.setAdapter(mAdapterRetDetail);
		initData();
		// Comes after mDiagnosisResult is read, so getCustomActionbar can use the disease name as
		// the title.
		showActionbar(true);
	}

	private void initData() {
		// Without the extra the adapter gets no data and the list stays empty. The order in which
		// sections are added here is their row order on screen.
		if (mDiagnosisResult != null) {
			List<ItemContent> items = new ArrayList<DiagnosisRetDescriptionUI.ItemContent>();
			try {
				ItemContent ic = new ItemContent();
				ic.name = "概述";
				ic.content = mDiagnosisResult.getDiseaseDesc();
				items.add(ic);

				ic = new ItemContent();
				ic.name = "科室";
				ic.content = mDiagnosisResult.getDepartName();
				items.add(ic);

				ic = new ItemContent();
				ic.name = "病因描述";
				ic.content = mDiagnosisResult.getDiseaseCourse();
				items.add(ic);

				ic = new ItemContent();
				ic.name = "病状描述";
				ic.content = mDiagnosisResult.getSymptomDesc();
				items.add(ic);
				mAdapterRetDetail.setDatas(items);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class AdapterRetDetail extends
			AdapterBase<ItemContent, AdapterRetDetail.Holder> {

		@Override
		protected int getItemLayout() {
			return R.layout.item_ret_detail;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.tvName = (TextView) v.findViewById(R.id.tv_name);
			h.tvContent = (TextView) v.findViewById(R.id.tv_content);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			ItemContent ic = mDatas.get(position);
			h.tvName.setText(ic.name);
			// Content is rendered as HTML markup rather than plain text; a missing field shows empty.
			h.tvContent.setText(Html.fromHtml(ic.content == null ? "" : ic.content));
		}

		class Holder {
			TextView tvName, tvContent;
		}
	}

	/**
	 * One row: a fixed section label and the field text, which may be null.
	 */
	class ItemContent {
		String name;
		String content;
	}
}
