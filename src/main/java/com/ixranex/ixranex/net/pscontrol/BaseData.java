/*
 * Holds a response code and message; code zero means success.
 */
package com.ixranex.ixranex.net.pscontrol;

public class BaseData {

	public int code;
	public String message;

	public boolean isSuccess() {
		return code == 0;
	}

}
