/*
 * Plain holder for an update's file URL and the MD5 text that FileInfo checks the downloaded file
 * against.
 */
package com.talsavia.ptgame.entity;

/**
 * 更新信息: 文件地址和它的 MD5
 */
public class UpdateBean {
	private String url;
	private String sign;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
