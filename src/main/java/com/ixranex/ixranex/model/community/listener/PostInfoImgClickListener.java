/*
 * Opens a cancellable image dialog over the given image list, starting at the tapped image's
 * position; back or a touch outside closes it.
 */
package com.ixranex.ixranex.model.community.listener;

import android.app.Activity;
import android.view.View;

import com.ixranex.ixranex.dialog.PostImgInfoDialog;

import java.util.ArrayList;

public class PostInfoImgClickListener implements View.OnClickListener{

	private ArrayList<String> mList;
	private Activity mContext;
	private int mPosition;
	
	public PostInfoImgClickListener(Activity context,ArrayList<String> list, int position){
		mContext = context;
		mList = list;
		mPosition = position;
	}

	@Override
	public void onClick(View v) {
		PostImgInfoDialog dialog = new PostImgInfoDialog(mContext, mList, mPosition);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
