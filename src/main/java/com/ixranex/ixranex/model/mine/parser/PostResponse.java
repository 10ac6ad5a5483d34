/*
 * Response model that adds to BaseData a public data field holding a list of BBSPostBean items.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.BBSPostBean;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class PostResponse extends BaseData {
    public ArrayList<BBSPostBean> data;
}
