/*
 * Robolectric tests of the app's start, run against the local test server that StubServer starts.
 * They cover the update check, the no-network dialog and the newer-version dialog. They also cover
 * DownloadService fetching or cancelling an APK, and NotificationService turning a pushed line
 * into a notice that opens MenuActivity. setUp starts the server if none is listening, and
 * tearDown deletes any published APK, so only the test that publishes one sees an update.
 */
package com.mimetor.ZMHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.mimetor.StubServer;
import com.mimetor.push.NotificationService;
import com.mimetor.service.DownloadService;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start with its update check, the download of a newer version and push notices. */
@RunWith(RobolectricTestRunner.class)
public class MainLoadingActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		StubServer.APK.delete();
	}

	// 更新服务器提供一个 versionCode 为 2 的安装包，内含30KB的数据：每读1KB进度就跳过3%以上
	private void publishNewerApk() throws Exception {
		// Random(1) gives the same asset bytes on every run. aapt must be on the PATH and
		// framework-res.apk must exist at the given path; a non-zero exit fails the test here.
		File dir = Files.createTempDirectory("apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.mimetor.ZMHD\" android:versionCode=\"2\" android:versionName=\"1.1\" />");
		File assets = new File(dir, "assets");
		assets.mkdir();
		byte[] data = new byte[30 * 1024];
		new Random(1).nextBytes(data);
		Files.write(new File(assets, "data.bin").toPath(), data);
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", StubServer.APK.getPath())
				.inheritIO().start();
		assertEquals(0, aapt.waitFor());
	}

	/**
	 * Consumes the started-service queue until it finds a match, dropping earlier entries, and
	 * throws if none is found.
	 */
	private Intent startedService(Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// && binds tighter than ||. A match is either a component of the given class, or, when
			// DownloadService is wanted, an intent with its action and no component.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())
					|| cls == DownloadService.class && "com.mimetor.zmhd.DownloadService".equals(intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError(cls + " not started");
	}

	@Test
	public void withNothingNewerTheMenuOpensAfterTwoSeconds() throws Exception {
		// No APK is published in this test, so no dialog appears and the loading screen finishes
		// by itself, starting MenuActivity.
		MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class).setup().get();
		StubServer.waitFor(() -> loading.isFinishing());
		assertEquals(MenuActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheDialogSaysSoAndCancelGoesOn() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle().toString());
		// After the neutral button is pressed, the loading screen must still finish.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StubServer.waitFor(() -> loading.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		publishNewerApk();
		MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class).setup().get();
		// The dialog appears only after the server's reply, so the looper is pumped until it
		// exists.
		StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		// 1.0 is the running app's own version name, and 1.1 comes from the published manifest.
		assertEquals("当前版本:1.0 发现新版本:1.1 是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting must start DownloadService with the APK's URL on the server, and the loading
		// screen must then finish.
		Intent update = startedService(DownloadService.class);
		assertEquals("http://127.0.0.1:18080/zmhd/ZMHD.apk", update.getStringExtra("url"));
		StubServer.waitFor(() -> loading.isFinishing());

		// Robolectric does not run started services, so the captured intent is replayed into a new
		// DownloadService. Completion shows as a notice with the ticker checked below and a copy
		// on external storage that matches the served APK byte for byte.
		Robolectric.buildService(DownloadService.class, update).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StubServer.waitFor(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if ("下载完成请安装".equals(String.valueOf(n.tickerText))) {
					return true;
				}
			}
			return false;
		});
		File apk = new File(Environment.getExternalStorageDirectory(), "ZMHD.apk");
		assertArrayEquals(Files.readAllBytes(StubServer.APK.toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aDownloadStopsWhenCancelledAndARestartWithoutIntentDownloadsNothing() throws Exception {
		// 系统重启服务时不带Intent
		Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 1);

		// 服务器先发1KB，下载取消后再发其余部分
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// A one-connection socket on a free local port serves the download by hand, so the
			// test decides when each byte goes out. The intent uses the DownloadService action,
			// the same way startedService matches it.
			Intent update = new Intent("com.mimetor.zmhd.DownloadService")
					.putExtra("url", "http://127.0.0.1:" + server.getLocalPort() + "/ZMHD.apk");
			ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, update)
					.create().startCommand(0, 1);
			try (Socket client = server.accept()) {
				OutputStream out = client.getOutputStream();
				// Content-Length promises 20480 bytes, but only 1024 are sent before the cancel.
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 20480\r\n\r\n".getBytes());
				out.write(new byte[1024]);
				out.flush();
				File apk = new File(Environment.getExternalStorageDirectory(), "ZMHD.apk");
				// Waits until the first 1 KB is on disk, so the cancel comes mid-download.
				StubServer.waitFor(() -> apk.length() == 1024);
				((DownloadService.DownloadBinder) download.get().onBind(update)).cancel();
				// The rest of the body is sent after the cancel. The download notice must
				// disappear, and the file must stay shorter than 20480 bytes, which shows that
				// reading stopped.
				out.write(new byte[20480 - 1024]);
				out.flush();
				NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
				StubServer.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());
				assertTrue(apk.length() < 20480);
			}
		}
	}

	@Test
	public void aPushedNoticeIsShownAndOpensTheLettersTab() throws Exception {
		// Building the loading screen must start NotificationService. Its intent is then taken
		// from the queue and run in a real service instance.
		Robolectric.buildActivity(MainLoadingActivity.class).setup();
		Robolectric.buildService(NotificationService.class, startedService(NotificationService.class))
				.create().startCommand(0, 1);
		// The service connects on its own thread some time after starting, so the push request is
		// retried until the server's reply is no longer "0".
		StubServer.waitFor(() -> !StubServer.call("m=push&title=%E5%9B%9E%E5%A4%8D&message=hello").equals("0"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StubServer.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("回复", shadowOf(notice).getContentTitle().toString());
		assertEquals("hello", shadowOf(notice).getContentText().toString());
		// The small icon must be R.drawable.icon, which reaches the service through the ICON
		// extra.
		assertEquals(R.drawable.icon, notice.getSmallIcon().getResId());

		// The notice's saved intent, carrying type=push, is replayed into MenuActivity, whose
		// current tab must then be SearchActivity.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, open).setup().get();
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity);
	}
}
