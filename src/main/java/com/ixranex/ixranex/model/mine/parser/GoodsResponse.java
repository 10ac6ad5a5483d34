/*
 * Response model that adds to BaseData a public data field holding a list of Goods beans.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.Goods;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class GoodsResponse extends BaseData{
	public ArrayList<Goods> data;
}
