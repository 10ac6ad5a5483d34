/*
 * Generic BaseAdapter over a List. getView obtains a ViewHolder for the row from ViewHolder.get,
 * lets the subclass's convert fill it, then returns the holder's view.
 */
package com.ixranex.ixranex.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只需在convert里把数据填到ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item, int position);
}
