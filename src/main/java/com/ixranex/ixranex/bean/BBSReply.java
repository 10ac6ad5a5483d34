/*
 * Holds one reply to a post as plain fields, each with a getter and setter, plus a list of Reply
 * objects attached to it. It does not override equals, so list lookups such as contains or remove
 * match only the same instance, unlike BBSPost and Reply, which compare by ID.
 */
package com.ixranex.ixranex.bean;

import java.util.ArrayList;

public class BBSReply {
	private int mId;
	private int mPostId;
	private int mPosterId;
	private int mCommunityId;
	private int mReplyerId;
	private String mReplyerName;
	private String mReplyerIcon;
	private String mContent;
	private String mCreateTime;
	private boolean isCanDelete;
	/**
	 * Kept by reference: the getter hands back the same ArrayList the setter stored, so changes
	 * made through either are seen by this object. It stays null until setmReplyList is called.
	 */
	private ArrayList<Reply> mReplyList;
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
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
	public int getmCommunityId() {
		return mCommunityId;
	}
	public void setmCommunityId(int mCommunityId) {
		this.mCommunityId = mCommunityId;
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
	public String getmReplyerIcon() {
		return mReplyerIcon;
	}
	public void setmReplyerIcon(String mReplyerIcon) {
		this.mReplyerIcon = mReplyerIcon;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getmCreateTime() {
		return mCreateTime;
	}
	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public boolean isCanDelete() {
		return isCanDelete;
	}
	public void setCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}
	public ArrayList<Reply> getmReplyList(){
		return mReplyList;
	}
	public void setmReplyList(ArrayList<Reply> replyList){
		mReplyList = replyList;
	}
}
