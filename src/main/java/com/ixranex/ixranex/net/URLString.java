/*
 * Endpoint table for the app's server API. It holds a base address, path constants that begin with
 * a slash and carry no host, and the request parameter names that go with each path. UPLOAD_HEAD
 * is the only path built from the base address here, and UPLOAD_FILE is a complete address on its
 * own; every other path is a bare suffix. Parameter-name constants sit under the path they belong
 * to. Several Java names share one string, so the same server key or path can be reached under
 * more than one name. The class holds only compile-time constants and no state.
 */
package com.ixranex.ixranex.net;

public class URLString {

    /**
     * Root for the relative paths below. It has no trailing slash and every path starts with one,
     * so joining the two gives a single separator.
     */
    public static final String IxranexBaseUrl = "http://203.0.113.1/api";


    /**
     * 手机验证模块
     */
    public static final String NEARBY_FIRST_VERIFY = "/auth/login";
    /**
     * Parameter names for the NEARBY_FIRST_VERIFY login request: phone, SMS code and token.
     */
    public static final String NEARBY_FIRST_VERIFY_PHONE = "mobile";
    public static final String NEARBY_FIRST_VERIFY_SMSCODE = "smscode";
    public static final String NEARBY_FIRST_VERIFY_TOKEN = "token";
    /**
     * 首次代收地址设置
     */
    public static final String VERIFY_SET_ADDR = "/profile/address/new";
    /**
     * Parameter names for VERIFY_SET_ADDR. Its path string equals MINE_ADD_MODIFY_ADDRESS, so both
     * names reach the same endpoint.
     */
    public static final String VERIFY_SET_ADDR_USER_NAME = "name";
    public static final String VERIFY_SET_ADDR_USER_PHONE = "mobile";
    public static final String VERIFY_SET_ADDR_USER_ADDR = "location";

    /**
     * 城市列表
     */
    public static final String CITY_LIST = "/system/citys";
     public static final String CITY_LIST_OPEN_ID = "opened";//标识开通城市

     /**
      * 小区列表
      */
    public static final String COMMUNITY_LIST = "/system/communitys";
     /**
      * Query keys for COMMUNITY_LIST: a city id and a name.
      */
     public static final String COMMUNITY_LIST_CITY_ID = "cityId";
     public static final String COMMUNITY_LIST_NAME = "name";

    /**
     * 城市
     */
    public static final String SYSTEM = "/system";
    /**
     * Parameter names for SYSTEM: city id, city name and the two coordinates. COMMUNITY_ID shares
     * its string with the other community keys in this class.
     */
    public static final String SYSTEM_CITY_ID = "cityId";
    public static final String SYSTEM_CITY_NAME = "cityName";
    public static final String SYSTEM_LNG = "longitude";
    public static final String SYSTEM_LAT = "latitude";
    public static final String COMMUNITY_ID = "communityId";

    /**
     * 公告详情
     */
    public static final String NOTICE_INFO = "/system/notice";


    /**
     * 获取短信验证码
     */
    public static final String GET_SMS_CODE = "/auth/smscode";
    /**
     * The phone number goes under the key "mobile".
     */
    public static final String GET_SMS_CODE_PHONE = "mobile";

    /**
     * 居委会
     */
    public static final String JU_WEI_HUI = "/community/juweihui";

    /**
     * 服务预约
     */
    public static final String SERVICE = "/community/server";
    /**
     * Parameter names for the SERVICE appointment request. SERVICE_CONTACT reuses "mobile" and
     * SERVICE_ADDR reuses "location", the same keys the address endpoints use.
     */
    public static final String SERVICE_ADDR = "location";
    public static final String SERVICE_CONTACT = "mobile";
    public static final String SERVICE_CONTENT = "description";
    public static final String SERVICE_TIME = "appointmentTime";
    public static final String SERVICE_TYPE = "type";

    /**
     * 提交代收订单
     */
    public static final String PACKAGE_COLLECT = "/community/location";
    /**
     * Sole parameter of PACKAGE_COLLECT, a plain "id".
     */
    public static final String PACKAGE_COLLECT_ID = "id";


    /**
     * 注册
     */
    public static final String AUTH_REGIST = "/auth/regist";

    /**
     * 重置密码
     */
    public static final String AUTH_PASSWORD = "/auth/passwd";

    /**
     * 我的消息
     */
    public static final String MY_MESSAGE = "/profle/message";

    /**
     * 删除消息
     */
    public static final String DEL_MESSAGE = "/profle/message/empty";

