/*
 * Read-only holder of the newest package's file name, version code and version name as the update
 * server reports them.
 */
package com.mimetor.javaBean;

/**
 * 更新服务器返回的最新版本信息 (m=getVersion)
 */
public class ApkBean {
	private String apkName;// 安装包文件名
	private int versionCode;// 版本号
	private String versionName;// 版本名称

	public String getApkName() {
		return apkName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
