/*
 * Holds one item's review inside CommentJson; Gson writes the fields under their names when the
 * parent is serialized.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 对一个商品的评价，是 CommentJson 的 detail 中的一项
 */
public class CommentTarget {

	/** 商品 id */
	private int targetId;
	private String content;
	/** 商品评分 */
	private int star;
	/**
	 * Images are one string, not a list, so several images must already be joined into it.
	 */
	private String images;

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