    /**
     * 指南
     */
    public static final String ZHI_NAN = "/system/guide/list";

    /**
     * 指南详情
     */
    public static final String ZHI_NAN_INFO = "/system/guide/";

    /**
     * 通知
     */
    public static final String TONG_ZHI = "/community/notice/list";

    /**
     * 通知详情
     */
    public static final String TONG_ZHI_INFO = "/community/notice/";

    /**
     * 新闻
     */
    public static final String XIN_WEN = "/community/news/list";

    /**
     * 新闻详情
     */
    public static final String XIN_WEN_INFO = "/community/news/";

    /**
     * 物业
     */
    public static final String WU_YE = "/community/wuye";

    /**
     * 快递
     */
    public static final String EXPRESS = "/community/sendget";
    /**
     * The EXPRESS sender and receiver fields differ only by the send or get prefix in each key.
     * EXPRESS_GET_CITY has no sender counterpart.
     */
    public static final String EXPRESS_SEND_ADDR = "sendLocation";
    public static final String EXPRESS_SEND_NAME= "sendName";
    public static final String EXPRESS_SEND_PHONE = "sendMobile";
    public static final String EXPRESS_GET_ADDR = "getLocation";
    public static final String EXPRESS_GET_CITY = "getCity";
    public static final String EXPRESS_GET_NAME = "getName";
    public static final String EXPRESS_GET_PHONE = "getMobile";
    public static final String EXPRESS_TIPS = "remark";

    /**
     * 关于我们
     */
    public static final String ABOUT_US = "/system/aboutus";

    /**
     * 功能指南
     */
    public static final String INTRO = "/system/introduction";
    /**
     * Query keys for INTRO: a city id and a type value.
     */
    public static final String INTRO_CITY_ID = "cityId";
    public static final String INTRO_TYPE = "type";

    /**
     * 意见反馈
     */
    public static final String MINE_FEEDBACK = "/system/feedback";

    /**
     * 喜欢APP
     */
    public static final String LIKE = "/system/liked";

    /**
     * 我的订单
     */
    public static final String MINE_MY_ORDER_CURRENT = "/order/current";
    /**
     * These three paths, together with MINE_MY_ORDER_CURRENT, POST_ORDER, ORDER_CANCEL and
     * ORDER_COMMENT, share the /order prefix.
     */
    public static final String MINE_MY_ORDER_HISTORY = "/order/history";
    public static final String MINE_MY_ORDER_DETAIL = "/order/detail";
    public static final String MINE_MY_ORDER_DEL = "/order/delete";

    /**
     * 修改个人信息
     */
    public static final String MINE_MODIFY_INFO = "/profle/customer/edit";

    /**
     * 头像上传
     */
    public static final String UPLOAD_HEAD = IxranexBaseUrl + "/profle/customer/avatar";

    /**
     * 收货地址管理
     */
    public static final String ADDRESS_LIST = "/profile/address";
    /**
     * ADDRESS_LIST and MINE_ADDRESS_LIST hold the same path, and so do MINE_MY_CASH_COUPON and
     * MINE_ADD_CASH_COUPON. When two calls share a path, only the request method (such as the code
     * IRequestParam.requestMethod returns) or the parameters can tell them apart.
     */
    public static final String MINE_ADDRESS_LIST = "/profile/address";
    public static final String MINE_ADD_MODIFY_ADDRESS = "/profile/address/new";
    public static final String MINE_DEL_ADDRESS = "/profile/address/delete";
    public static final String MINE_ADDRESS_MODIFY = "/profile/address/edit";
    public static final String MINE_MY_CASH_COUPON = "/profile/cash";
    public static final String MINE_ADD_CASH_COUPON = "/profile/cash";

    /**
     * 我的贴子
     */
    public static final String MINE_MY_POST = "/profile/bbs/topic/mine";
    /**
     * Paths for the user's own forum lists and private letters. All sit under /profile/bbs except
     * MINE_MY_COLLECTION, which sits under /profile/collect.
     */
    public static final String MINE_MY_REPLY = "/profile/bbs/topic/reply";
    public static final String MINE_MY_BEREPLY = "/profile/bbs/topic/bereply";
    public static final String MINE_MY_COLLECTION = "/profile/collect/list";
    public static final String MINE_MY_ATTENTION = "/profile/bbs/follow";
    public static final String MINE_MY_LETTER = "/profile/bbs/letter/list";
    public static final String DELETE_LETTER = "/profile/bbs/letter/delete";
    public static final String NEW_REPLY = "/profile/bbs/letter/reply/new";
    public static final String DELETE_REPLY = "/profile/bbs/letter/reply/delete";


