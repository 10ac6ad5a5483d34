/*
 * Screen for writing a forum post: the user picks a visibility level, types text and attaches
 * images, and the header's right button sends everything in one POST. Image paths arrive through
 * onActivityResult, from a picker list, a single content URI, or a camera shot that is cropped
 * first, and are copied into mDatas, which backs the grid. requestData builds a file upload when
 * images exist and a plain multipart form otherwise. The reply is parsed into a BBSPost, and a
 * positive id opens that post and closes the host activity. Leaving clears the image selection
 * held by MyAdapter.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.model.community.adapter.PostImgGridAdapter;
import com.ixranex.ixranex.model.community.parser.PostToPostParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.pic_selector.bean.ReqLinkedList;
import com.ixranex.ixranex.pic_selector.imgloader.MyAdapter;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.MyGridView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * 
 * 贴子创建
 * 
 */
public class CommunityBBSPostFragment extends CommonFragment{

	private RadioGroup mRadioGroup;
	private RadioButton mRbAll, mRbCurrent, mRbSelf;
	private EditText mEditText;
	private MyGridView mGridView;
	
	/**
	 * Value sent as authority, set by the radio listener: 0 for all, 1 for current, 2 for self.
	 */
	private int mAuth = 0;//权限默认全部可见
	/**
	 * Request code for the picture picker, whose result carries a ReqLinkedList of paths.
	 */
	public static final int REQUEST_IMG_CODE = 0x0009;

	private PostImgGridAdapter mAdapter;
	private TextView mTvNoData;
	/**
	 * Local file paths to upload. This list is handed to the adapter, so every change to it is
	 * followed by notifyDataSetChanged.
	 */
	private LinkedList<String> mDatas = new LinkedList<String>(); 

