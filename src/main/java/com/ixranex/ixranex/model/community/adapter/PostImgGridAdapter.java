/*
 * Feeds a grid with the selected image paths, followed by an add tile while fewer than nine paths
 * are held. Tapping the add tile opens a dialog that offers either camera capture or the
 * fragment's image picker route. Camera capture writes to a timestamped temp file and keeps its
 * Uri in the static mPhotoPath, then starts the camera through the fragment, so the fragment's
 * result handler must read mPhotoPath. The list is held by reference, so the caller's changes show
 * after the adapter is refreshed.
 */
package com.ixranex.ixranex.model.community.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.pic_selector.imgloader.MyAdapter;
import com.ixranex.ixranex.pic_selector.utils.ImageLoader;
import com.ixranex.ixranex.util.AlertDialogUtils;
import com.ixranex.ixranex.util.FileTool;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 发布帖子的图片Adapter
 */
public class PostImgGridAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity mActivity;
	private LinkedList<String> mArrayList;
	private CommonFragment mFragment;

	/**
	 * Static so the fragment receiving the camera result can find the captured file; each goCamera
	 * call overwrites it.
	 */
	public static Uri mPhotoPath;

	public PostImgGridAdapter(Activity context, LinkedList<String> selectedImages,
			CommonFragment fragment) {
		mActivity = context;
		mArrayList = selectedImages;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		// Adds one cell for the add tile, capped at nine: 3 paths give 4 cells, while 9 or more
		// give 9 cells and no add tile.
		int count;
		if(mArrayList == null)
			count = 0;
		else if(mArrayList.size()<9)
			count = mArrayList.size() + 1;
		else
			count = 9;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mArrayList != null ? mArrayList.get(position) : "null";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_to_post_img,null);
			holder.mIvImg = convertView.findViewById(R.id.to_post_img_item_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int count = getCount();
		// The last cell is the add tile except when the count is nine, where every cell is an
		// image; with 3 paths, positions 0–2 load images and position 3 is the add tile.
		if(position != count-1 || count == 9){
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mArrayList.get(position),holder.mIvImg);
			// Clears any add-tile listener left on a recycled view.
			holder.mIvImg.setOnClickListener(null);
		}else{
			holder.mIvImg.setImageResource(R.drawable.bbs_icon_add_img);
			holder.mIvImg.setOnClickListener(this);
		}
		return convertView;
	}

	class ViewHolder{
		private ImageView mIvImg;
	}

	@Override
	public void onClick(View v) {
		showDialog();
	}

	private void showDialog() {
		// Without external storage an alert is shown and neither source is offered.
		if(!Utility.isSDCardExist(mActivity)) {
			AlertDialogUtils.displayAlert(mActivity,mActivity.getString(R.string.operate_failed),
					mActivity.getString(R.string.error_nosdcard),mActivity.getString(R.string.confirm));
		}else {
			new AlertDialog.Builder(mActivity)
			.setItems(
					new String[] {
							mActivity.getString(R.string.life_helper_camera_photo),
							mActivity.getString(R.string.life_helper_image_photo) },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {
								// The nine-image limit here is checked against MyAdapter's static
								// selection, not against this adapter's list.
								if(MyAdapter.mSelectedImage.size()>= 9)
									SmartToast.makeText(
											mActivity,
											"最多只能上传9张图片", Toast.LENGTH_SHORT)
											.show();
								else
									goCamera();
							} else {
								UISkip.toImgLoaderActivity(mFragment);
							}
						}
					}).show();
		}
	}

	protected void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照

		// The file is named from the current time down to the second, year first, in 14 digits.
		mPhotoPath = Uri.fromFile(FileTool.createTempFile(
				getNowTimeWithNoSeparator(), ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoPath);

		// The result comes back to the fragment's onActivityResult with request code 2306.
		mFragment.startActivityForResult(intent,
				2306);
	}

	private String getNowTimeWithNoSeparator() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}
}
