/*
 * Read-only holder of the server's area lookup reply: a status string, the area name and the area
 * code.
 */
package com.mimetor.javaBean;

/**
 * 根据经纬度查询到的所属区域，result 为 "1" 时查询成功
 */
public class GPSBean {
	private String result;
	private String areaName;// 区域名称
	private String areaCode;// 区域code

	public String getResult() {
		return result;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}
}
