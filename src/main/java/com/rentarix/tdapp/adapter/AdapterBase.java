/*
 * Base for list adapters where each row is inflated from one layout and a holder built by the
 * subclass is kept in the row view's tag. When ListView passes no convertView, getView inflates
 * the row, calls init and stores the holder. When a row view is reused, it reads the holder back
 * from the tag instead. In both cases it then calls process to bind the data at that position.
 */
package com.rentarix.tdapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：T 为数据类型，H 为每行的 holder
 */
public abstract class AdapterBase<T, H> extends BaseAdapter {
	protected List<T> mDatas = new ArrayList<T>();

	/**
	 * null 视为空列表
	 */
	public void setDatas(List<T> datas) {
		// With null the list becomes empty, so getCount returns 0 rather than throwing.
		mDatas = datas != null ? datas : new ArrayList<T>();
		notifyDataSetChanged();
	}

	protected abstract int getItemLayout();

	/**
	 * 新建一行时调用一次，返回该行的 holder
	 */
	protected abstract H init(int position, View v);

	/**
	 * 每次显示一行时用数据填充 holder
	 */
	protected abstract void process(int position, H holder);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when setDatas reorders or replaces the
		// list.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
			holder = init(position, convertView);
			convertView.setTag(holder);
		} else {
			// This unchecked cast holds only because every row view built above got its holder as
			// its tag before it could be reused.
			holder = (H) convertView.getTag();
		}
		process(position, holder);
		return convertView;
	}
}
