/*
 * A two-column picker: body parts for one sex on the left, and the symptoms of the selected part
 * on the right. Tapping a symptom opens DiagnosisRet with that symptom's id. The SEX and PARTID
 * intent extras, both defaulting to -1, choose the part list and the preselected part; when no
 * part id is given, the first part is selected. Selecting a part loads its symptoms from
 * DictionaryTable into the symptom adapter, and tapping a different part also clears the symptom
 * selection. Each adapter keeps a direct reference to its highlighted TextView and drops it when a
 * row is set up more than one screen away, using visible-row counts measured after layout.
 */
package com.rentarix.tdapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.adapter.AdapterBase;
import com.rentarix.tdapp.bean.jsonbean.HumanPart;
import com.rentarix.tdapp.bean.jsonbean.HumanSymptom;
import com.rentarix.tdapp.sqlite.DictionaryTable;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.LogUtil;
import com.rentarix.tdapp.util.SCIntent;

import java.util.List;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class LbdzUI extends SLDBaseActivity {
	// Intent extra keys read in onCreate.
	public static final String SEX 					= "LbdzUI.sex";
	public static final String PARTID 				= "LbdzUI.partid";
	private ListView mLvPart, mLvSymptom;
	// -1 means the extra was absent; mSex is passed to queryHumanPart unchanged, even when it is
	// -1.
	private int mSex 								= -1, mPartId = -1;
	//选中Part所在listview的当前可见的item数
	private int mLvPartAScreenItemCount 			= -1;
	//选中Symp所在listview的当前可见的item数
	private int mLvSympAScreenItemCount 			= -1;
	private AdapterHumanPart mAdapterHumanPart;
	private AdapterHumanSymptom mAdapterHumanSymptom;
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_lbdz;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	@Override
	protected View getCustomActionbar() {
		View v = getLayoutInflater().inflate(R.layout.actionbar_general, null);
		View mLlBack = v.findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		tv.setText(R.string.app_lbdz);
		return v;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		Intent it = getIntent();
		mPartId = it.getIntExtra(PARTID, -1);
		mSex = it.getIntExtra(SEX, -1);
		mLvPart = (ListView) findViewById(R.id.lv_part);
		mLvSymptom = (ListView) findViewById(R.id.lv_symptom);
		mAdapterHumanPart = new AdapterHumanPart();
		mAdapterHumanSymptom = new AdapterHumanSymptom();
		mLvPart.setAdapter(mAdapterHumanPart);
		mLvSymptom.setAdapter(mAdapterHumanSymptom);
		//当前lv可见Item的数量, 布局之后才有
		mLvPart.post(new Runnable() {
			@Override
			public void run() {
				// Last minus first position, so rows 0 to 9 visible gives 9. Until this runs, both
				// counts stay -1, which turns off the reset check in both init methods.
				mLvPartAScreenItemCount = mLvPart.getLastVisiblePosition() - mLvPart.getFirstVisiblePosition();
				mLvSympAScreenItemCount = mLvSymptom.getLastVisiblePosition() - mLvSymptom.getFirstVisiblePosition();
			}
		});
		List<HumanPart> datas = DictionaryTable.getInstance().queryHumanPart(mSex);
		if(null != datas && 0 < datas.size()) {
			mAdapterHumanPart.setDatas(datas);
			final int len = datas.size();
			// selected(mPartId) loads that part's symptoms even if the id is not in the list, in
			// which case the loop scrolls nowhere; with duplicate ids, the last match sets the
			// scroll position.
			if(mPartId != -1) {
				mAdapterHumanPart.selected(mPartId);
				for(int i=0; i< len; i++) {
					HumanPart hp = datas.get(i);
					if(mPartId == hp.getId()) {
						mLvPart.setSelection(i);
					}
				}
			} else {
				// The first part's id becomes mDefault, which process uses to highlight that row
				// once it is bound.
				mAdapterHumanPart.selected(datas.get(0).getId());
				mLvPart.setSelection(0);
			}
		}
	}
	
	private int getResColor(int id) {
		return getResources().getColor(id);
	}
	
	// Tracks one selected part; mCurTv and mCurV hold the highlighted row's label and divider so
	// the next tap can restore them.
	class AdapterHumanPart extends AdapterBase<HumanPart, AdapterHumanPart.Holder> {
		
		class Holder {
			TextView tvPartName;
			View vLine;
		}
		
		@Override
		protected int getItemLayout() {
			return R.layout.item_zndz_human_part;
		}

		private TextView mCurTv;
		private View mCurV;
		//当前选项
		private int mCurPos = -1;
		//默认选项
		private int mDefault = -1;

		@Override
		protected Holder init(int position, View v) {
			// Example: selection at 2, screen count 9, row set up at 12 gives 10 > 9, so mCurTv is
			// dropped and a later tap will not repaint a view that may now show another row.
			if(mCurPos != -1 && mLvPartAScreenItemCount != -1) {
				if(Math.abs(mCurPos - position) > mLvPartAScreenItemCount) {
					//超出可见范围,则重置textView
					mCurTv = null;
				}
			}
			Holder h = new Holder();
			h.tvPartName = (TextView) v.findViewById(R.id.tv_part_name);
			h.vLine = v.findViewById(R.id.v_line);
			return h;
		}

		@Override
		protected void process(final int position, final Holder h) {
			final HumanPart hp = mDatas.get(position);
			// Rebinding the selected position updates mCurTv to the view that now shows it.
			if(mCurPos == position) {
				mCurTv = h.tvPartName;
			}
			String partName = hp.getPartName();
			// Every row is painted unselected first because views can be rebound; the branches
			// below repaint the selected one. Each repaint calls selected(...), which queries and
			// replaces the symptom data again.
			h.vLine.setVisibility(View.VISIBLE);
			h.tvPartName.setText(partName);
			h.tvPartName.setTextColor(getResColor(R.color.color_6C6E6F));
			h.tvPartName.setBackgroundColor(getResColor(R.color.color_f3f6f8));
			h.tvPartName.setGravity(Gravity.CENTER);
			// Branches in order: the intent's part before anything is chosen, the already selected
			// position, and, when no intent part was given, the row whose id equals mDefault.
			if((mPartId != -1) && (mPartId == hp.getId()) && mCurPos == -1) {
				mCurPos = position;
				selected(h.tvPartName, h.vLine, hp.getId());
				mCurTv = h.tvPartName;
				mCurV = h.vLine;
			} else if(mCurPos != -1 && position == mCurPos) {
				selected(h.tvPartName, h.vLine, hp.getId());
			} else {
				if(mPartId == -1 && mDefault == hp.getId()) {// default select
					mCurPos = position;
					selected(h.tvPartName, h.vLine, hp.getId());
					mCurTv = h.tvPartName;
					mCurV = h.vLine;
				}
			}
			h.tvPartName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the selected part again does nothing. Otherwise the new row is
					// highlighted first, then the previous label and divider are restored unless
					// the same view was reused, and the symptom selection is cleared because the
					// list now holds another part's symptoms.
					if(mCurPos != position) {//点击了不同部位
						mCurPos = position;
						selected(h.tvPartName, h.vLine, hp.getId());
						if(null != mCurTv && mCurTv != h.tvPartName) {//还原上一次点击的组件(复用的同一组件除外)
							mCurTv.setTextColor(getResColor(R.color.color_6C6E6F));
							mCurTv.setBackgroundColor(getResColor(R.color.color_f3f6f8));
						}
						mCurTv = h.tvPartName;//记录此次最新的点击textview
						if(null != mCurV && mCurV != h.vLine) {
							mCurV.setVisibility(View.VISIBLE);
						}
						mCurV = h.vLine;
						mAdapterHumanSymptom.clearSelection();
					}
				}
			});
		}
		
		/**
		 * Highlights the row with white text on the accent colour, hides its divider, then loads
		 * the part's symptoms.
		 */
		private void selected(TextView tv, View v, int partId) {
			tv.setTextColor(getResColor(R.color.white));
			tv.setBackgroundColor(getResColor(R.color.color_1ABC9C));
			v.setVisibility(View.INVISIBLE);
			selected(partId);
		}
		
		/**
		 * mDefault always follows the last part loaded; a null query result leaves the previous
		 * symptoms on screen.
		 */
		private void selected(int partId) {
			mDefault = partId;
			List<HumanSymptom> datas = DictionaryTable.getInstance().queryHumanSymp(partId);
			if(null != datas) {
				mAdapterHumanSymptom.setDatas(datas);
			}
		}
	}

	// Tracks one highlighted symptom; each tap opens DiagnosisRet and passes the symptom id under
	// "DiagnosisRet.symptomId".
	class AdapterHumanSymptom extends AdapterBase<HumanSymptom, AdapterHumanSymptom.Holder> {
		class Holder {
			TextView tvSymptomName;
		}
		
		@Override
		protected int getItemLayout() {
			return R.layout.item_zndz_human_part_symp;
		}

		private int mCurPos = -1;
		private TextView mTvCur;

		@Override
		protected Holder init(int position, View v) {
			if(mCurPos != -1 && mLvSympAScreenItemCount != -1) {
				if(Math.abs(mCurPos - position) > mLvSympAScreenItemCount) {
					//超出可见范围,则重置textView
					mTvCur = null;
				}
			}
			Holder h = new Holder();
			h.tvSymptomName = (TextView) v.findViewById(R.id.tv_symp_name);
			return h;
		}

		@Override
		protected void process(final int position, final Holder h) {
			final HumanSymptom hs = mDatas.get(position);
			// A null entry is logged and the row keeps whatever it showed before.
			if(null == hs) {
				LogUtil.e("HumanSymptom can not be null !!!");
				return ;
			}
			String symptomName = hs.getSymptomName();
			h.tvSymptomName.setText(symptomName);
			h.tvSymptomName.setTextColor(getResColor(R.color.color_6C6E6F));
			h.tvSymptomName.setBackgroundColor(getResColor(R.color.white));
			// A rebound selected row gets a different colour pair from the white-on-accent used at
			// tap time.
			if(mCurPos == position) {
				h.tvSymptomName.setTextColor(getResColor(R.color.color_57b8d9));
				h.tvSymptomName.setBackgroundColor(getResColor(R.color.color_f3f6f8));
			}

			h.tvSymptomName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the same row again repaints it and starts DiagnosisRet once more.
					mCurPos = position;
					if(null != mTvCur) {
						mTvCur.setTextColor(getResColor(R.color.color_6C6E6F));
						mTvCur.setBackgroundColor(getResColor(R.color.white));
						mTvCur = null;
					}
					h.tvSymptomName.setTextColor(getResColor(R.color.white));
					h.tvSymptomName.setBackgroundColor(getResColor(R.color.color_1ABC9C));
					mTvCur = h.tvSymptomName;
					Bundle params = new Bundle();
					params.putInt("DiagnosisRet.symptomId", hs.getId());
					SCIntent.startActivity(DiagnosisRet.class, params);
				}
			});
			
		}
		
		/**
		 * Called from the part click after selected() has already set the new data; only the state
		 * is reset, and no view is repainted.
		 */
		void clearSelection() {
			mCurPos = -1;
			mTvCur = null;
		}
		
	}
	
}
