/*
 * Response model that adds to BaseData a public data field holding a list of Seller beans.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.Seller;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class SellerResponse extends BaseData {
    public ArrayList<Seller> data;
}
