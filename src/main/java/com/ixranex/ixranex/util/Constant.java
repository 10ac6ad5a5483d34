/*
 * Gathers app-wide values in static fields: request and result codes for activity round trips,
 * payment, product and order type codes, image and network message codes, broadcast action
 * strings, and relative server paths. Only some fields are final. The screen metrics, result code
 * and default size are plain statics that start at fixed defaults and can be reassigned by any
 * code, so readers see whatever was last written.
 */
package com.ixranex.ixranex.util;

public class Constant {

	/**
	 * Not final, so this and the next few values are shared mutable state; a write anywhere is
	 * visible to every later reader.
	 */
	public static int DEFAULT_SIZE=10;

	public static int RESULT_CODE=0;

	/**
	 * The defaults of 480 by 800 at density 1 hold until some code stores the real metrics.
	 */
	public static int SCREEN_WIDTH=480;

	public static int SCREEN_HEIGHT=800;
	
	public static float SCREEN_DENSITY = 1;
	
	public static final int LIST_SIZE=10;
	
	// 头部秀标题左侧图标显示标签
	public static int HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG=0;
	
	
	public static final String ALIPAY_CALLBACK_URL="alipayCallback/order";
	public static final String ALIPAY_ORDER_CALLBACK_URL ="alipayCallback/order";
	
	public static final String ORDER_COMMIT_REQUEST_URL="food/deliver";


	/**
	 * Each pair is a request code and its success code, and the success code is always one more:
	 * 801 and 802 for login, up to 827 and 828 for the map.
	 */
	public static final int LOGIN_INTENT=801, LOGIN_SUCCESS=802;
	public static final int REGISTER_INTENT=803, REGISTER_SUCCESS=804;
	public static final int EXIT_INTENT=805, EXIT_SUCCESS=806;
	public static final int LOGIN_CODE_INTENT=807, LOGIN_CODE_SUCCESS=808;
	public static final int FORGET_INTENT=809,FORGET_SUCCESS=810;
	public static final int CITY_INTENT=811,CITY_SUCCESS=812;
	public static final int CIRCLE_INTENT=813,CIRCLE_SUCCESS=814;
	public static final int RECEIPT_INTENT=815,RECEIPT_SUCCESS=816;
	public static final int ADDRESS_INTENT=817,ADDRESS_SUCCESS=818;
	public static final int CHANGE_ADD_INTENT=819,CHANGE_ADD_SUCCESS=820;
	public static final int SCORE_INTENT=821,SCORE_SUCCESS=822;
	public static final int VOUCHER_INTENT=823,VOUCHER_SUCCESS=824;
	public static final int TYRANT_ORDER_INTENT=825,TYRANT_ORDER_SUCCESS=826;
	public static final int MAP_INTENT=827,	MAP_SUCCESS=828;
	
	public static final int PRODUCT_TYPE_VIRTUAL=111;
	public static final int PRODUCT_TYPE_ENTITY=210;
	
	//支付方式
	public static final int PAY_TYPE_ORDER=110;// 通过订单意味着  订单已提交，然后发起支付
	public static final int PAY_TYPE_CREATE=111;// 通过创建订单，然后发起支付，支付成功后，提交订单
	
	public static final int IMAGE_TYPE_CAMERA = 0;
	
	/**
	 * Order kinds are numbered 1 to 4 in sequence.
	 */
	public static final int ORDER_TAKE = 1;
	public static final int ORDER_FRESH = 2;
	public static final int ORDER_NURSE = 3;
	public static final int ORDER_SOFT_STORE = 4;
	
	public static final int TAKE_BIG_PICTURE=0x0901;//拍照
	public static final int TAKE_BIG_LOCAL_PICTURE=0x0902;//本地照片
	public static final int UPLOAD_IMAGE=0x0903;//上传图片

	public static final int IMAGE_UPLOAD_SUCCESS=0x0000;
	public static final int IMAGE_UPLOAD_FAIL=0x0001;
	
	public static final int COMMUNITY_SELECT_SUCCESS=0x0216;		 //刷新小区列表
	public static final int NOTIFY_LIST = 0x0126; 				//刷新消息列表
	public static final int NOTIFY_SEARCH_LIST=0x0127;			//刷新搜索列表
	public static final String REFRESH_UPLOAD_GRIDVIEW_IMAGE="refresh_upload_gridview_image";
	public static final String ACTION_IMAGEUPLOAD       = "action_imageupload";
	public static final String ACTION_IMAGEUPLOADED     = "action_image_uploaded";
	
	
	/**
	 * 网络状态
	 */
	public final static int NETWORK_NOT_AVAILABLE_MESSAGE = 0x0901;//网络不可用
	public final static int NET_STATUS_NODATA = 0x0902;//网络可用，数据返回错
	public final static int NET_SUCCESS = 0x0903;//网络可用,并且数据返回正常
	public final static int NET_LOAD= 0x0904;//刚开始连接网络，显示加载中图标
	public final static int NET_REFRESH = 0x0905;//刷新失败 重新开始
	public final static int NET_FAILURE= 0x0906;//刷新失败
	/**
	 * Continues the network status sequence, which runs from 0x0901 to 0x0907.
	 */
	public final static int NET_REFRESHING = 0x0907;
	

}
