/*
 * Sends the app's HTTP requests with HttpURLConnection: plain GETs, url-encoded form POSTs, and
 * multipart uploads of one file with extra fields. Every request goes through open, which sets a
 * 10 s connect and read timeout. Every successful body is drained by read, which decodes it with
 * the given charset and then disconnects. Any status other than 200 counts as failure. getContent
 * also turns I/O errors into null, while the two POST methods let exceptions reach the caller.
 */
package com.mimetor.net;

import android.util.Log;

import com.mimetor.javaBean.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器的HTTP通信
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 10000;

	/**
	 * GET请求，返回响应内容，失败时返回null
	 */
	public static String getContent(String url) {
		try {
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "getContent: " + e);
			return null;
		}
	}

	/**
	 * 以表单方式POST，每个参数值按enc编码，响应也按enc读取；请求失败时返回null
	 */
	public static String sendPostRequest(String url, Map<String, String> params,
			String enc) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Only values are URL-encoded; keys go in as they are. Pairs are joined with '&' in the
		// map's iteration order, so {a="1 2", b="x"} gives a=1+2&b=x or b=x&a=1+2.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), enc));
		}
		// The body is encoded once so its exact byte length can be declared for fixed-length
		// streaming, which sends it without the connection buffering the request.
		byte[] body = sb.toString().getBytes(enc);
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + enc);
		conn.setFixedLengthStreamingMode(body.length);
		conn.getOutputStream().write(body);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return read(conn, enc);
	}

	/**
	 * 以multipart方式POST参数和文件。返回TorF（是否成功）和FeedBackCode（服务器的响应内容）
	 */
	public static HashMap<String, Object> post(String url,
			Map<String, Object> params, FormFile file) throws Exception {
		// The boundary includes the current time to make a clash with the file's bytes unlikely.
		// Each part starts with "--" plus the boundary.
		String boundary = "----ZMHD" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		// Chunked mode streams the body in 8 KB chunks, so the file's length need not be known up
		// front and the connection does not hold the whole file.
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		// Each plain field becomes its own part; its value is turned into text with toString and
		// sent as UTF-8.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n")
					.getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
				+ file.getParameterName() + "\"; filename=\"" + file.getFileName()
				+ "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n")
				.getBytes("UTF-8"));
		InputStream in = new FileInputStream(file.getFile());
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		// The leading CRLF ends the file part. The boundary with a trailing "--" is the closing
		// delimiter that multipart requires after the last part.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();

		HashMap<String, Object> result = new HashMap<String, Object>();
		// FeedBackCode is the empty string when the status is not 200, so callers should check
		// TorF first.
		boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		result.put("TorF", ok);
		result.put("FeedBackCode", ok ? read(conn, "UTF-8") : "");
		return result;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * The whole body is collected as bytes before decoding, so a multibyte character split across
	 * two 1 KB reads still decodes correctly. Because this method disconnects, each connection can
	 * be read only once.
	 */
	private static String read(HttpURLConnection conn, String enc)
			throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		return bos.toString(enc);
	}
}
