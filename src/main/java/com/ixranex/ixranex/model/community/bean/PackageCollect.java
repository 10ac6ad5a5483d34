/*
 * Holds two strings, an intro text and a collection address, through plain getters and setters
 * with no checks.
 */
package com.ixranex.ixranex.model.community.bean;

public class PackageCollect {
	private String mIntro;
	private String mCollectAddr;
	
	public String getmIntro() {
		return mIntro;
	}
	public void setmIntro(String mIntro) {
		this.mIntro = mIntro;
	}
	public String getmCollectAddr() {
		return mCollectAddr;
	}
	public void setmCollectAddr(String mCollectAddr) {
		this.mCollectAddr = mCollectAddr;
	}
}
