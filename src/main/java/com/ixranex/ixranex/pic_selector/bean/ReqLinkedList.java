/*
 * Serializable holder for a linked list of strings, stored and returned by reference through plain
 * accessors.
 */
package com.ixranex.ixranex.pic_selector.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class ReqLinkedList  implements Serializable{

	private static final long serialVersionUID = 0x57;
	
	private LinkedList<String> mLinkedList;

	
	public LinkedList<String> getmLinkedList() {
		return mLinkedList;
	}

	public void setmLinkedList(LinkedList<String> mLinkedList) {
		this.mLinkedList = mLinkedList;
	}

}