    /**
     * 获取可用积分
     */
    public static final String SCORE_MALL_TOTAL_SCORE = "/profile/score";

    /**
     * 商品列表
     */
    public static final String SCORE_MALL_PRODUCT_LIST = "/shop/list";

    /**
     * 积分商品详情
     */
    public static final String SCORE_PRODUCT_INFO = "/shop/";

    /**
     * 积分兑换
     */
    public static final String SCORE_MALL_EXCHANGE = "/shop/swap";
    /**
     * Parameter that names the product to exchange at SCORE_MALL_EXCHANGE.
     */
    public static final String SCORE_MALL_EXCHANGE_PRODUCT_ID = "commodityId";


    /**
     * 获取专卖列表
     */
    public static final String SALE_LIST = "/special/commodity/list";
    /**
     * City id key for SALE_LIST.
     */
    public static final String SALE_LIST_CITY_ID = "cityId";
    /**
     * 获取专卖详情
     */
    public static final String SALE_PRODUCT_INFO = "/special/commodity/";

    /**
     * 评价相关商品获取
     */
    public static final String EVA_LIST = "/special/commodity/comments";
    /**
     * EVA_LIST takes the id under "target" rather than "id", together with a "type" value.
     */
    public static final String EVA_LIST_ID = "target";
    public static final String EVA_LIST_TYPE = "type";

    /**
     * 图文解析
     */
    public static final String IMG_TEXT_INFO = "/special/commodity/detail";
    /**
     * IMG_TEXT_INFO takes its id as a parameter, unlike SALE_PRODUCT_INFO, whose path ends in a
     * slash for a following segment.
     */
    public static final String IMG_TEXT_INFO_ID = "id";

    /**
     * 贴子列表
     */
    public static final String POST_LIST = "/bbs/topic/list";
    /**
     * Type key for POST_LIST.
     */
    public static final String POST_LIST_TYPE = "type";

    /**
     * 发贴
     */
    public static final String POST_POST = "/bbs/topic/new";
    /**
     * Fields of a new topic for POST_POST; POST_POST_FILE is the name of the picture field.
     */
    public static final String POST_POST_AUTH = "authority";
    public static final String POST_POST_CONTENT = "content";
    public static final String POST_POST_TITLE = "title";
    public static final String POST_POST_FILE = "picture";
    /**
     * A complete address rather than a relative path, so adding IxranexBaseUrl in front of it
     * would produce a broken URL.
     */
    public static final String UPLOAD_FILE = "http://203.0.113.1/upfile/ajax/upfile";

    /**
     * 贴子详情
     */
    public static final String POST_INFO = "/bbs/topic/";

    /**
     * 回复
     */
    public static final String POST_REPLY = "/bbs/topic/";
    /**
     * POST_INFO, POST_REPLY and POST_DELETE_POST all equal /bbs/topic/, and the trailing slash
     * leaves room for the segments that follow. These parameter names (reply, content, at-target
     * and topic owner) go with the reply call.
     */
    public static final String POST_REPLY_ID = "reply";
    public static final String POST_REPLY_CONTENT = "content";
    public static final String POST_REPLY_AT_ID = "at";
    public static final String POST_REPLY_POSTER_ID = "topicCustomerId";

    /**
     * 点赞
     */
    public static final String POST_PRAISE_FLAG = "flag";
    /**
     * POST_PRAISE takes a flag and the topic id.
     */
    public static final String POST_PRAISE_POST_ID = "topicId";
    public static final String POST_PRAISE = "/bbs/praise";

    /**
     * 加入黑明单
     */
    public static final String CUSER_SHIELD = "/bbs/shield";
    /**
     * Target customer key for CUSER_SHIELD; CUSER_FOCUS_TARGET_ID uses the same "targetId" string.
     */
    public static final String CUSER_SHIELD_TARGET_ID = "targetId";

    /**
     * 私信
     */
    public static final String CUSER_LETTER_TARGET_ID = "masterId";
    /**
     * A private letter is addressed with "masterId", not the "targetId" that shield and focus use.
     */
    public static final String CUSER_LETTER_CONTENT = "content";
    public static final String CUSER_LETTER = "/bbs/letter/new";

    /**
     * 关注
     */
    public static final String CUSER_FOCUS_TARGET_ID = "targetId";
    public static final String CUSER_FOCUS = "/bbs/follow";

    /**
     * 他的贴子列表
     */
    public static final String CUSER_INFO_TARGET_ID = "customerId";
    /**
     * CUSER_INFO takes the customer id under "customerId".
     */
    public static final String CUSER_INFO = "/bbs/customer";