	/**
	 * LogUtils flags are static, so turning every level on with the Dev prefix affects all xUtils
	 * logging in the process, not only this screen.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.customTagPrefix = "Dev";
		LogUtils.allowD = true;
		LogUtils.allowE = true;
		LogUtils.allowI = true;
		LogUtils.allowV = true;
		LogUtils.allowW = true;
		LogUtils.allowWtf = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The fixed entry is written before the superclass saves its own state, so outState always
		// holds at least this pair.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_bbs_post, container, false);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}
	/**
	 * 初始化headerbar
	 */
	private void initHeader() {
		setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right header button is the send action and calls requestData directly.
		setRightText(R.string.post, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		setTitleText(R.string.bbs_post);
	}
	/**
	 * 初始化组件
	 * @param view
	 */
	private void initViews(View view) {
		mRadioGroup = view.findViewById(R.id.post_bbs_radio_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.post_bbs_all:
					mAuth = 0;
					break;
				case R.id.post_bbs_current:
					mAuth = 1;
					break;
				case R.id.post_bbs_self:
					mAuth = 2;
					break;

				default:
					break;
				}
			}
		});
		// Checking the button fires the listener attached above, which sets mAuth to 0, so the
		// listener must be set first.
		mRadioGroup.check(R.id.post_bbs_all);//设置默认为全部可见
		mEditText = view.findViewById(R.id.post_bbs_et);
		mGridView = view.findViewById(R.id.post_bbs_grid);
		mAdapter = new PostImgGridAdapter(getActivity(), mDatas, this);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void requestData() {
		
		// Sending needs at least one image or some text. length counts untrimmed text, so spaces
		// alone pass this check even though content is sent trimmed.
		if((mDatas != null && mDatas.size() != 0) || mEditText.length() != 0){
			com.ixranex.ixranex.bean.System system = com.ixranex.ixranex.bean.System.getAppSystem();
			RequestParams params = new RequestParams();
			if(mDatas != null && mDatas.size() != 0){
				params.addHeader("enctype", "multipart/form-data"); 
				// Each file gets its own indexed field, so three images become picture0, picture1
				// and picture2.
				for (int i = 0; i < mDatas.size(); i++) {
					params.addBodyParameter("picture" + i, new File(mDatas.get(i)));
				}
				params.addBodyParameter("authority", mAuth + "");
				params.addBodyParameter("content", mEditText.getText().toString().trim());
				params.addBodyParameter("title", "");
				params.addBodyParameter("principal", IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				// In this branch communityId comes from the user info. The text-only branch reads
				// it from the System object instead.
				params.addBodyParameter("communityId", IxranexApplication.getInstance().getUserInfo(getActivity()).getCommunityId()+"");
			}else{
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				try {
					reqEntity.addPart("authority", new StringBody(mAuth + ""));
					reqEntity.addPart("content", new StringBody(mEditText.getText().toString().trim()));
					reqEntity.addPart("title", new StringBody(""));
					reqEntity.addPart("principal", new StringBody(IxranexApplication.getInstance().getUserInfo(getActivity()).getId()));
					reqEntity.addPart("communityId", new StringBody(system.getmCommunityId() + ""));
				} catch (UnsupportedEncodingException e) {
					// If a part cannot be encoded, the user is told and no request is sent.
					SmartToast.makeText(mActivity, "添加参数出错了，请重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}
				params.setBodyEntity(reqEntity);
			}
			
			HttpUtils http = new HttpUtils();		
			
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10/api/bbs/topic/new",
			    params,
			    new RequestCallBack<String>() {
			
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	// The callback can arrive after the fragment has left its activity, in
			        	// which case the UI is not touched.
			        	if(getActivity() == null || isDetached()){
			        		return;
			        	}
			        	// Removing any queued MSG_LOADING_DONE first leaves exactly one such
			        	// message, which ends the loading state started in onStart.
			        	mLoadHandler.removeMessages(MSG_LOADING_DONE);
			        	mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			        	SmartToast.makeText(getActivity(), "发帖失败", Toast.LENGTH_SHORT).show();
			        }
			
			        @Override
			        public void onSuccess(ResponseInfo<String> info) {
			        	AppLog.Logd("Dev", "info===" + info.result);
			        	if(getActivity() == null || isDetached()){
			        		return;
			        	}
			        	mLoadHandler.removeMessages(MSG_LOADING_DONE);
			        	mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			        	PostToPostParser ptp = new PostToPostParser();
			        	// The parser returns an Object. Only a BBSPost with a post id above zero
			        	// counts as success, and anything else shows the failure toast.
			        	Object object = ptp.fromJson(info.result);
			        	if(object instanceof BBSPost){
			        		BBSPost bp = (BBSPost) object;
			        		if(bp != null && bp.getmPostId() > 0){
								SmartToast.makeText(getActivity(), "发帖成功", Toast.LENGTH_SHORT).show();
			        			UISkip.toBBSPostInfoActivity(getActivity(), bp.getmPostId());
								// Finishing the host activity after opening the new post's detail
								// screen keeps the editor off the back stack.
								getActivity().finish();
							}else{
								SmartToast.makeText(getActivity(), "发帖失败", Toast.LENGTH_SHORT).show();
							}
			        	}else{
			        		SmartToast.makeText(getActivity(), "发帖失败", Toast.LENGTH_SHORT).show();
		        		}
			        }
	
					@Override
					public void onStart() {
						startLoading(CommunityBBSPostFragment.this);
					}
			});	   
		}else{
			SmartToast.makeText(getActivity(), "发帖内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * Sends the text-only form through the Volley RequestManager rather than xUtils. The fields go
	 * onto an HttpURL, the request is marked POST, and PostToPostParser, passed by class name,
	 * produces the object given to the success listener.
	 */
	private void postOnNoPic(){
		startLoading(this);
		com.ixranex.ixranex.bean.System system = com.ixranex.ixranex.bean.System.getAppSystem();
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/bbs/topic/new");
		url.setmGetParamPrefix("authority").setmGetParamValues(mAuth + "");
		url.setmGetParamPrefix("content").setmGetParamValues(mEditText.getText().toString().trim());
		url.setmGetParamPrefix("title").setmGetParamValues("");
		url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		url.setmGetParamPrefix("communityId").setmGetParamValues(system.getmCommunityId() + "");
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(PostToPostParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
			createMyReqErrorListener(),param);
	}
	
	/**
	 * 创建正确响应监听
	 * @return
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		// Handles results the same way as the xUtils onSuccess: a BBSPost with a positive id opens
		// the post and finishes, and anything else reports failure.
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				
				if(getActivity() == null || isDetached()){
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				if(object instanceof BBSPost){
					BBSPost bp = (BBSPost) object;
					if(bp != null && bp.getmPostId() > 0){
						SmartToast.makeText(getActivity(), "发帖成功", Toast.LENGTH_SHORT).show();
						UISkip.toBBSPostInfoActivity(getActivity(), bp.getmPostId());
						getActivity().finish();
					}else{
						SmartToast.makeText(getActivity(), "发帖失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					SmartToast.makeText(getActivity(), "发帖失败", Toast.LENGTH_SHORT).show();
				}
	        }
		};
	}
	
	/**
	 * 创建错误监听
	 * @return
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity() == null || isDetached()){
					return;
				}
					
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Errors queue MSG_LOADING_FAIL instead of MSG_LOADING_DONE, so the handler
				// receives the failure message.
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}  

	/**
	 * The blocks below are separate checks, not else branches, so one result can pass more than
	 * one of them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri mImageUri = null;
		if(data != null) {
			mImageUri = data.getData();
			if (mImageUri != null) {
				// 结果判断，路径需要主动查询
				ContentResolver mContentResolver = mActivity.getContentResolver();
				// The URI is queried for jpeg or png rows ordered by date_modified, and the path
				// comes from the _data column of the first row. Any other type, or a missing
				// column, leaves path null.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						"mime_type=? or mime_type=?",
						new String[] { "image/jpeg", "image/png" },
						"date_modified");
				String path = null;
				if (mCursor != null && mCursor.moveToFirst() && mCursor.getColumnIndex("_data") != -1) {
					path = mCursor.getString(mCursor
							.getColumnIndex("_data"));
				}
				// 获取结果
				if (!TextUtils.isEmpty(path)
						&& MyAdapter.getSelectedImage().size() <= 8) {
					// 长度不超过8时向列表添加
					MyAdapter.getSelectedImage().add(path);
					// 做非空检测，防止空指针，刷新适配器，显示图像
					mDatas.clear();
					// The append above happens only while the shared selection holds at most eight
					// paths, so it can reach nine: at eight one more is added, at nine the new
					// path is dropped. mDatas is then rebuilt from that selection.
					mDatas.addAll(MyAdapter.getSelectedImage());
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// 选择图片返回
		if (requestCode == REQUEST_IMG_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				ReqLinkedList rll = (ReqLinkedList) data.getSerializableExtra(IntentBundleKey.SERIALIZABLE);
				// The picker's whole selection replaces mDatas. An empty or null list keeps the
				// current images.
				LinkedList<String> list = rll.getmLinkedList();
				if (list != null && list.size() > 0) {
					mDatas.clear();
					mDatas.addAll(list);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// 裁剪:获取拍照的图片 用于裁剪
		if (requestCode == 2306 && resultCode == Activity.RESULT_OK) {
			// The camera shot saved at PostImgGridAdapter.mPhotoPath goes to the crop screen with
			// request code 0, which the next block handles.
			cropImageUri(PostImgGridAdapter.mPhotoPath, 0/*选择图片并返回裁剪结果*/);
		}
		// 裁剪返回
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// 通知系统图库更新
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// mImageUri is set only when the result carried a data URI. Otherwise the scan intent
			// goes out with no data.
			mediaScanIntent.setData(mImageUri);
			getActivity().sendBroadcast(mediaScanIntent);
			// 通知新图片更新
			getActivity().sendBroadcast(new Intent("refresh_upload_gridview_image")
				.putExtra(IntentBundleKey.REDIRECT_TYPE, true));
		}
	}
	/**
	 * 选择图片并返回裁剪结果
	 * 
	 * @param uri
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int requestCode) {
		// Asks a crop activity for a square 450 by 450 JPEG from the given image, scaling smaller
		// sources up. The result returns to onActivityResult under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 450);
		intent.putExtra("outputY", 450);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	public void onBackPressed() {
		// The shared selection is cleared before closing, so a later editor does not start with
		// these images.
		MyAdapter.mSelectedImage.clear();
		getActivity().finish();
	}
}
