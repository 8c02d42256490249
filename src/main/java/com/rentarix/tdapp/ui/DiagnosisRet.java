/*
 * Shows diagnosis results for the symptom id passed under SYMPTOMID. onCreate starts a query
 * through SLDService with this activity as the callback, behind a progress dialog. onUpdateUI
 * closes the dialog, parses the JSON string reply into DRet and hands its list to the adapter.
 * Each row is one department: its diseases appear as short tappable labels that open the detail
 * screen, and a booking link opens a web page whose address comes from the stored site record.
 */
package com.rentarix.tdapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarix.tdapp.R;
import com.rentarix.tdapp.adapter.AdapterBase;
import com.rentarix.tdapp.bean.jsonbean.DRet;
import com.rentarix.tdapp.bean.jsonbean.DiagnosisResult;
import com.rentarix.tdapp.bean.jsonbean.DiagnosisResults;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.pluge.ui.zndz.ZndzRet;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.util.SCManager;
import com.rentarix.tdapp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断结果显示界面
 * @intent DiagnosisRet.symptomId 症状id
 *
 */
public class DiagnosisRet extends SLDBaseActivity {
	
	/**
	 * Intent key for the int symptom id; the default of -1 means none was given, and no query is
	 * sent.
	 */
	public static final String SYMPTOMID = "DiagnosisRet.symptomId";
	private ListView mLvRet;
	private AdapterRet mAdapterRet;
	private int mSymptomId=-1;
	
	private CustomProgressDialog mCustomProgressDialog;
	
	@Override
	protected View getCustomActionbar() {
		View v=getLayoutInflater().inflate(R.layout.actionbar_general, null);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) v.findViewById(R.id.tv_title)).setText(R.string.app_ret);
		return v;
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_zndz_ret;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// Dismissed before parsing, so the dialog also closes when the reply is not a string or
		// fails to parse.
		mCustomProgressDialog.dismiss();
		Object data=response.getData();
		// Only a String payload is parsed; any other payload, or JSON that Gson rejects, leaves
		// the list as it was.
		if (data!=null&&data instanceof String) {
			String ret=String.valueOf(data);
			try {
				Gson g=new Gson();
				DRet dret=g.fromJson(ret, DRet.class);
				mAdapterRet.setDatas(dret.getList());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSymptomId=getIntent().getIntExtra(SYMPTOMID, -1);
		mLvRet=(ListView)findViewById(R.id.lv_ret);
		mAdapterRet=new AdapterRet();
		mLvRet.setAdapter(mAdapterRet);
		// Without a symptom id neither the dialog nor the query is started, so the list stays
		// empty.
		if (mSymptomId!=-1) {
			mCustomProgressDialog=CustomProgressDialog.createDialog(this, false);
			SLDService.getInstance().doQueryScGuideDiseaseList(mSymptomId, this);
		}
		showActionbar(true);
	}
	
	class AdapterRet extends AdapterBase<DiagnosisResults, AdapterRet.Holder>{

		@Override
		protected int getItemLayout() {
			return R.layout.item_zndz_ret;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h=new Holder();
			h.ret=(ZndzRet) v.findViewById(R.id.zr_ret);
			h.tvDepartment=(TextView) v.findViewById(R.id.tv_department);
			h.tvAppoint=(TextView) v.findViewById(R.id.tv_imappoint);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			// Builds one label view per disease and passes the set to the ZndzRet view, then
			// invalidates it so it redraws with the new labels.
			DiagnosisResults ret=mDatas.get(position);
			String departName=ret.getDepartName();
			List<DiagnosisResult> contents=ret.getList();
			List<View> vs=new ArrayList<View>();
			for (DiagnosisResult dr : contents) {
				// A failure for one disease drops only that label; the others are still shown.
				try {
					View v=getTv(dr.getDiseaseName());
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle params=new Bundle();
							// The tapped DiagnosisResult goes to the detail screen as a
							// Serializable extra under DETAILDATA.
							params.putSerializable(DiagnosisRetDescriptionUI.DETAILDATA, dr);
							SCIntent.startActivity(DiagnosisRetDescriptionUI.class, params);
						}
					});
					vs.add(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			h.ret.setViews(vs);
			h.ret.invalidate();
			h.tvDepartment.setText(departName);
			h.tvAppoint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The site record is read from SQLite as JSON on each tap. If it is missing,
					// fails to parse or has no booking URL, the tap does nothing.
					Site site=null;
					try {
						Gson g=new Gson();
						site=g.fromJson(SQLManager.getInstance().querySite(), Site.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (site!=null&&site.getUrl()!=null) {
						String url=site.getUrl().getMakeRegister();
						if (!TextUtils.isEmpty(url)) {
							SCManager.openWebPage(url,"预约挂号");
						}
					}
				}
			});
		}
		
		/**
		 * Returns a label view for a disease name, or null for a null or empty name. Names longer
		 * than four characters keep two characters at each end, so the seven-character ABCDEFG
		 * becomes AB...FG; names of four characters or fewer are shown whole.
		 */
		private View getTv(String name) {
			TextView tv=null;
			if (!TextUtils.isEmpty(name)) {
				int len=name.length();
				String s="";
				if(len>4){
					s=new StringBuilder(name.substring(0,2)).append("...").append(name.substring(len-2,len)).toString();
				}else{
					s=name;
				}
				tv=(TextView) getLayoutInflater().inflate(R.layout.textview_diagnosis_ret, null);
				tv.setText(s);
			}
			return tv;
		}
		
		class Holder{
			ZndzRet ret;
			TextView tvDepartment,tvAppoint;
		}
	}

}
