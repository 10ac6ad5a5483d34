/*
 * Adds a string data field to BaseData for SMS-code requests.
 */
package com.ixranex.ixranex.model.user.parser;

import com.ixranex.ixranex.net.pscontrol.BaseData;

/**
 * 获取短信验证码
 */
public class SmsCodeResponse extends BaseData {
    public String data;
}
