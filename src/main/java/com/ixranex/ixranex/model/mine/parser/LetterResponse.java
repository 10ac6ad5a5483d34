/*
 * Response model that adds to BaseData a public data field holding a list of LetterListBean items.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.LetterListBean;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

public class LetterResponse extends BaseData {
    public ArrayList<LetterListBean> data;
}
