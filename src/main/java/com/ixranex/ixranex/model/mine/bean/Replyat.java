/*
 * Plain data holder for one reply record. It links the reply to a community, a topic, the topic's
 * customer, the replying customer, a reply id and an at id, and also keeps the customer name, at
 * name, content, a removable flag and the creation time. The accessors store and return values as
 * given, with no validation.
 */
package com.ixranex.ixranex.model.mine.bean;

public class Replyat {
	private int id;
	private int communityId;
	private int topicId;
	private int topicCustomerId;
	private int customerId;
	private String customerName;
	private int replyId;
	/**
	 * The int id and atName are separate fields, each set on its own; nothing here keeps them
	 * consistent with each other.
	 */
	private int at;
	private String atName;
	private String content;
	/**
	 * Reads false until setRemovable is called.
	 */
	private boolean removable;
	/**
	 * Kept as a raw string; no parsing or time-zone handling is done here.
	 */
	private String createTime;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCommunityId() {
		return communityId;
	}
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public int getTopicCustomerId() {
		return topicCustomerId;
	}
	public void setTopicCustomerId(int topicCustomerId) {
		this.topicCustomerId = topicCustomerId;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public int getReplyId() {
		return replyId;
	}
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	public int getAt() {
		return at;
	}
	public void setAt(int at) {
		this.at = at;
	}
	public String getAtName() {
		return atName;
	}
	public void setAtName(String atName) {
		this.atName = atName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isRemovable() {
		return removable;
	}
	public void setRemovable(boolean removable) {
		this.removable = removable;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	
}
