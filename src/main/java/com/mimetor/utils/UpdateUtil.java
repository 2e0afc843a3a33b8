/*
 * Reads this app's own version code and version name from the PackageManager, falling back to -1
 * or an empty string when the lookup fails.
 */
package com.mimetor.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

/**
 * 读取本程序安装包的版本信息
 */
public class UpdateUtil {

	/**
	 * 获取安装版本号，读取失败时为 -1
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			// Flag 0 requests no extra package details; only the version fields are used.
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e("UpdateUtil", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取安装版本名称，读取失败时为空串
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e("UpdateUtil", e.getMessage());
		}
		return verName;
	}
}
