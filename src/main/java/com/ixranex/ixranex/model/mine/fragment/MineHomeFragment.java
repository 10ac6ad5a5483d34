/*
 * Shows the personal-centre screen, switching between a login/register button and the user's
 * mobile number and avatar depending on whether the application holds a user. Each onResume
 * re-reads that user, re-binds the views and, when logged in, asks the server whether today's
 * sign-in is done. Tapping the sign-in label posts a sign-in request. Both requests share one
 * error listener and update the label and the isQianDao flag. Every other entry opens its
 * activity, and most of them route logged-out users to the login screen first.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.AddressManagerActivity;
import com.ixranex.ixranex.model.mine.activity.MineOrderActivity;
import com.ixranex.ixranex.model.mine.activity.ModifyInfoActivity;
import com.ixranex.ixranex.model.mine.activity.MyCashCouponActivity;
import com.ixranex.ixranex.model.mine.activity.MyMessageActivity;
import com.ixranex.ixranex.model.mine.activity.MyShouCangActivity;
import com.ixranex.ixranex.model.mine.activity.NeighborhoodCircleActivity;
import com.ixranex.ixranex.model.mine.activity.SettingActivity;
import com.ixranex.ixranex.model.mine.activity.YuYueListActivity;
import com.ixranex.ixranex.model.mine.bean.QianDao;
import com.ixranex.ixranex.model.mine.parser.QianDaoParser;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * 个人中心页面
 **/
