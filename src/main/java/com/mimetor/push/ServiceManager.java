/*
 * Loads the push server's host, port and apiKey once, in the constructor, from the raw androidpn
 * properties resource. startService passes them to NotificationService as intent extras, together
 * with the notification icon. Call setNotificationIcon before startService, since the icon is
 * copied into the intent at that moment. If the resource cannot be read, the properties stay
 * empty.
 */
package com.mimetor.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mimetor.ZMHD.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 推送服务的注册：读取 res/raw/androidpn.properties 中的推送服务器地址和apiKey，启动推送服务
 */
public class ServiceManager {
	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;
	private Properties props = new Properties();
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
		try {
			InputStream in = context.getResources().openRawResource(
					R.raw.androidpn);
			props.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(LOGTAG, "Could not read androidpn.properties", e);
		}
	}

	/**
	 * 通知栏显示推送消息时所用的图标
	 */
	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra(NotificationService.API_KEY, props.getProperty("apiKey"));
		intent.putExtra(NotificationService.HOST, props.getProperty("host"));
		// The port is parsed here: a missing port becomes 0, and a non-numeric one makes
		// startService throw NumberFormatException.
		intent.putExtra(NotificationService.PORT,
				Integer.parseInt(props.getProperty("port", "0")));
		intent.putExtra(NotificationService.ICON, notificationIcon);
		context.startService(intent);
		Log.d(LOGTAG, "startService()");
	}
}
