/*
 * Response model that adds to BaseData a public data field holding a list of Order beans.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class OrderResponse extends BaseData {
    public ArrayList<Order> data;
}
