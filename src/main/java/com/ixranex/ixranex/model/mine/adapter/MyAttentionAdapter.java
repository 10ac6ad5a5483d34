/*
 * Renders followed users as recycled item_attention rows, each showing name, community name, a
 * circular avatar loaded by ImageLoaderUtil and a gender icon. The row's ViewHolder is kept in the
 * view tag, so view lookups happen only when a row is first inflated.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.Attention;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.util.ImageLoaderUtil;

import java.util.ArrayList;

public class MyAttentionAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Attention> attentions;
	
	public MyAttentionAdapter(Context context, ArrayList<Attention> attentions) {
		super();
		this.attentions = attentions;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return attentions != null ? attentions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Attention; read attentions directly for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_attention, null);
			viewHolder = new ViewHolder();
			viewHolder.name = convertView.findViewById(R.id.item_attention_name);
			viewHolder.communityName = convertView.findViewById(R.id.item_attention_communityName);
			// The CircularImage is stored in an ImageView field, so the holder only uses ImageView
			// behaviour on it.
			viewHolder.avatar = (CircularImage) convertView.findViewById(R.id.item_attention_avatar);
			viewHolder.sex = convertView.findViewById(R.id.item_attention_sex);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Attention attention = attentions.get(position);
		
		viewHolder.name.setText(attention.getName());
		viewHolder.communityName.setText(attention.getCommunityName());
		ImageLoaderUtil.DisplayImage(context, viewHolder.avatar, attention.getAvatar());
		// Gender 2 selects the female drawable and any other value, e.g. 0 or 1, the male one; the
		// icon is set on every bind, so a recycled row never keeps the previous user's icon.
		if (attention.getGender() == 2) {
			viewHolder.sex.setImageResource(R.drawable.female);
		}else {
			viewHolder.sex.setImageResource(R.drawable.male);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		public TextView name;
		public TextView communityName;
		public ImageView avatar;
		public ImageView sex;
	}

}
