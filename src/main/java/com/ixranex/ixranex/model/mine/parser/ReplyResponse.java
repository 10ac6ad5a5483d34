/*
 * Response model that adds to BaseData a public data field holding a list of MyReplyat items.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.MyReplyat;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class ReplyResponse extends BaseData {
	public ArrayList<MyReplyat> data;
}
