/*
 * Names the keys under which extras are put into and read from Intent bundles, so sender and
 * receiver agree on one string per value. The fields are public static but not final, so any code
 * can change a key, and both ends then use the new string.
 */
package com.ixranex.ixranex.util;

public class IntentBundleKey {
	
	
	public static String ORDER_SN="order_sn";
	public static  String MONEY="money";
	public static String ID="id";
	public static String SERIALIZABLE="serializable";
	public static String LOCCITY="loccity";
	public static  String ACTIVITY="activity";
	
	public static String STRING_LIST="string_list";//字符串列表
	public static String IMAGE_UPLOAD_CONTENT="image_upload_content";
	public static String IMAGE_UPLOAD_TYPE="image_upload_type";
	public static String IMAGE_UPLOAD_MAXSIZE="image_upload_maxsize";
	
	public static String REDIRECT_TYPE="redirect_type";
	public static String IMAGE_PATH="image_path";
	
	public static String SEARCH_KEY = "search_key";			//商品搜索关键字
	public static String POST_ID = "post_id";					//帖子id
	public static String PRODUCT_ID = "product_id";			//商品id
	public static String STORE_ID = "store_id";				//店铺id
	public static String STORE_NAME = "store_name";			//店铺名
	public static String STORE = "store";			//店铺
	public static String CITY_ID = "city_id";						//城市ID
	public static String COMMUNITY_ID = "community_id";				//小区id
	/**
	 * Records which page led to the shipping-address page.
	 */
	public static String FLAG = "flag";	//收货地址从哪个页面跳转过来
	public static String BUY_NOW = "buy_now";
	
	public static String BBSPOST = "bbs_post";		//论坛帖子对象
	public static String REPLY = "reply";			//所要回复的帖子或评论的名称
	public static String REPLY_ID = "reply_id";			//所要回复的帖子或评论的ID
	
	public static String EXTRA_ADDRESS = "extra_address";			//所要使用到的地址
	
	public static String OFFSET_ID = "offset_id";			//列表滑动位置
	public static String OFFSET_VALUE = "offset_value";			//置顶item距顶端距离
	/**
	 * The scan result comes as text under one key and as an image under the other.
	 */
	public static String CAPTURE_STRING = "capture_string";			//二维码、条形码扫描结果
	public static String CAPTURE_BITMAP = "capture_bitmap";			//二维码、条形码扫描结果
	

}
