/*
 * Plain data holder for a scan result's id, name and url; nothing in it validates or converts the
 * values.
 */
package com.ixranex.ixranex.qr;

/**
 * 扫码结果：商家（服务）的ID、名称和地址
 */
public class CaptureResult {

	private int id;
	private String name;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
