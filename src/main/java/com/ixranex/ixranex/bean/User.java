/*
 * Holds a phone-verified user with a phone number and a new-user flag; the flag can be read but
 * has no setter in this class.
 */
package com.ixranex.ixranex.bean;

import java.io.Serializable;

/**
 * 手机验证的用户；作为Intent参数传递，须可序列化
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mPhone;//手机号
	private boolean isNewUser;//是否新用户

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public boolean isNewUser() {
		return isNewUser;
	}
}
