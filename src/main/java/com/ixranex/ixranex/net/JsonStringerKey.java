/*
 * Key names for writing the order-submission JSON, gathered in the nested PostOrderKey. Fields of
 * an interface are implicitly public static final, so every key is a compile-time constant.
 */
package com.ixranex.ixranex.net;

public interface JsonStringerKey {
    /**
     * 提交订单数据主键
     */
    interface PostOrderKey{
        String STORE_INFO = "buyInfos";
        String STYLE = "style";
        String SYSTEM = "system";
        String USER_ID = "customerId";

        String STORE_ID = "sellerId";
        String STORE_NAME = "sellerName";
        String STORE_TOTAL_FEE = "totalFee";
        String ADDR_ID = "addressId";
        String DELIVER_FEE = "deliverFee";
        String COMMUNITY_ID = "communityId";
        String CITY_ID = "cityId";
        String CARD_ID = "cardId";
        String CARD_VALUE = "cardValue";
        String STORE_DELIVER_OWN = "sendOwn";

        String FIRST_ORDER = "firstOrder";

        String PRODUCTS = "commodities";
        String PRODUCTS_ID = "id";
        String PRODUCTS_COUNT = "quantity";
        String PRODUCTS_PRICE = "price";
        String PRODUCTS_NAME = "name";

        String PAY_WAY = "payType";
        /**
         * PAY_TOTAL and STORE_TOTAL_FEE are both "totalFee", so the two cannot sit in one JSON
         * object without clashing.
         */
        String PAY_TOTAL = "totalFee";

        String TIPS = "remark";
    }
}
