/*
 * Splash screen that starts the push service and, when a network is available, checks for a newer
 * version. A worker thread fetches version JSON from the update server, parses it with Gson and
 * posts CHECKVERSION or UPDATEERROR to a main-thread handler. The handler either offers an update
 * dialog or calls span, which opens MenuActivity after two seconds. With no network, a dialog
 * offers wireless settings (re-checked on return through request code 1) or continuing without a
 * check. The worker writes ab, newVerCode and curVerCode before sending its message, and the
 * handler reads them.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mimetor.javaBean.ApkBean;
import com.mimetor.net.HttpUtil;
import com.mimetor.push.ServiceManager;
import com.mimetor.utils.UpdateUtil;

public class MainLoadingActivity extends Activity {
	public ProgressDialog pBar;
	/**
	 * Replaced in onCreate by a handler that overrides handleMessage. checkVersion has to run
	 * after that assignment, or the worker's messages reach this plain handler.
	 */
	private Handler handler = new Handler();
	private int newVerCode = 0;
	private int curVerCode = 0;
	private ApkBean ab = null;

	// 消息
	private final int CHECKVERSION = 1;
	private final int UPDATEERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_loading); // 设置启动画面

		// 注册
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.icon);
		serviceManager.startService();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHECKVERSION:
					// E.g. a server code of 5 against an installed 4 shows the update dialog. An
					// equal or lower server code goes straight on to the menu.
					if (newVerCode > curVerCode) {
						doNewVersionUpdate(ab.getApkName());
					} else {
						span(); // 延时跳转到主界面
					}
					break;
				case UPDATEERROR:
					span(); // 延时跳转到主界面
					break;
				}
			}
		};

		// 如果当前有网络连接
		if (checkNet()) {
			// 验证当前版本号
			checkVersion();

		}
	}

	// 延时跳转到主界面
	private void span() {
		// The handler is created on the calling (main) thread. After 2000 ms it opens the menu and
		// finishes the splash so it is not left on the back stack.
		new Handler().postDelayed(new Runnable() {
			
			public void run() {
				Intent it = new Intent(MainLoadingActivity.this,
						MenuActivity.class);
				startActivity(it);
				MainLoadingActivity.this.finish();
			}
		}, 2000);

	}

	// 禁止返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key events are consumed here, before normal key handling, so the splash cannot be
		// left with Back.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.dispatchKeyEvent(event);

	}

	// 从网络设置返回
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the wireless-settings screen opened from checkNet. Still having no
		// network skips the version check and goes to the menu.
		if (requestCode == 1) {
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cwjManager.getActiveNetworkInfo() == null) {
				span();
			} else {
				// 如果当前有网络连接，验证当前版本号
				checkVersion();
			}
		}
	}

	// 返回键退出
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 检测网络
	 */
	private boolean checkNet() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 当前没有网络连接
		if (cwjManager.getActiveNetworkInfo() == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网络连接");
			b.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent mIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivityForResult(mIntent, 1);
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					span();
				}
			}).create();
			b.show();
			// Returns false at once. The flow then continues from the dialog's buttons, either
			// through onActivityResult or through span.
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证当前版本
	 */
	private void checkVersion() {
		new Thread(new Runnable() {
			public void run() {
				// 获取网络连接返回的数据
				String url = MainLoadingActivity.this
						.getString(R.string.update_server_url)
						+ "app.service.do?m=getVersion&appName=zmhd";
				String jversion = HttpUtil.getContent(url);

				// A null or empty response is handled like an error and leads to the delayed jump
				// to the menu.
				if (jversion != null && !"".equals(jversion)) {
					Gson gson = new Gson();
					// 返回的不是版本信息（如出错页面或 null）时，与没有返回一样直接进入
					try {
						ab = gson.fromJson(jversion, ApkBean.class);
					} catch (JsonParseException e) {
						ab = null;
					}
					if (ab == null) {
						handler.sendEmptyMessage(UPDATEERROR);
						return;
					}
					newVerCode = ab.getVersionCode();// 获取网络返回的版本号
					// The installed version code is read only after a valid bean has been parsed.
					curVerCode = UpdateUtil.getVerCode(MainLoadingActivity.this);// 获取安装版本号
					Log.v("0000", "curVerCode:" + curVerCode);// 获取安装版本号
					Log.v("0000", "newVerCode:" + newVerCode); // 获取网络返回的版本号
					handler.sendEmptyMessage(CHECKVERSION);
				} else {
					handler.sendEmptyMessage(UPDATEERROR);
				}
			}
		}).start();
	}

	/**
	 * 更新版本
	 */
	private void doNewVersionUpdate(final String apkname) {
		String verName = UpdateUtil.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(" 发现新版本:");
		sb.append(ab.getVersionName());
		sb.append(" 是否更新?");

		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The download address is the server URL resource followed directly by the
						// APK name from the server's reply.
						String file = MainLoadingActivity.this
								.getString(R.string.update_server_url)
								+ apkname;
						// 开始更新
						Intent updateIntent = new Intent(
								"com.mimetor.zmhd.DownloadService");
						updateIntent.putExtra("url", file);
						startService(updateIntent);
						span();
					}
				}).setNegativeButton("暂不更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 暂不更新，直接进入
						span();
					}
				}).create();
		dialog.show();

	}

}
