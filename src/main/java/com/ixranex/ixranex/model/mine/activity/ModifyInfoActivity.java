/*
 * Profile editor for the signed-in user. initData copies the cached UserInfo into the views, hobby
 * and label lists, community id and gender index. Community, constellation and nickname are picked
 * in child activities whose results return through onActivityResult, and hobby and label tags are
 * changed through adapters that post messages to the handler. complete() sends every field as one
 * form POST and replaces the cached UserInfo with the server's copy. The avatar path chains camera
 * or album, crop to a fixed file, a multipart upload with HttpUtils, then a second POST linking
 * the returned id; only after that does the view show the new image and delete the temporary
 * files.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.home.activity.SelectCommunityActivity;
import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.mine.adapter.HobbyAndLabelAdapter;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.TakePictureUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.view.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class ModifyInfoActivity extends BaseActivity {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.right_tv)
	TextView rightTv;
	@ViewInject(R.id.radioGroup)
	RadioGroup radioGroup;
	@ViewInject(R.id.mine_avatar)
	CircularImage avatar;
	@ViewInject(R.id.info_village)
	TextView village;
	@ViewInject(R.id.info_nickname)
	TextView nickNameTv;
	@ViewInject(R.id.info_constellation)
	TextView constellationTv;
	@ViewInject(R.id.info_hobby)
	FlowLayout hobby;
	@ViewInject(R.id.info_label)
	FlowLayout label;

	/**
	 * The same list instances are handed to the adapters, so items the handler appends show up in
	 * both; on submit each list is joined with commas.
	 */
	private ArrayList<String> hobbies = new ArrayList<String>();
	private ArrayList<String> labels = new ArrayList<String>();
	/**
	 * Starts as the stored community id from initData and is replaced only by the community
	 * picker, so submitting without picking keeps the current one.
	 */
	public String commId = "";// 社区id
	public String commName = "";// 社区名称
	private UserInfo userInfo;
	private String headUrl;
	/**
	 * Request codes 0x103 to 0x107 (259 to 263) differ from PHOTO_REQUEST_* (101 to 103), so one
	 * switch in onActivityResult can route every result.
	 */
	public static final int SELECT_COMMUNITY = 0x103;
	public static final int SELECT_XZ = 0x104;
	public static final int TAKE_PHOTO = 0x105;
	public static final int FROM_GALLERY = 0x106;
	public static final int MODIFY_NICKNAME = 0x107;
	/**
	 * Values of Message.what read by the handler; obj carries the new tag text.
	 */
	public static final int ADD_LABEL = 0;
	public static final int ADD_HOBBY = 1;
	private HobbyAndLabelAdapter hobbyAdapter;
	private HobbyAndLabelAdapter labelAdapter;
	/**
	 * Encoding sent as gender: btn_0 gives 1, btn_1 gives 2, and btn_2 gives 0.
	 */
	private int sexIndex;
	Context mContext;
	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread. After
	 * appending to a list it sets the adapter again so the FlowLayout shows the new item.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ADD_LABEL) {
				labels.add((String) msg.obj);
				label.setAdapter(labelAdapter);
			} else if (msg.what == ADD_HOBBY) {
				hobbies.add((String) msg.obj);
				hobby.setAdapter(hobbyAdapter);
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mContext = this;
		title.setText(getString(R.string.modify_info_title));
		rightTv.setText(getString(R.string.complete));
		userInfo = IxranexApplication.getInstance().getUserInfo(mContext);
		commId = userInfo.getCommunityId();
		// Fields holding the literal text "null" are skipped as well as empty ones, so that word
		// is never shown as a value.
		if (!TextUtils.isEmpty(userInfo.getCommunityName())
				&& !userInfo.getCommunityName().equals("null")) {
			village.setText(userInfo.getCommunityName());
		}
		if (!TextUtils.isEmpty(userInfo.getName())
				&& !userInfo.getName().equals("null")) {
			nickNameTv.setText(userInfo.getName());

		}
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			ImageLoaderUtil.DisplayImage(this, avatar, userInfo.getAvatar());
		}
		if (!TextUtils.isEmpty(userInfo.getConstellation())
				&& !userInfo.getConstellation().equals("null")) {
			constellationTv.setText(userInfo.getConstellation());
		}

		// Blank entries are dropped so they neither render as empty tags nor go back to the server
		// in the comma-joined string.
		for (int i = 0; i < userInfo.getInterest().size(); i++) {
			if (!TextUtils.isEmpty(userInfo.getInterest().get(i))) {
				hobbies.add(userInfo.getInterest().get(i));
			}
		}
		for (int i = 0; i < userInfo.getLabel().size(); i++) {
			if (!TextUtils.isEmpty(userInfo.getLabel().get(i))) {
				labels.add(userInfo.getLabel().get(i));
			}
		}

		// Both adapters share the handler and each gets its own list and its own FlowLayout.
		hobbyAdapter = new HobbyAndLabelAdapter(this, hobbies, handler, false,
				hobby);
		labelAdapter = new HobbyAndLabelAdapter(this, labels, handler, true,
				label);
		hobby.setAdapter(hobbyAdapter);
		label.setAdapter(labelAdapter);
		RadioButton rb = null;
		// Maps the stored gender to a radio child, the inverse of the listener below: 0 selects
		// child 2, 1 selects child 0, 2 selects child 1.
		sexIndex = userInfo.getGender();
		if (sexIndex == 0) {
			rb = (RadioButton) radioGroup.getChildAt(2);
		} else if (sexIndex == 1) {
			rb = (RadioButton) radioGroup.getChildAt(0);
		} else if (sexIndex == 2) {
			rb = (RadioButton) radioGroup.getChildAt(1);
		}
		// Checked before the listener is attached, so the initial selection does not pass through
		// onCheckedChanged; sexIndex already holds the stored value.
		rb.setChecked(true);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.btn_0:
							sexIndex = 1;
							System.out.println("帅哥");
							break;
						case R.id.btn_1:
							sexIndex = 2;
							System.out.println("美女");
							break;
						case R.id.btn_2:
							sexIndex = 0;
							System.out.println("保密");
						default:
							break;
						}
					}
				});
	}

	/***
	 * 小区
	 */
	@OnClick(R.id.info_village)
	public void selectCommunity(View view) {
		Intent intent = new Intent();
		intent.setClass(this, SelectCommunityActivity.class);
		// Passes the app-wide city id to the picker under CITY_ID.
		intent.putExtra(IntentBundleKey.CITY_ID, com.ixranex.ixranex.bean.System.getAppSystem()
				.getmCityId());
		startActivityForResult(intent, SELECT_COMMUNITY);
	}
	/**
	 * 星座
	 * 
	 * @param view
	 */
	@OnClick(R.id.info_constellation)
	public void selectConstellation(View view) {
		Intent intent = new Intent(this, ConstellationsActivity.class);
		startActivityForResult(intent, SELECT_XZ);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Accepts RESULT_OK or 534 for the whole switch; the three photo cases check RESULT_OK
		// again, so 534 reaches only the community, constellation and nickname branches.
		if (resultCode == RESULT_OK || resultCode == 534) {
			switch (requestCode) {
			case SELECT_COMMUNITY:
				Community community = (Community) data
						.getSerializableExtra(IntentBundleKey.SERIALIZABLE);
				// Appending "" turns the numeric id into the String that the form parameter needs.
				commId = community.getmId() + "";
				commName = community.getmName();
				village.setText(commName);
				break;
			case SELECT_XZ:
				String xz = data.getStringExtra("xz");
				// Only the TextView is updated; complete() reads the constellation back from this
				// view, so the view holds the value to submit.
				constellationTv.setText(xz);
				break;
			case PHOTO_REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {
					// headUrl was set just before the camera launched, and the photo written there
					// is handed to the cropper.
					startPhotoZoom(Uri.fromFile(new File(headUrl)));
				}
				break;
			case PHOTO_REQUEST_ALBUM:
				if (resultCode == RESULT_OK && data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// The cropper writes to tempHeadUrl through EXTRA_OUTPUT with return-data
						// off, so the intent here only needs to be non-null; the upload reads the
						// file.
						setPicToView(data);
					}
				}
				break;
			case MODIFY_NICKNAME:
				String nickname = data.getStringExtra("nickname");
				if (!TextUtils.isEmpty(nickname)) {
					nickNameTv.setText(nickname);

				}
				break;

			default:
				break;
			}
		}

	}

	/***
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/***
	 * 完成
	 * 
	 * @param view
	 */
	@OnClick(R.id.right_tv)
	public void complete(View view) {
		// The loading dialog is dismissed in both listeners; a non-success reply closes it without
		// any message.
		LoadingDialogUtils.showDialog(this);
		RequestManager.init(this);
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10/api/profle/customer/edit",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LoadingDialogUtils.dismissDialog();
						RegistResponse res = GsonUtils.parser(response,
								RegistResponse.class);
						if (res.isSuccess()) {
							// The returned UserInfo replaces the cached profile, so later screens
							// and getParams calls see the edited values.
							UserInfo user = res.data;
							IxranexApplication.getInstance().setUserInfo(mContext,
									user);
							Toast.makeText(ModifyInfoActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissDialog();
						
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Joins with commas and then drops the trailing one, e.g. ["a","b"] gives "a,b,"
				// and then "a,b"; an empty list gives "".
				StringBuffer sbHobby = new StringBuffer();
				for (int i = 0; i < hobbies.size(); i++) {
					sbHobby.append(hobbies.get(i)).append(",");
				}
				if (sbHobby.length() > 0) {
					sbHobby.deleteCharAt(sbHobby.length() - 1);
				}

				StringBuffer sbLabel = new StringBuffer();
				for (int i = 0; i < labels.size(); i++) {
					sbLabel.append(labels.get(i)).append(",");
				}
				if (sbLabel.length() > 0) {
					sbLabel.deleteCharAt(sbLabel.length() - 1);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("principal", IxranexApplication.getInstance().getUserInfo(mContext).getId());
				map.put("name", nickNameTv.getText().toString());
				// Sends the index set by initData or the radio listener as text, e.g. "2".
				map.put("gender", sexIndex + "");
				map.put("constellation", constellationTv.getText().toString());
				map.put("interest", sbHobby.toString());
				map.put("label", sbLabel.toString());
				map.put("communityId", commId);
				return map;
			}
		};
		RequestManager.addRequest(request, this);
	}
	/***
	 * 选择相册
	 */
	@OnClick(R.id.mine_photo)
	public void choosePhoto(View view) {
		showPhotosDialog();
	}

	/***
	 * 修改昵称
	 * 
	 * @param view
	 */
	@OnClick(R.id.nickname_layout)
	public void modifyNickName(View view) {
		Intent intent = new Intent(this, ModifyNicknameActivity.class);
		startActivityForResult(intent, MODIFY_NICKNAME);
	}

	@OnClick(R.id.address_manager_layout)
	public void addressManagerLayout(View view) {
		Intent intent = new Intent(this, AddressManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * Static, so the path is computed once when the class loads; the camera shots and the cropped
	 * head image are all stored in this folder.
	 */
	private static final String IMAGE_CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ixranex/";
	private final String IMAGE_TYPE = "image/*";

	private static final int PHOTO_REQUEST_ALBUM = 101; // 从相册获取图片
	private static final int PHOTO_REQUEST_CAMERA = 102; // 拍照
	private static final int PHOTO_REQUEST_CUT = 103; // 裁剪

	File tempFile = null;
	DisplayMetrics dm = null;

	private void showPhotosDialog() {
		dm = new DisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_image);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.a_image_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button photograph = dialog.findViewById(R.id.photograph);
		photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The timestamp file name makes each capture unique; headUrl is kept so
				// onActivityResult can crop the photo and deleteHeadFile can remove it.
				headUrl = IMAGE_CACHE_PATH + System.currentTimeMillis() + ".jpg";
				TakePictureUtils.openCamera(ModifyInfoActivity.this, headUrl);
			}
		});

		Button album = dialog.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// ACTION_PICK on the external images collection with an image MIME type opens a
				// gallery picker; its result comes back as PHOTO_REQUEST_ALBUM with the chosen
				// Uri.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_TYPE);
				startActivityForResult(intent, PHOTO_REQUEST_ALBUM);
			}
		});

		Button cancel = dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 300x300, written as JPEG to the file below rather than
		// returned in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP", null);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);

		// Fixed name, so each crop overwrites the previous head image.
		tempHeadUrl = IMAGE_CACHE_PATH + "head.jpg";
		Uri headUri = Uri.fromFile(new File(tempHeadUrl));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Set by startPhotoZoom and read by setPicToView, by avatar's success handler and by
	 * deleteHeadFile.
	 */
	private String tempHeadUrl;

	// 上传裁剪后的头像
	private void setPicToView(Intent picdata) {
		// The intent's contents are not used; the cropped file at tempHeadUrl is uploaded.
		uploadHead(tempHeadUrl);
	}

	Bitmap photobitMap = null;
	String sd = Environment.getExternalStorageDirectory().getPath();
	public String TAG = getClass().getSimpleName();

	/**
	 * Replaces img.png in the storage root with a PNG of the bitmap (PNG is lossless, so quality
	 * 100 has no effect), then uploads that file through the same avatar chain.
	 */
	public void savePic(Bitmap viewBitmap) {
		try {
			File f = new File(sd, "img.png");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			Log.i(TAG, "strFileName 1= " + f.getPath());
			if (fos != null) {
				viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				Log.i(TAG, "save pic OK!");
				uploadHead(f.getPath());
			}

		} catch (FileNotFoundException e) {
			Log.i(TAG, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "IOException");
			e.printStackTrace();
		}
	}

	private void uploadHead(String path) {
		RequestParams params = new RequestParams();
		// Sent as the multipart file part named upfile.
		params.addBodyParameter("upfile", new File(path));
		uploadMethod(params, "http://203.0.113.10/upfile/ajax/upfile");
	}

	/**
	 * 上传文件
	 * 
	 * @param params
	 * @param uploadHost
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		// The dialog stays up across the upload and the following avatar() request; it is
		// dismissed by the failure paths here or by avatar()'s listeners.
		LoadingDialogUtils.showDialog(this);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Expects JSON with an integer code, where 0 means success, and an
							// integer id. A parse error or a nonzero code falls through to the
							// failure toast. The return skips dismissal because avatar() takes
							// over the dialog.
							JSONObject json = new JSONObject(responseInfo.result);
							int code = json.getInt("code");
							if (code == 0) {
								int id = json.getInt("id");
								avatar(id);
								return;
							}
						} catch (Exception e1) {
						}
						LoadingDialogUtils.dismissDialog();
						Toast.makeText(ModifyInfoActivity.this, "头像上传失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingDialogUtils.dismissDialog();
						Toast.makeText(ModifyInfoActivity.this, "头像上传失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Second step of the avatar change: links the uploaded file id to the profile and shows the
	 * new image only after the server accepts it.
	 */
	private void avatar(final int id) {
		RequestManager.init(this);
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10/api/profle/customer/avatar",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LoadingDialogUtils.dismissDialog();
						RegistResponse res = GsonUtils.parser(response,
								RegistResponse.class);
						if (res.isSuccess()) {
							UserInfo user = res.data;
							IxranexApplication.getInstance().setUserInfo(
									ModifyInfoActivity.this, user);
							Toast.makeText(ModifyInfoActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							// The cropped file is decoded before deleteHeadFile removes it;
							// reversing the two would leave nothing to show.
							photobitMap = BitmapFactory
									.decodeFile(tempHeadUrl);
							avatar.setImageBitmap(photobitMap);
							deleteHeadFile();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("principal", IxranexApplication.getInstance().getUserInfo(
						ModifyInfoActivity.this).getId());
				map.put("avatar", id + "");
				return map;
			}
		};
		RequestManager.addRequest(request, this);
	}

	private void deleteHeadFile() {
		// headUrl is null after an album pick, and deleteF skips empty paths.
		deleteF(headUrl);
		deleteF(tempHeadUrl);
	}

	private void deleteF(String url) {
		if (!TextUtils.isEmpty(url)) {
			File file = new File(url);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
