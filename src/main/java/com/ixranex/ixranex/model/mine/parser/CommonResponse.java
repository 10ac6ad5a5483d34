/*
 * Response model that adds to BaseData a data field held as a plain String.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.net.pscontrol.BaseData;

public class CommonResponse extends BaseData{
    String data;
}
