/*
 * Shows each reply to a letter as "name：" followed by its content, inside a MyLetterAdapter row. A
 * long press reports the reply with MyLetterAdapter.ITEM_DEL_REPLY and its position within that
 * letter's reply list.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.ReplyListBean;
import com.ixranex.ixranex.util.WidgetTools;

import java.util.List;

public class MyLetterReplyAdapter extends XBaseAdapter<ReplyListBean> {

	public MyLetterReplyAdapter(Context context, List<ReplyListBean> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {

		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_huifu, null);
		}
		TextView tv_name = XBaseAdapter.get(convertView, R.id.tv_name);
		TextView tv_neirong = XBaseAdapter.get(convertView, R.id.tv_neirong);
		
		// A full-width colon is appended to the name before display, so a null name would read
		// "null：".
		WidgetTools.setText(tv_name, mDataList.get(position).getName()+"：");
		WidgetTools.setText(tv_neirong, mDataList.get(position).getContent());
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(mListener != null) {
					mListener.onItemEvent(mDataList.get(position), MyLetterAdapter.ITEM_DEL_REPLY, position);
				}
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		
		return convertView;
	}

}