    /**
     * 通用删除
     */
    public static final String POST_DELETE_POST = "/bbs/topic/";
    /**
     * Replies and at-mentions have their own delete prefixes. Topic deletion uses
     * POST_DELETE_POST, the same string as POST_INFO.
     */
    public static final String POST_DELETE_REPLY = "/bbs/reply/";
    public static final String POST_DELETE_AT = "/bbs/replyat/";


    /**
     * Query keys for NEARBY_PRODUCT_LIST: category, keywords, sort under "order", and city id.
     */
    public static final String NEARBY_PRODUCT_LIST = "/surrounding/commodity/list";
    public static final String NEARBY_PRODUCT_LIST_CLASS_ID = "categoryId";
    public static final String NEARBY_PRODUCT_LIST_KEYWORDS = "keywords";
    public static final String NEARBY_PRODUCT_LIST_SORT = "order";
    public static final String NEARBY_PRODUCT_LIST_CITY_ID = "cityId";

    /**
     * NEARBY_PRODUCT_LIST_CLASS takes the seller id under "sellerId".
     */
    public static final String NEARBY_PRODUCT_LIST_CLASS = "/surrounding/commodity/category";
    public static final String NEARBY_PRODUCT_LIST_CLASS_STORE_ID = "sellerId";

    /**
     * NEARBY_STORE_LIST filters by community rather than city and adds a promotion key.
     * FRESH_STORE_LIST_OFFSET sends the same "promotion" string.
     */
    public static final String NEARBY_STORE_LIST = "/surrounding/seller/list";
    public static final String NEARBY_STORE_LIST_CLASS_ID = "categoryId";
    public static final String NEARBY_STORE_LIST_KEYWORDS = "keywords";
    public static final String NEARBY_STORE_LIST_SORT = "order";
    public static final String NEARBY_STORE_LIST_PROMOTION = "promotion";
    public static final String NEARBY_STORE_LIST_COMMUNITY_ID = "communityId";


    /**
     * The detail paths for nearby products and stores end in a slash so that a following segment
     * can be added.
     */
    public static final String NEARBY_PRODUCT_INFO = "/surrounding/commodity/";

    public static final String NEARBY_STORE_INFO = "/surrounding/seller/";

    public static final String NEARBY_CLASS = "/surrounding/seller/category";



    /**
     * Keys for FRESH_STORE_LIST, whose path is a commodity list. FRESH_STORE_LIST_TYPE sends
     * "style", FRESH_STORE_LIST_CLASS sends "categoryId" and FRESH_STORE_LIST_OFFSET sends
     * "promotion".
     */
    public static final String FRESH_STORE_LIST = "/fresh/commodity/list";
    public static final String FRESH_STORE_LIST_SORT = "order";
    public static final String FRESH_STORE_LIST_COMMUNITY_ID = "communityId";
    public static final String FRESH_STORE_LIST_KEYWORDS = "keywords";
    public static final String FRESH_STORE_LIST_CITY_ID = "cityId";
    public static final String FRESH_STORE_LIST_TYPE = "style";
    public static final String FRESH_STORE_LIST_CLASS = "categoryId";
    public static final String FRESH_STORE_LIST_OFFSET = "promotion";

    public static final String FRESH_STORE_INFO = "/fresh/seller/";

    public static final String FRESH_PRODUCT_INFO = "/fresh/commodity/";

    public static final String FRESH_STORE_CLASS = "/fresh/commodity/category";

    /**
     * POST_ORDER_JSON is a parameter name, not a path; POST_ORDER is the path.
     */
    public static final String POST_ORDER_JSON = "orderJson";
    public static final String POST_ORDER = "/order/buyed";

    /**
     * Payment callback paths, relative like the other paths.
     */
    public static final String WX_PAY_NOTIFY = "/wxpayCallback";
    public static final String ALIPAY_NOTIFY = "/alipayCallback";

    /**
     * Paging keys: START and SIZE are parameter names, and USER_ID sends the user id under
     * "principal".
     */
    public static final String START = "start";
    public static final String SIZE = "size";
    public final static String USER_ID = "principal";

    /**
     * A value rather than a key: the string "10", ready to send as the SIZE parameter without
     * conversion.
     */
    public final static String size = "10";


    /**
     * Order cancel and comment paths, under the same /order prefix as the order list paths.
     */
    public static final String ORDER_CANCEL = "/order/cancle";
    public static final String ORDER_COMMENT = "/order/comment";


}
