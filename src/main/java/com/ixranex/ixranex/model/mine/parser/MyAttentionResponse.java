/*
 * Response model that adds to BaseData a public data field holding a list of Attention beans.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.Attention;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class MyAttentionResponse extends BaseData{
	 public ArrayList<Attention> data;
}
