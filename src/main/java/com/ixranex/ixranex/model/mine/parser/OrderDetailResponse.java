/*
 * Response model that adds to BaseData a public data field holding one OrderDetail object, not a
 * list.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.OrderDetail;
import com.ixranex.ixranex.net.pscontrol.BaseData;

public class OrderDetailResponse extends BaseData{
    public OrderDetail data;
}
