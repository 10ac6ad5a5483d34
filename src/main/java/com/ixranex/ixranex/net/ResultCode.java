/*
 * Integer result codes and the "data" payload key for server responses; SUCCESS is 200.
 */
package com.ixranex.ixranex.net;

/**
 * 服务器返回code信息
 */
public class ResultCode {
    public static final int SUCCESS = 200;
    public static final int CODE_0 = 0;
    public static final int CODE_409 = 409;
    public static final int CODE_424 = 424;
    public static final String DATA = "data";
}
