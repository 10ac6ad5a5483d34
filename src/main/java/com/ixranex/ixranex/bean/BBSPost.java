package com.ixranex.ixranex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Post record kept in Serializable form. Equality uses the post ID and the reply ID, so list lookups
 * such as contains or remove tell a post's floors apart; the post (whose reply ID is its own ID)
 * equals a floor whose ID is the same number.
 */
public class BBSPost implements Serializable{
	
	/**
	 * Fixed version number. Changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 102L;
	private int mPostId;//帖子ID
	private int mCommunityId;//社区ID
	private String mCommunityName;//社区名称
	private int mPosterId;//发帖人ID
	private String mPosterName;//发帖人名字
	private String mPosterIcon;//发帖人头像
	private String mPostTag;//发帖标签
	private int mPraiseNum;//点赞次数
	private boolean isPraised;//是否点赞
	private boolean isCollected;//是否收藏
	private String mTitle;//帖子标题
	private String mContent;//帖子内容
	/**
	 * The getter returns this same list, not a copy, so changes a caller makes to it show up in
	 * the post. It stays null until set.
	 */
	private ArrayList<String> mImageList;//帖子图片列表
	private String mCreateTime;//帖子创建时间
	private int mReplyNum;//帖子回复数量
	private boolean isCanDelete;//帖子是否可以被删除
	private int mReplyId;
	/**
	 * Holds Reply objects, which are Serializable too. Any element type stored here must be, or
	 * serializing the post fails.
	 */
	private ArrayList<Reply> mReplyList;
	private int mAtNum;
	private int mPostPosterId;
	
	/**
	 * Two posts are equal when their post IDs and reply IDs match. Every other field is ignored, so
	 * the post equals its floor of the same ID.
	 */
	@Override
	public boolean equals(Object o) {
		BBSPost bp = (BBSPost)o;
		return bp.getmPostId() == mPostId && bp.getmReplyId() == mReplyId;
	}
	
	public int getmAtNum(){
		return mAtNum;
	}
	public void setmAtNum(int num){
		mAtNum = num;
	}
	public int getmPostPosterId(){
		return mPostPosterId;
	}
	public void setmPostPosterId(int id){
		mPostPosterId = id;
	}
	public boolean isCollected(){
		return isCollected;
	}
	public void setCollected(boolean is){
		isCollected = is;
	}
	public int getmReplyId(){
		return mReplyId;
	}
	public void setmReplyId(int id){
		mReplyId = id;
	}
	public ArrayList<Reply> getmReplyList(){
		return mReplyList;
	}
	public void setmReplyList(ArrayList<Reply> replyList){
		mReplyList = replyList;
	}
	
	public int getmPostId() {
		return mPostId;
	}
	public void setmPostId(int mPostId) {
		this.mPostId = mPostId;
	}
	public int getmCommunityId() {
		return mCommunityId;
	}
	public void setmCommunityId(int mCommunityId) {
		this.mCommunityId = mCommunityId;
	}
	public String getmCommunityName() {
		return mCommunityName;
	}
	public void setmCommunityName(String mCommunityName) {
		this.mCommunityName = mCommunityName;
	}
	public int getmPosterId() {
		return mPosterId;
	}
	public void setmPosterId(int mPosterId) {
		this.mPosterId = mPosterId;
	}
	public String getmPosterName() {
		return mPosterName;
	}
	public void setmPosterName(String mPosterName) {
		this.mPosterName = mPosterName;
	}
	public String getmPosterIcon() {
		return mPosterIcon;
	}
	public void setmPosterIcon(String mPosterIcon) {
		this.mPosterIcon = mPosterIcon;
	}
	public String getmPostTag() {
		return mPostTag;
	}
	public void setmPostTag(String mPostTag) {
		this.mPostTag = mPostTag;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public ArrayList<String> getmImageList() {
		return mImageList;
	}
	public void setmImageList(ArrayList<String> mImageList) {
		this.mImageList = mImageList;
	}
	public String getmCreateTime() {
		return mCreateTime;
	}
	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public int getmReplyNum() {
		return mReplyNum;
	}
	public void setmReplyNum(int mReplyNum) {
		this.mReplyNum = mReplyNum;
	}
	public boolean isCanDelete() {
		return isCanDelete;
	}
	public void setCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public int getmPraiseNum() {
		return mPraiseNum;
	}
	public void setmPraiseNum(int mPraiseNum) {
		this.mPraiseNum = mPraiseNum;
	}
	public boolean isPraised() {
		return isPraised;
	}
	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

}
