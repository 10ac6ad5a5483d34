/*
 * Adds a UserInfo data field to BaseData for registration responses.
 */
package com.ixranex.ixranex.model.user.parser;

import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.pscontrol.BaseData;

public class RegistResponse extends BaseData {
    public UserInfo data;
}
