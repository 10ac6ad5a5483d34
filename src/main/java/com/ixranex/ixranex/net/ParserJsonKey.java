/*
 * Key names for reading server responses. The top level holds the envelope keys code, message and
 * data. Each nested interface lists the field keys of one kind of payload object. Interface fields
 * are implicitly public, static and final, so these are compile-time constants copied into the
 * code that uses them, and nothing here holds state. Many groups reuse the same strings, such as
 * "id", "name" and "star", so a key only has meaning inside the object it is read from.
 */
package com.ixranex.ixranex.net;

public interface ParserJsonKey {

    /**
     * Envelope keys around every payload; the explicit modifiers change nothing in an interface.
     * ResultCode.DATA repeats the "data" string.
     */
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";

    /**
     * Keys of a saved address; DEFAULT reads the "defaulted" flag and PHONE reads "mobile".
     */
    public interface AddressKey {
        String USER_ID = "customerId";
        String ID = "id";
        String LOCATION = "location";
        String COMMUNITY_ID = "communityId";
        String COMMUNITY_NAME = "communityName";
        String CITY_ID = "cityId";
        String CITY_NAME = "cityName";
        String PHONE = "mobile";
        String NAME = "name";
        String DEFAULT = "defaulted";
    }

    /**
     * City entries carry only id and name, the same two keys as ClassKey.
     */
    public interface CityKey {
        String ID = "id";
        String NAME = "name";
    }

    /**
     * Community records; ADDR reads "location", and the coordinates come from two separate fields,
     * LNG and LAT.
     */
    public interface CommunityKey {
        String ID = "id";
        String NAME = "name";
        String DISTRICT = "district";
        String ADDR = "location";
        String LNG = "longitude";//经度 longitude
        String LAT = "latitude";//纬度 latitude
        String CREATE_TIME = "createTime";
        String CITY_ID = "cityId";
        String CITY_NAME = "cityName";
    }

    /**
     * Evaluation entries; STAR is the rating key and TIME reads "createTime".
     */
    public interface EvaListKey {
        String PHONE = "mobile";
        String STAR = "star";
        String TIME = "createTime";
        String CONTENT = "content";
        String ID = "id";
    }

    /**
     * Product detail keys; OFFSET reads "usedCard" and SCORE reads "star", the same strings the
     * store groups use for those names.
     */
    public interface SaleInfoKey {
        String ID = "id";
        String NAME = "name";
        String CATEGORY_ID = "categoryId";
        String OFFSET = "usedCard";
        String PRICE = "price";
        String SOLD = "sold";
        String ICON = "icon";
        String UNIT = "unit";
        String DESC = "description";
        String IMGS = "images";
        String TYPE = "type";
        String SELLER_ID = "sellerId";
        String SELLER_NAME = "sellerName";
        String STOCK = "stock";
        String ENABLE = "enabled";
        String SCORE = "star";
    }

    /**
     * Introduction entries; IMG reads the "icon" field.
     */
    public interface IntroKey {
        String ID = "id";
        String CONTENT = "content";
        String IMG = "icon";
        String TYPE = "type";
    }

    /**
     * Update data is read from the "version", "url" and "log" keys.
     */
    public interface UpdateKey {
        String VERSION = "version";
        String URL = "url";
        String LOG = "log";
    }

    /**
     * Another customer's profile; FOCUS and SHIELD read the "followed" and "shielded" flags, and
     * ICON reads "avatar".
     */
    public interface CUserInfoKey {
        String NAME = "name";
        String ID = "id";
        String ICON = "avatar";
        String PHONE = "mobile";
        String GENDER = "gender";
        String HOBBIES = "interest";
        String FOCUS = "followed";
        String CONS = "constellation";
        String SHIELD = "shielded";
        String COMMUNITY_NAME = "communityName";
        String LABEL = "label";
    }

    /**
     * Topic list rows; the poster fields carry a "customer" prefix in the JSON, and IMAGES reads
     * the singular "image".
     */
    public interface PostListKey {
        String POST_ID = "id";
        String TITLE = "title";
        String CONTENT = "content";
        String COMMUNITY_ID = "communityId";
        String COMMUNITY_NAME = "communityName";
        String POSTER_NAME = "customerName";
        String POSTER_ID = "customerId";
        String POSTER_ICON = "customerAvatar";
        String CREATE_TIME = "createTime";
        String IMAGES = "image";
        String REPLY_NUM = "replys";
    }

    /**
     * Topic detail keys; ID ("id") and POST_ID ("topicId") are different fields, and REPLYS and
     * REPLIES are two distinct keys, so one cannot stand in for the other. DELETE reads
     * "removable".
     */
    public interface PostInfoKey {
        String ID = "id";
        String POST_ID = "topicId";
        String POST_POSTER_ID = "topicCustomerId";
        String TITLE = "title";
        String CONTENT = "content";
        String COMMUNITY_ID = "communityId";
        String COMMUNITY_NAME = "communityName";
        String POSTER_ID = "customerId";
        String POSTER_NAME = "customerName";
        String POSTER_ICON = "customerAvatar";
        String CREATE_TIME = "createTime";
        String IMAGES = "image";
        String COLLECTED = "coolected";
        String PRAISE_NUM = "praiseNum";
        String PRAISED = "praised";
        String DELETE = "removable";
        String AT_NUM = "atNum";
        String REPLYS = "replys";//回贴列表
        String REPLIES = "replies";
    }

