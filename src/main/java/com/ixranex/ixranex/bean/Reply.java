/*
 * Holds one reply with its own ID, the IDs it refers to (reply, belong, post, poster, replyer), an
 * at-target with its name, content, time and a delete flag. It is Serializable, so it can be
 * written out inside a serialized BBSPost's reply list.
 */
package com.ixranex.ixranex.bean;

import java.io.Serializable;

public class Reply implements Serializable{

	/**
	 * Fixed stream version ID that is checked on deserialization; changing it makes previously
	 * serialized Reply objects fail to load.
	 */
	private static final long serialVersionUID = 103L;
	
	private int mId;
	private int mReplyId;
	private int mAt;
	private String mAtName;
	private int mBelongId;
	private int mPostId;
	private int mPosterId;
	private int mReplyerId;
	private String mReplyerName;
	private String mContent;
	private boolean isCanDelete;
	private String mCreateTime;
	
	/**
	 * Equality rests on mId alone. Two replies with mId 7 but different content or post IDs are
	 * equal, so ArrayList.remove or contains matches the first element with that ID.
	 */
	@Override
	public boolean equals(Object o) {
		Reply r = (Reply)o;
		return r.getmId() == mId;
	}
	public String getmCreateTime(){
		return mCreateTime;
	}
	public void setmCreateTime(String time){
		mCreateTime = time;
	}
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public int getmReplyId() {
		return mReplyId;
	}
	public void setmReplyId(int mReplyId) {
		this.mReplyId = mReplyId;
	}
	public int getmAt() {
		return mAt;
	}
	public void setmAt(int mAt) {
		this.mAt = mAt;
	}
	public String getmAtName() {
		return mAtName;
	}
	public void setmAtName(String mAtName) {
		this.mAtName = mAtName;
	}
	public int getmBelongId() {
		return mBelongId;
	}
	public void setmBelongId(int mBelongId) {
		this.mBelongId = mBelongId;
	}
	public int getmPostId() {
		return mPostId;
	}
	public void setmPostId(int mPostId) {
		this.mPostId = mPostId;
	}
	public int getmPosterId() {
		return mPosterId;
	}
	public void setmPosterId(int mPosterId) {
		this.mPosterId = mPosterId;
	}
	public int getmReplyerId() {
		return mReplyerId;
	}
	public void setmReplyerId(int mReplyerId) {
		this.mReplyerId = mReplyerId;
	}
	public String getmReplyerName() {
		return mReplyerName;
	}
	public void setmReplyerName(String mReplyerName) {
		this.mReplyerName = mReplyerName;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public boolean isCanDelete() {
		return isCanDelete;
	}
	public void setCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}
}