public class MineHomeFragment extends CommonFragment implements
		View.OnClickListener {

	/**
	 * 手机号码
	 */
	@ViewInject(R.id.mine_mobile)
	TextView mobile;

	/**
	 * 用户头像
	 */
	@ViewInject(R.id.mine_avatar)
	CircularImage avatar;

	@ViewInject(R.id.imbtn_xiaoxi)
	LinearLayout imbtn_xiaoxi;

	/**
	 * Assigned only in initView, so it stays null until the first onResume; the settings click
	 * handlers build their intents from it.
	 */
	Context mContext;
	/**
	 * Re-read from the application on every onResume; null means logged out.
	 */
	UserInfo userInfo = null;
	private View view;
	ImageButton imbtn_shezhi;
	Button btn_login_zhuce;

	LinearLayout lay_touxiang;
    private RelativeLayout mRlScoreMall;
	private TextView mTvQianDao;
	/**
	 * Set from the status or sign-in response and cleared when onResume finds no user; while true,
	 * taps on the sign-in label send no request.
	 */
	private boolean isQianDao = false;
	private RelativeLayout mRlDiZhi;
	private RelativeLayout mRlYuYue;
	private ImageButton mIbXiaoXi;
	
	@Override
	public void requestData() {
		
	}
	 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Sends a GET with the user id as the "principal" query value; QianDaoParser turns the body
	 * into a QianDao for the status listener. When logged out nothing is sent.
	 */
	private void requestQianDaoState(){
		if(isLogin()){
			UserInfo ui = IxranexApplication.getInstance().getUserInfo(getActivity());
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/profle/signed");
			// The "" concatenation turns the id into the string the query value needs.
			url.setmGetParamPrefix("principal").setmGetParamValues(ui.getId()+"");
			param.setmHttpURL(url);
			param.setmParserClassName(QianDaoParser.class.getName());
			RequestManager.getRequestData(getActivity(), createQianDaoStateSuccessListener(),
					createMyReqErrorListener(), param);
		}
	}
	/**
	 * Builds the same principal query as requestQianDaoState, but as a POST whose reply goes to
	 * the sign-in listener instead of the status listener.
	 */
	private void qianDao(){
		if(isLogin()){
			UserInfo ui = IxranexApplication.getInstance().getUserInfo(getActivity());
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/profle/singin");
			url.setmGetParamPrefix("principal").setmGetParamValues(ui.getId()+"");
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			param.setmParserClassName(QianDaoParser.class.getName());
			RequestManager.getRequestData(getActivity(), createQianDaoSuccessListener(),
					createMyReqErrorListener(), param);
		}
	}
	
	 /**
	  * Maps the reply code: 804 and 0 both mark the user signed, and 0 also reports the points, so
	  * getmJiFen() of 5 shows 5 in the toast. 404 only toasts, and any other code changes nothing,
	  * so the label stays tappable.
	  */
	 private Response.Listener<Object> createQianDaoSuccessListener() {
			return new Response.Listener<Object>() {
				@Override
				public void onResponse(Object object) {
					// The reply can arrive after the fragment has left its activity; returning
					// early avoids toasting or touching views with no activity.
					if (getActivity() == null || isDetached())
						return;
					if (object instanceof QianDao) {
						QianDao qd = (QianDao) object;
						if (null != qd) {
							if(qd.getCode() == 804){
								SmartToast.makeText(getActivity(), "您已签到过", Toast.LENGTH_SHORT).show();
								mTvQianDao.setText("已签到");
								isQianDao = true;
							}else if(qd.getCode() == 404){
								SmartToast.makeText(getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
							}else if(qd.getCode() == 0){
								SmartToast.makeText(getActivity(), "您已签到成功，获得"+qd.getmJiFen()+"积分", Toast.LENGTH_SHORT).show();
								mTvQianDao.setText("已签到");
								isQianDao = true;
							}
						}
					}
				}
			};
		}
	 
	 /**
	  * Copies the server's signed flag into isQianDao and sets the label text to match, so later
	  * taps are allowed or blocked accordingly.
	  */
	 private Response.Listener<Object> createQianDaoStateSuccessListener() {
			return new Response.Listener<Object>() {
				@Override
				public void onResponse(Object object) {
					if (getActivity() == null || isDetached())
						return;
					if (object instanceof QianDao) {
						QianDao qd = (QianDao) object;
						if(null != qd){
							isQianDao = qd.isQianDao();
							if(isQianDao){
								mTvQianDao.setText("已签到");
							}else{
								mTvQianDao.setText("签到");
							}
							
						}
					}
				}
			};

		}
	 
	 /**
	  * Shared by both requests; it logs and shows a generic error toast but leaves isQianDao
	  * untouched, so a failed sign-in can be retried by tapping again.
	  */
	 private Response.ErrorListener createMyReqErrorListener() {

			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (getActivity() == null || isDetached())
						return;
					AppLog.Loge(" data failed to load" + error.getMessage());
					SmartToast.makeText(
							getActivity(),
							R.string.error_for_request,
							Toast.LENGTH_SHORT).show();
				}
			};
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_mine_home, container, false);
		// Binds the @ViewInject fields and @OnClick methods against this view; mobile and avatar
		// are read in onResume, so this has to happen first.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reading the user on every resume means coming back from the login screen switches the
		// layout without recreating the fragment.
		userInfo = IxranexApplication.getInstance().getUserInfo(getActivity());
		// initView must run before the branches below, because they use btn_login_zhuce,
		// lay_touxiang and mTvQianDao, which initView looks up.
		initView(view);
		if (userInfo == null) {
			btn_login_zhuce.setVisibility(View.VISIBLE);
			lay_touxiang.setVisibility(View.GONE);
			mTvQianDao.setText("签到");
			// Clearing the flag on logout stops a previous user's signed state from blocking the
			// next user's sign-in.
			isQianDao = false;
		} else {
			btn_login_zhuce.setVisibility(View.GONE);
			lay_touxiang.setVisibility(View.VISIBLE);
			mobile.setText(userInfo.getMobile());
			ImageLoaderUtil.DisplayImage(mActivity, avatar, userInfo.getAvatar());
			// The label is updated later, when the status reply arrives.
			requestQianDaoState();
		}
	}

	/**
	 * 初始化title按钮的显示
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The left header icon opens messages for a logged-in user and the login screen otherwise,
		// like the imbtn_xiao_xi branch in onClick.
		setLeftHeadIcon(R.drawable.icon_my_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    Intent intent = new Intent(getActivity(), RegistOrLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, MyMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
		setTitleText("个人中心");
		setRightMoreIcon(R.drawable.ge_lvse_shezhi, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on mContext, which onResume has set by the time the header is tappable.
				Intent intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		// Runs on every onResume, so the lookups and listener registrations repeat; they find the
		// same views and set the same listener each time.
		mContext = getActivity();
		imbtn_shezhi = view.findViewById(R.id.imbtn_shezhi);
		lay_touxiang = view.findViewById(R.id.lay_touxiang);
		btn_login_zhuce = view.findViewById(R.id.btn_login_zhuce);

		imbtn_shezhi.setOnClickListener(this);
		btn_login_zhuce.setOnClickListener(this);

		mRlScoreMall = view.findViewById(R.id.my_score_mall);
		mRlScoreMall.setOnClickListener(this);
		
		mTvQianDao = view.findViewById(R.id.mine_qiandao);
		mTvQianDao.setOnClickListener(this);
		
		mRlYuYue = view.findViewById(R.id.mine_yu_yue);
		mRlYuYue.setOnClickListener(this);
		
		mRlDiZhi = view.findViewById(R.id.mine_di_zhi);
		mRlDiZhi.setOnClickListener(this);

		mIbXiaoXi = view.findViewById(R.id.imbtn_xiao_xi);
		mIbXiaoXi.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id; most branches check isLogin() and start RegistOrLoginActivity on
		// its own when there is no user.
		switch (v.getId()) {

		case R.id.imbtn_shezhi:
			Intent intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.imbtn_xiao_xi:
            if (!isLogin()) {
                Intent intent1 = new Intent(getActivity(), RegistOrLoginActivity.class);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(mActivity, MyMessageActivity.class);
                startActivity(intent1);
            }
			break;
		case R.id.mine_qiandao:
			// Only sends a sign-in while the flag is false, so repeated taps after success send
			// nothing more.
			if(!isQianDao){
				qianDao();
			}
			break;
		case R.id.btn_login_zhuce:
			//登录注册的入口

			if (!isLogin()) {
				Intent intent1 = new Intent(mContext, RegistOrLoginActivity.class);
				startActivity(intent1);
			}

			break;
		case R.id.mine_yu_yue:
            if (!isLogin()) {
                Intent intent1 = new Intent(getActivity(), RegistOrLoginActivity.class);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(getActivity(), YuYueListActivity.class);
                startActivity(intent1);
            }
			break;
		case R.id.mine_di_zhi:
            if (!isLogin()) {
                Intent intent1 = new Intent(getActivity(), RegistOrLoginActivity.class);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(getActivity(), AddressManagerActivity.class);
                startActivity(intent1);
            }
			break;
		case R.id.my_score_mall:
		    if(isLogin()){
		        // Opening the mall is delegated to UISkip for logged-in users.
		        UISkip.toScoreMallActivity(getActivity());
            } else {
                Intent intent1 = new Intent(getActivity(), RegistOrLoginActivity.class);
                startActivity(intent1);
            }
			break;
		default:
			break;

		}
	}
	
	/**
	 * 我的订单的点击事件
	 * @param view
	 */
	@OnClick(R.id.lay_order)
	public void order_click(View view) {
		if (isLogin()) {
			Intent intent = new Intent(mActivity, MineOrderActivity.class);
			startActivity(intent);
		} else {
			// Logged-out users go through launchRegistOrLoginActivity with the target class,
			// unlike the onClick branches, which start the login screen with no target.
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity, MineOrderActivity.class);
		}
	}
	/**
	 * 我的收藏的点击事件
	 * @param view
	 */
	@OnClick(R.id.imbtn_xiaoxi)
	public void myCollection(View view) {
		if (isLogin()) {
			Intent intent = new Intent(mActivity, MyShouCangActivity.class);
			startActivity(intent);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity, MyShouCangActivity.class);
		}
	}
	/**
	 * 我的抵用券啊的点击事件
	 * @param view
	 */
	@OnClick(R.id.lay_dikouquan)
	public void myCashCoupon(View view) {
		if (isLogin()) {
			Intent intent = new Intent(mActivity, MyCashCouponActivity.class);
			startActivity(intent);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity, MyCashCouponActivity.class);
		}
	}
	
	/**
	 * 邻里圈的点击事件
	 * @param view
	 */
	@OnClick(R.id.lay_guanzhu)
	public void neighborhoodCircle(View view) {
		if (isLogin()) {
			Intent intent = new Intent(mActivity,
					NeighborhoodCircleActivity.class);
			startActivity(intent);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity, NeighborhoodCircleActivity.class);
		}
	}
	
	private boolean isLogin(){
        // Queries the application each time instead of using the cached userInfo field, so it
        // reflects a login or logout since the last onResume.
        UserInfo user = IxranexApplication.getInstance().getUserInfo(getActivity());
        return null != user;
	}
	/**
	 * 编辑个人信息的点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.imbtn_bianji)
	public void modifyInfo(View view) {
		// Has no login check and starts the activity through mActivity rather than the fragment.
		Intent intent = new Intent(mActivity, ModifyInfoActivity.class);
		mActivity.startActivity(intent);
	}

}
