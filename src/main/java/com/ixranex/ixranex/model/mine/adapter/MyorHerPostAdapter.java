/*
 * Binds forum posts: poster avatar and name, community, text, creation time, reply and praise
 * counts, and up to three image thumbnails. A tap on a row opens the post page through UISkip
 * using the post's id.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.BBSPostBean;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.WidgetTools;

import java.util.ArrayList;
import java.util.List;

public class MyorHerPostAdapter extends XBaseAdapter<BBSPostBean> {

	public MyorHerPostAdapter(Context context, List<BBSPostBean> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_bbs_post, null);
		}

		CircularImage post_item_iv_poster_icon = XBaseAdapter.get(convertView, R.id.post_item_iv_poster_icon);
		TextView post_item_tv_poster_name = XBaseAdapter.get(convertView, R.id.post_item_tv_poster_name);
		TextView post_item_tv_title = XBaseAdapter.get(convertView, R.id.post_item_tv_title);
		TextView post_item_tv_create_time = XBaseAdapter.get(convertView, R.id.post_item_tv_create_time);
		TextView post_item_tv_reply_num = XBaseAdapter.get(convertView, R.id.post_item_tv_reply_num);
		TextView post_item_tv_praise_num = XBaseAdapter.get(convertView, R.id.post_item_tv_prase_num);
		TextView post_item_tv_community_name = XBaseAdapter.get(convertView, R.id.post_item_tv_community_name);
		
		ImageView iv0 = XBaseAdapter.get(convertView, R.id.post_item_iv_img0);
		ImageView iv1 = XBaseAdapter.get(convertView, R.id.post_item_iv_img1);
		ImageView iv2 = XBaseAdapter.get(convertView, R.id.post_item_iv_img2);
		
		WidgetTools.setText(post_item_tv_poster_name, mDataList.get(position).getCustomerName());
		WidgetTools.setText(post_item_tv_community_name, mDataList.get(position).getCommunityName());
		WidgetTools.setText(post_item_tv_title, mDataList.get(position).getContent());
		WidgetTools.setText(post_item_tv_create_time, mDataList.get(position).getCreateTime());
		// Both counts become text by appending "", so a count of 0 shows as "0".
		WidgetTools.setText(post_item_tv_reply_num, mDataList.get(position).getReplys()+"");
		WidgetTools.setText(post_item_tv_praise_num, mDataList.get(position).getPraiseNum()+"");
		DisplayImage(mDataList.get(position).getCustomerAvatar(), post_item_iv_poster_icon);
		
		// All three thumbnails are hidden first, so a recycled row never keeps images from the
		// post bound before. Only the slots filled below are shown again.
		iv0.setVisibility(View.GONE);
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		
		ArrayList<String> list = mDataList.get(position).getImage();

		// Images fill the slots in order and any beyond the third are ignored. One image shows
		// only iv0, two show iv0 and iv1, and five show the first three. A null or empty list
		// leaves all three hidden.
		if (list != null && list.size() > 0) {
			if (list.size() == 1) {
				DisplayImage(list.get(0), iv0);
				iv0.setVisibility(View.VISIBLE);
			} else if (list.size() == 2) {
				DisplayImage(list.get(0), iv0);
				DisplayImage(list.get(1), iv1);
				iv0.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.VISIBLE);
			} else if (list.size() >= 3) {
				DisplayImage(list.get(0), iv0);
				DisplayImage(list.get(1), iv1);
				DisplayImage(list.get(2), iv2);
				iv0.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
			}
		}
		// The post id is read from the list at tap time, using the position captured in this bind.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UISkip.toBBSPostInfoActivity(mContext, mDataList.get(position).getId());
			}
		});
		return convertView;
	}
}
