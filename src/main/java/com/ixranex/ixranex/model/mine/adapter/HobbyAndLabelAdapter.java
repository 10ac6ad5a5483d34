/*
 * Supplies the chips of a FlowLayout that edits up to five hobby or label strings, adding a "+"
 * chip that opens AddHobbyOrLabelDialog while there is room. isAddLabel only picks the request
 * code the dialog gets, ADD_LABEL or ADD_HOBBY, and the Handler is passed through to the dialog.
 * Deleting a chip removes its string from the shared list and gives this adapter to the FlowLayout
 * again, which rebuilds the chips.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.AddHobbyOrLabelDialog;
import com.ixranex.ixranex.model.mine.activity.ModifyInfoActivity;
import com.ixranex.ixranex.util.view.FlowLayout;

import java.util.ArrayList;

public class HobbyAndLabelAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> items;
	private Handler handler;
	private boolean isAddLabel;
	private FlowLayout flowLayout;
	
	public HobbyAndLabelAdapter(Context context, ArrayList<String> items, Handler handler, boolean isAddLabel, FlowLayout flowLayout) {
		super();
		this.context = context;
		this.items = items;
		this.handler  = handler;
		this.isAddLabel = isAddLabel;
		this.flowLayout = flowLayout;
	}

	/**
	 * Worked example: 3 strings give 4 views, the last being "+"; 5 strings give exactly 5, so no
	 * "+" appears.
	 */
	@Override
	public int getCount() {
		// one extra "+" item while fewer than 5 entries exist
		return items != null ? items.size() < 5 ? items.size()+1 : items.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every position and convertView is not used, so no
			// listener or colour from an earlier chip carries over.
			View view = View.inflate(context, R.layout.item_hobby_or_label, null);
			TextView tView = view.findViewById(R.id.item_name);
			ImageView del = view.findViewById(R.id.icon_del);
			//动态添加
			if (position == items.size()) {
				// Reached only for the extra slot, because position equals items.size() only when
				// getCount added one.
				del.setVisibility(View.GONE);
				tView.setText("+");
				tView.setOnLongClickListener(null);
				tView.setBackgroundColor(context.getResources().getColor(R.color.TextColor_GREEN));
				tView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tag = isAddLabel ? ModifyInfoActivity.ADD_LABEL : ModifyInfoActivity.ADD_HOBBY;
						AddHobbyOrLabelDialog dialog = new AddHobbyOrLabelDialog(context, handler, tag);
						dialog.show();
					}
				});
			//标签和爱好
			} else {
				del.setVisibility(View.VISIBLE);
				tView.setText(items.get(position));
				tView.setBackgroundColor(context.getResources().getColor(R.color.TextColorGRAY));
				tView.setOnClickListener(null);
			}
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time; resetting the adapter
					// re-binds every chip, so the remaining chips get fresh indices.
					items.remove(position);
					flowLayout.setAdapter(HobbyAndLabelAdapter.this);
				}
			});
			return view;
	}
	
}
