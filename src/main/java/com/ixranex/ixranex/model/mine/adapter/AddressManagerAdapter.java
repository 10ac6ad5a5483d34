/*
 * Binds Address objects to recycled item_address rows and turns each row's modify and delete taps
 * into Handler messages, leaving the actual edit or removal to whoever owns the Handler. The row's
 * ViewHolder is kept in the view tag. Each bind re-attaches click listeners that capture that
 * row's position. Modify messages carry the Address itself, while delete messages carry only its
 * index, so the receiver must resolve the index against the same list before the list changes.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.AddressManagerActivity;
import com.ixranex.ixranex.model.mine.bean.Address;

import java.util.ArrayList;

public class AddressManagerAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Address> addresses;
	private Handler handler;
	
	public AddressManagerAdapter(Context context, ArrayList<Address> addresses, Handler handler) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.addresses = addresses;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception, so the adapter can be built before
		// any data is loaded.
		return addresses != null ? addresses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Address; read addresses directly for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null, false);
			viewHolder.name = convertView.findViewById(R.id.address_name);
			viewHolder.phone = convertView.findViewById(R.id.address_phone);
			viewHolder.modify = convertView.findViewById(R.id.address_modify);
			viewHolder.delete = convertView.findViewById(R.id.address_delete);
			viewHolder.location = convertView.findViewById(R.id.address_location);
			viewHolder.selectedIcon = convertView.findViewById(R.id.address_selectedIcon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Address address = addresses.get(position);
		viewHolder.name.setText(address.getName());
		viewHolder.phone.setText(address.getMobile());
		viewHolder.location.setText(address.getLocation());
		// Listeners are replaced on every bind because a recycled row would otherwise keep
		// reporting the position it was first bound to.
		viewHolder.modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.obj = addresses.get(position);
				// modify request
				msg.what = AddressManagerActivity.MODIFY_ADDRESS;
				handler.sendMessage(msg);
			}
		});
		
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				// Only the index is sent, e.g. tapping the third row sends 2, which matches the
				// right Address only while the list order is unchanged.
				msg.obj = position;
				// delete request
				msg.what = AddressManagerActivity.DEL_ADDRESS;
				handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder{
		public TextView name;
		public TextView phone;
		public TextView modify;
		public TextView delete;
		public TextView location;
		public ImageView selectedIcon;
	}
	
}
