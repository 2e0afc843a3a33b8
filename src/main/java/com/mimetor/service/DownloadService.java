/*
 * Downloads a file from the URL given in the "url" intent extra and saves it to external storage
 * under the apk_name string resource. While it runs, a custom notification shows the progress;
 * when it finishes, that is replaced by a notification whose tap opens the file with the package
 * installer. DownloadBinder.start shows the first notification, then runs startDownload on a new
 * thread, which reports back through the handler so that notification updates happen on the main
 * thread. The progress and cancelled fields are shared between that thread and binder callers.
 * onCreate must run before start, because both use mNotificationManager.
 */
package com.mimetor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.mimetor.ZMHD.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
	private Context mContext = this;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * The id shared by the progress notification and every untagged cancel call.
	 */
	private static final int NOTIFY_ID = 0;
	private DownloadBinder binder = new DownloadBinder();
	private String downloadurl = "";
	/**
	 * The last computed percentage, written by the download thread and read through getProgress.
	 */
	private int progress;
	/**
	 * Checked before each buffer read, so a cancel stops the copy at the next 1024-byte chunk.
	 */
	private boolean cancelled;

	private Handler handler = new Handler() {

		// A message with what 0 removes the notification. A message with what 1 carries a
		// percentage in arg1: below 100 it redraws the progress bar, and at 100 it swaps in the
		// completion notification.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.v("test", "mNotificationManager.cancel");
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			case 1:
				int rate = msg.arg1;
				if (rate < 100) {
					RemoteViews contentview = mNotification.contentView;
					contentview.setTextViewText(R.id.rate, rate + "%");
					contentview.setTextColor(R.id.rate, Color.WHITE);
					contentview.setProgressBar(R.id.progress, 100, rate, false);
					mNotificationManager.notify(NOTIFY_ID, mNotification);
				} else {
					mNotificationManager.cancel(NOTIFY_ID);
					int icon = R.drawable.down_ok;
					CharSequence tickerText = "下载完成请安装";
					long when = System.currentTimeMillis();
					// A fresh Notification without the custom view, so that the standard title and
					// text set below are shown.
					mNotification = new Notification(icon, tickerText, when);

					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							getString(R.string.apk_name))),
							"application/vnd.android.package-archive");
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					mNotification.setLatestEventInfo(mContext, "文件下载完毕",
							"点击安装", contentIntent);
					// This is posted with a tag, so it is a separate notification from the
					// untagged NOTIFY_ID one that cancel(NOTIFY_ID) removes.
					mNotificationManager.notify("下载完成,请更新!", NOTIFY_ID,
							mNotification);

				}
				break;

			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v("test", "in service onStart()");

		// 被系统杀掉后重启时 intent 为 null，没有要下载的地址
		if (intent == null) {
			return;
		}
		downloadurl = intent.getStringExtra("url");
		binder.start();

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only stores the URL; a bound client must call DownloadBinder.start to begin the
		// download.
		downloadurl = intent.getStringExtra("url");
		return binder;
	}

	public class DownloadBinder extends Binder {
		/**
		 * The notification is built before the thread starts, because the handler's progress
		 * updates write into mNotification's content view.
		 */
		public void start() {
			progress = 0;
			setUpNotification();
			new Thread() {
				public void run() {
					startDownload(downloadurl);
				}
			}.start();
		}

		public int getProgress() {
			return progress;
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("test", "in service onDestroy()");
		// Setting the flag lets the download loop end at its next check instead of continuing to
		// write after the service is gone.
		binder.cancel();
		cancelled = true;
		mNotificationManager.cancel(NOTIFY_ID);

	}

	private void setUpNotification() {
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// The ongoing flag keeps the notification from being swiped away while the download runs.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.iconLevel = 1;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.download_notification_layout);

		contentView.setTextViewText(R.id.fileName, "政民互动");
		contentView.setTextColor(R.id.fileName, Color.WHITE);
		mNotification.contentView = contentView;
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	private void startDownload(String dwurl) {
		// Clears any earlier cancel so that a new start downloads from the beginning.
		cancelled = false;
		int rate = 0;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(dwurl);
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			Log.v("test", "length:" + length);
			Log.v("test", "is:" + is.available());
			File file = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.apk_name));
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			int ch = 0;
			int count = 0;
			byte[] buf = new byte[1024];
			while (!cancelled && (ch = is.read(buf)) != -1) {
				fos.write(buf, 0, ch);
				int percent;
				count += ch;
				Log.v("test", "ch:" + ch);
				Log.v("test", "count:" + count);

				// The long multiplier keeps count * 100 from overflowing int on files larger than
				// about 21 MB. For example, a count of 51200 out of a length of 204800 gives 25.
				percent = (int) ((count * 100L) / length);
				// report progress in steps of at least 5 percent, and 100 only once the file is complete
				if (percent >= rate && percent < 100) {
					// After 25 is reported, rate becomes 30, so the next message is sent only once
					// percent reaches 30. The 100 value is left to the completion message after
					// the loop.
					rate = percent + 5;
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = percent;
					handler.sendMessage(msg);
				}

				progress = percent;

			}

			fos.flush();
			fos.close();
			// A cancelled run sends no 100, so no completion notification appears for a partial
			// file.
			if (!cancelled) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 100;
				handler.sendMessage(msg);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// A failed request or a failed write removes the progress notification.
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		// A cancelled download also removes the progress notification.
		if (cancelled) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
}
