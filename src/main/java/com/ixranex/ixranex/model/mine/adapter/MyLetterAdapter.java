/*
 * Shows one row per letter with the sender's name, content, time and avatar, a nested list of
 * replies, and reply and delete buttons. Each bind builds a new MyLetterReplyAdapter over that
 * letter's replies and gives it this adapter's listener. Reply long-presses and both row buttons
 * therefore reach one onItemEvent callback, which tells them apart by the ITEM_ codes.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.LetterListBean;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.util.WidgetTools;
import com.ixranex.ixranex.util.view.BMListView;

import java.util.List;

public class MyLetterAdapter extends XBaseAdapter<LetterListBean> {

	/**
	 * Event codes passed to onItemEvent. ITEM_DEL_REPLY comes from MyLetterReplyAdapter rows; the
	 * other two come from this adapter's buttons.
	 */
	public static final int ITEM_DEL_LETTER = 1;
	public static final int ITEM_REPLY = 2;
	public static final int ITEM_DEL_REPLY = 3;
	public MyLetterAdapter(Context context, List<LetterListBean> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The row is inflated without a parent; recycled rows skip this and are fully rebound
			// below.
			convertView = mInflater.inflate(R.layout.item_sixin, null);
		}
		
		CircularImage sixin_image = XBaseAdapter.get(convertView, R.id.sixin_image);
		TextView tv_nicheng = XBaseAdapter.get(convertView, R.id.tv_nicheng);
		TextView tv_sixin_neirong = XBaseAdapter.get(convertView, R.id.tv_sixin_neirong);
		TextView tv_sixin_shijian = XBaseAdapter.get(convertView, R.id.tv_sixin_shijian);
		BMListView lv_huifu = XBaseAdapter.get(convertView, R.id.lv_huifu);
		
		ImageButton imbtn_shanchu = XBaseAdapter.get(convertView, R.id.imbtn_shanchu);
		ImageButton imbtn_huifu = XBaseAdapter.get(convertView, R.id.imbtn_huifu);
		
		WidgetTools.setText(tv_nicheng, mDataList.get(position).getCustomerName());
		WidgetTools.setText(tv_sixin_neirong, mDataList.get(position).getContent());
		WidgetTools.setText(tv_sixin_shijian, mDataList.get(position).getCreateTime());
		DisplayImage(mDataList.get(position).getAvatar(), sixin_image);
		
		


		// A new reply adapter is made on every bind, so a recycled row never keeps the previous
		// letter's replies.
		MyLetterReplyAdapter replyAdapter = new MyLetterReplyAdapter(mContext, mDataList.get(position).getReplyList());
		replyAdapter.setAdpListener(mListener);
		lv_huifu.setAdapter(replyAdapter);


		// Both listeners are replaced on every bind and capture this bind's position. The letter
		// comes from getItem, and mListener is null-checked, only when the button is clicked.
		imbtn_huifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onItemEvent(getItem(position),ITEM_REPLY, position);
				}
			}
		});
		
		imbtn_shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onItemEvent(getItem(position),ITEM_DEL_LETTER, position);
				}
			}
		});
		return convertView;
	}

}
