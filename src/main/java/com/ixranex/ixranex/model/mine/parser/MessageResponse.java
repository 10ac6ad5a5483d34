/*
 * Response model that adds to BaseData a public data field holding a list of MessageBean items.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.MessageBean;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class MessageResponse extends BaseData{
	public ArrayList<MessageBean> data;
}
