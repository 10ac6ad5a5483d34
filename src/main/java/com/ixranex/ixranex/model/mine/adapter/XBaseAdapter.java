/*
 * Provides the BaseAdapter plumbing shared by these list adapters: count, item lookup and position
 * ids read the held list, and getView hands off to the subclass's getConvertView. The static get
 * caches child views in the row's tag so repeated binding skips findViewById. DisplayImage routes
 * image loading through ImageLoaderUtil with the adapter's context.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixranex.ixranex.util.ImageLoaderUtil;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类在 getConvertView 中填充每一行
 */
public abstract class XBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDataList;
	/** 行内事件监听 */
	protected IAdpListener mListener;

	public XBaseAdapter(Context context, List<T> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}

	/**
	 * 替换数据并刷新，可传 null 清空
	 */
	public void setDataList(List<T> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	public void setAdpListener(IAdpListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which is how setDataList(null) clears the view.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		// Requires a non-null list and a position below getCount.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(position, convertView, parent);
	}

	protected abstract View getConvertView(int position, View convertView, ViewGroup parent);

	/**
	 * 取行内的子控件，找到后缓存在行的 tag 中
	 */
	@SuppressWarnings("unchecked")
	public static <V extends View> V get(View convertView, int id) {
		// The tag must be unset or a SparseArray made by this method; a row carrying another tag
		// object fails this cast.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			// A missing id is cached as null too, so the lookup runs again on the next call.
			holder.put(id, child);
		}
		return (V) child;
	}

	/**
	 * 加载网络图片
	 */
	protected void DisplayImage(String url, ImageView iv) {
		ImageLoaderUtil.DisplayImage(mContext, iv, url);
	}

	/**
	 * 行内事件回调
	 */
	public interface IAdpListener {
		/**
		 * @param data 该行的数据
		 * @param type 事件类型
		 * @param position 行号
		 */
		void onItemEvent(Object data, int type, int position);
	}
}
