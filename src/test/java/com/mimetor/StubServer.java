package com.mimetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in of stubs/ (once for the test run, unless one is already listening) and
 * reads what it holds; waits for the app's threads while the main looper runs.
 */
public class StubServer {
	public static final File DATA = new File("target/zmhd-server");
	public static final File APK = new File(DATA, "ZMHD.apk");
	private static final String URL = "http://127.0.0.1:18080/zmhd/app.service.do?";

	public static synchronized void start() throws Exception {
		if (listening()) {
			return;
		}
		DATA.mkdirs();
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dzmhd.data=" + DATA.getPath(), "stubs/ZmhdServer.java")
				.redirectErrorStream(true).redirectOutput(new File(DATA, "server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 18080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A GET of app.service.do with the given query; the reply's body. */
	public static String call(String query) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(URL + query).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The letter that the stand-in stored under the given feedback code. */
	public static Properties letter(String feedbackCode) throws Exception {
		Properties letter = new Properties();
		try (InputStream in = new FileInputStream(new File(DATA, "letters/" + feedbackCode + ".properties"))) {
			letter.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return letter;
	}

	/** Runs the main looper, 100 ms of its clock a step, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
