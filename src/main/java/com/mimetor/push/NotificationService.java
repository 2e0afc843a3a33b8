/*
 * Keeps one background thread connected to a push server over a plain socket. The first start
 * command with a non-null intent creates the thread; later starts only return START_STICKY. Each
 * connection sends the apiKey line and turns every incoming line that has a tab into a
 * notification. When the connection ends or fails, the thread closes the socket, waits 10 s and
 * reconnects while running is true. onDestroy clears running, closes the socket and interrupts the
 * thread, which ends a blocked read or a sleep.
 */
package com.mimetor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mimetor.ZMHD.MenuActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 推送服务：与推送服务器保持连接，先发送apiKey，之后每收到一行（标题\t内容）就在通知栏显示一条通知，
 * 点击通知打开 MenuActivity 的“我的信件”。连接断开后隔一段时间重连。
 */
public class NotificationService extends Service {
	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);
	static final String API_KEY = "apiKey";
	static final String HOST = "host";
	static final String PORT = "port";
	static final String ICON = "icon";
	private static final long RECONNECT_DELAY = 10000;

	/**
	 * Set by the first start command; later start commands see it and do not open a second
	 * connection.
	 */
	private Thread connection;
	/**
	 * Volatile because the connection thread assigns it while onDestroy, on the main thread,
	 * closes it.
	 */
	private volatile Socket socket;
	private volatile boolean running;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart by the system delivers a null intent with no server settings, so no
		// thread is started for it.
		if (connection == null && intent != null) {
			final String apiKey = intent.getStringExtra(API_KEY);
			final String host = intent.getStringExtra(HOST);
			// A missing port or icon defaults to 0.
			final int port = intent.getIntExtra(PORT, 0);
			final int icon = intent.getIntExtra(ICON, 0);
			running = true;
			connection = new Thread(new Runnable() {
				public void run() {
					// The loop ends when running is false or the sleep is interrupted. receive
					// returns normally both when the server closes the connection and on an I/O
					// error.
					while (running) {
						receive(apiKey, host, port, icon);
						try {
							Thread.sleep(RECONNECT_DELAY);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});
			connection.start();
		}
		return START_STICKY;
	}

	// 连接推送服务器并逐行接收通知，直到连接断开
	private void receive(String apiKey, String host, int port, int icon) {
		try {
			socket = new Socket(host, port);
			OutputStream out = socket.getOutputStream();
			// The apiKey goes out as the first newline-terminated UTF-8 line, before any line is
			// read.
			out.write((apiKey + "\n").getBytes("UTF-8"));
			out.flush();
			Log.d(LOGTAG, "connected to " + host + ":" + port);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			String line;
			while (running && (line = in.readLine()) != null) {
				// Only the first tab splits the line, so "Reply\tsee\tmore" gives title "Reply"
				// and message "see\tmore". A line without a tab is skipped.
				int tab = line.indexOf('\t');
				if (tab >= 0) {
					notify(icon, line.substring(0, tab), line.substring(tab + 1));
				}
			}
		} catch (IOException e) {
			Log.w(LOGTAG, "push connection: " + e);
		} finally {
			close();
		}
	}

	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Each notice opens MenuActivity with the extra type=push. FLAG_ACTIVITY_NEW_TASK is required
	 * when a service starts an activity.
	 */
	private void notify(int icon, String title, String message) {
		Intent intent = new Intent(this, MenuActivity.class);
		intent.putExtra("type", "push");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all notices share one PendingIntent, whose
		// extras are replaced by the newest notice's.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(icon).setContentTitle(title)
				.setContentText(message).setTicker(title)
				.setContentIntent(contentIntent).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).build();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the current time in milliseconds cast to int, so notices posted in different
		// milliseconds get different ids and do not replace each other.
		nm.notify((int) System.currentTimeMillis(), notification);
	}

	@Override
	public void onDestroy() {
		// Running is cleared first so the loop will not reconnect. Closing the socket then makes a
		// blocked readLine throw, and the interrupt ends a sleep in progress.
		running = false;
		close();
		if (connection != null) {
			connection.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
