/*
 * Lists messages with their creation time and content. A long press on a row reports that message
 * and its position to the listener held by XBaseAdapter.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.MessageBean;
import com.ixranex.ixranex.util.WidgetTools;

import java.util.List;

public class MyMessageAdapter extends XBaseAdapter<MessageBean> {

	public MyMessageAdapter(Context context, List<MessageBean> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, null);
		}
		
		TextView tv_shijian = XBaseAdapter.get(convertView, R.id.tv_shijian);
		TextView tv_content = XBaseAdapter.get(convertView, R.id.tv_content);

		WidgetTools.setText(tv_shijian, mDataList.get(position).getCreateTime());
		WidgetTools.setText(tv_content, mDataList.get(position).getContent());
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(mListener != null) {
					// The event code is the literal 3, with no constant of its own, so a listener
					// must know which adapter it is registered on to interpret it.
					mListener.onItemEvent(mDataList.get(position), 3, position);
				}
				// Consuming the long press keeps a normal click from firing after it.
				return true;
			}
		});
		return convertView;
	}

}
