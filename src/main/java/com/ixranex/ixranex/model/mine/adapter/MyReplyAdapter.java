/*
 * Lists the user's replies with poster avatar and name, content, time and a reply count. A tap on
 * a row opens, through UISkip, the post page for the topic the reply belongs to.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.MyReplyat;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.WidgetTools;

import java.util.List;

public class MyReplyAdapter extends XBaseAdapter<MyReplyat> {

	
	public MyReplyAdapter(Context context, List<MyReplyat> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {
	
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_huitie, null);
		}
		
		CircularImage huitie_image = XBaseAdapter.get(convertView, R.id.huitie_image);
		TextView tv_huitie_name = XBaseAdapter.get(convertView, R.id.tv_huitie_name);
		TextView tv_huitie_neirong = XBaseAdapter.get(convertView, R.id.tv_huitie_neirong);
		TextView tv_huitie_shijian = XBaseAdapter.get(convertView, R.id.tv_huitie_shijian);
		TextView tv_pinglun_num = XBaseAdapter.get(convertView, R.id.tv_pinglun_num);
		
		
		WidgetTools.setText(tv_huitie_name, mDataList.get(position).getCustomerName());
		WidgetTools.setText(tv_huitie_neirong, mDataList.get(position).getContent());
		WidgetTools.setText(tv_huitie_shijian, mDataList.get(position).getCreateTime());
		// The count is prefixed with "回复:", so a count of 4 shows as "回复:4".
		WidgetTools.setText(tv_pinglun_num, "回复:"+mDataList.get(position).getAtNum());
		DisplayImage(mDataList.get(position).getCustomerAvatar(), huitie_image);
		
		
		
		// The tap passes getTopicId, not an id of the reply itself, so the containing post opens.
		// The reply is looked up by the captured position when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UISkip.toBBSPostInfoActivity(mContext, mDataList.get(position).getTopicId());
			}
		});
		return convertView;
	}

	

}
