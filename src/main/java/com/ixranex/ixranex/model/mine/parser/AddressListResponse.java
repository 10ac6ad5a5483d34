/*
 * Response model that adds to BaseData a public data field holding a list of Address beans.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class AddressListResponse extends BaseData{
    public ArrayList<Address> data;
}