    /**
     * Reply keys; AT_REPLY_ID and REPLY_ID both read "replyId", and POSTER_ID reads the topic
     * owner's "topicCustomerId".
     */
    public interface ReplyKey {
        String ID = "id";
        String CONTENT = "content";
        String POST_ID = "topicId";
        String REPLYER_ID = "customerId";
        String REPLYER_NAME = "customerName";
        String POSTER_ID = "topicCustomerId";
        String IMAGES = "image";
        String CREATE_TIME = "createTime";
        String AT_NAME = "atName";
        String AT_ID = "at";
        String AT_REPLY_ID = "replyId";
        String DELETE = "removable";
        String REPLY_ID = "replyId";
    }

    /**
     * Points-mall product keys; SCORE here is "score", not the "star" rating key the other product
     * groups use.
     */
    public interface ScoreListKey {
        String ID = "id";
        String NAME = "name";
        String ICON = "icon";
        String DESC = "description";
        String IMGS = "images";
        String SCORE = "score";
        String PRICE = "price";
    }

    /**
     * Map circle entries: an id, a name, a city id and two coordinate fields.
     */
    public interface MapCircleKey {
        String ID = "id";
        String NAME = "name";
        String CITY_ID = "cityId";
        String LNG = "longitude";
        String LAT = "latitude";
    }

    public interface ClassKey {
        String ID = "id";
        String NAME = "name";
    }

    /**
     * System data keys; SALE_ID and BANNER_ID are both plain "id", so they give different values
     * only when read from separate sale and banner objects. NEARBY_DELIVER reads "surroundingFee",
     * while the other deliver keys end in "Deliver".
     */
    public interface SystemKey {
        String CITY_ID = "cityId";
        String CITY_NAME = "cityName";
        String CITY_TEL = "cityTel";
        String COMMUNITY_ID = "communityId";
        String COMMUNITY_NAME = "communityName";
        String NOTICE_ID = "noticeId";
        String NOTICE = "notice";
        String SALE = "sale";
        String SALE_MONEY = "specailMoney";
        String SALE_DELIVER = "specailDeliver";
        String FRESH_MONEY = "freshMoney";
        String FRESH_DELIVER = "freshDeliver";
        String NEARBY_MONEY = "surroundingMoney";
        String NEARBY_DELIVER = "surroundingFee";
        String BANNER = "carouses";
        String SALE_ID = "id";
        String SALE_NAME = "name";
        String SALE_START_TIME = "startTime";
        String BANNER_ID = "id";
        String BANNER_IMG = "image";
        String BANNER_TITLE = "title";

    }

    /**
     * Sale list rows; unlike SaleInfoKey they include CATEGORY_NAME but no stock, description or
     * seller fields.
     */
    public interface SaleListKey {
        String ID = "id";
        String NAME = "name";
        String CATEGORY_ID = "categoryId";
        String CATEGORY_NAME = "categoryName";
        String PRICE = "price";
        String SOLD = "sold";
        String ICON = "icon";
        String UNIT = "unit";
        String SCORE = "star";
    }

    /**
     * Fresh store keys; PRODUCTS reads "commoditys" and PRODUCT_NUM reads "commodityNum".
     */
    public interface FreshStoreInfoKey {
        String ID = "id";
        String NAME = "name";
        String CATEGORY_ID = "categoryId";
        String OPEN_TIME = "openTime";//营业开始时间 openTime
        String CLOSE_TIME = "closeTime";//营业结束时间 closeTime
        String ADDR = "location";
        String OFFSET = "usedCard";
        String SCORE = "star";
        String ICON = "icon";
        String PHONE = "mobile";
        String DESC = "description";
        String IMGS = "images";
        String USER_ID = "userId";
        String TYPE = "type";
        String COMMUNITY_ID = "communityId";
        String CITY_ID = "cityId";
        String CREATE_TIME = "createTime";
        String PRODUCTS = "commoditys";
        String SOLD = "sold";
        String PRODUCT_NUM = "commodityNum";
        String ENABLE = "enabled";
    }

    /**
     * The same keys as NearbyProductListKey, listed in a different order.
     */
    public interface FreshProductListKey {
        String ID = "id";
        String NAME = "name";
        String CATEGORY_ID = "categoryId";
        String ICON = "icon";
        String UNIT = "unit";
        String SCORE = "star";
        String PRICE = "price";
        String SOLD = "sold";
    }

    /**
     * The same key set as FreshStoreInfoKey. If one group changes and the other does not, fresh
     * and nearby stores are parsed differently.
     */
    public interface NearbyStoreListKey {
        String ID = "id";
        String NAME = "name";
        String CATEGORY_ID = "categoryId";
        String OPEN_TIME = "openTime";//营业开始时间 openTime
        String CLOSE_TIME = "closeTime";//营业结束时间 closeTime
        String ADDR = "location";
        String OFFSET = "usedCard";
        String SCORE = "star";
        String ICON = "icon";
        String PHONE = "mobile";
        String DESC = "description";
        String IMGS = "images";
        String USER_ID = "userId";
        String TYPE = "type";
        String COMMUNITY_ID = "communityId";
        String CITY_ID = "cityId";
        String CREATE_TIME = "createTime";//创建时间
        String PRODUCTS = "commoditys";
        String SOLD = "sold";
        String PRODUCT_NUM = "commodityNum";//商品种类
        String ENABLE = "enabled";
    }

    public interface NearbyProductListKey {
        String ID = "id";
        String NAME = "name";
        String CATEGORY_ID = "categoryId";
        String ICON = "icon";
        String PRICE = "price";
        String SCORE = "star";
        String SOLD = "sold";
        String UNIT = "unit";
    }

}
