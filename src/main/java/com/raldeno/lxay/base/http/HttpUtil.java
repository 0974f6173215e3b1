/*
 * Sends POST requests over HttpURLConnection and returns the response body as text. Both public
 * senders follow the same steps: build the body, open a connection through open() with fixed
 * timeouts, write the body, then pass the connection to read(). read() rejects any status but 200
 * and always disconnects. Any exception along the way is wrapped in HttpException, so callers
 * handle one type.
 */
package com.raldeno.lxay.base.http;

import com.raldeno.lxay.base.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POST 请求：普通表单（x-www-form-urlencoded），带文件时用 multipart/form-data。
 * 任何失败（连不上、非 200、读写出错）都抛 HttpException。
 */
public class HttpUtil {

	/**
	 * Milliseconds: 15 s to connect, 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 表单 POST，返回响应体
	 */
	public static String sendPOSTForString(String url, HashMap<String, String> map, String encoding) throws HttpException {
		try {
			StringBuilder body = new StringBuilder();
			if (map != null) {
				// Each pair becomes key=value, joined by &, with both parts URL-encoded in the
				// given charset: {a: "x y"} gives a=x+y. A null value is sent as empty. Pairs come
				// in the HashMap's iteration order, not insertion order.
				for (Map.Entry<String, String> e : map.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), encoding)).append('=');
					body.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
				}
			}
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			// Writing the body sends the request; the status is read afterwards in read().
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(encoding));
			out.close();
			return read(conn, encoding);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * multipart POST：filemap 的键是字段名，值是本地文件路径；map 是普通字段
	 */
	public static String sendPOSTWithFilesForString(String url, HashMap<String, String> filemap, HashMap<String, String> map, String encoding) throws HttpException {
		try {
			// The timestamp makes the boundary differ from one request to the next.
			String boundary = "----RaldenoBoundary" + System.currentTimeMillis();
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (map != null) {
				for (Map.Entry<String, String> e : map.entrySet()) {
					// Each text field is its own part: a boundary line, Content-Disposition with
					// the field name, a blank line, then the value and CRLF. Names and values are
					// written unescaped.
					String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ (e.getValue() == null ? "" : e.getValue()) + "\r\n";
					out.write(part.getBytes(encoding));
				}
			}
			// Files come after all text fields. Each part carries the file name and a generic
			// binary type, and the file bytes are streamed in 8 KB chunks.
			for (Map.Entry<String, String> e : filemap.entrySet()) {
				File file = new File(e.getValue());
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
				out.write(head.getBytes(encoding));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				// CRLF ends the file content before the next boundary line.
				out.write("\r\n".getBytes(encoding));
			}
			// The closing boundary carries a trailing -- to mark the end of the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes(encoding));
			out.close();
			return read(conn, encoding);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * setDoOutput lets the caller get the output stream. Caches are off so each POST goes to the
	 * server.
	 */
	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * 读出响应体；非 200 视为失败
	 */
	static String read(HttpURLConnection conn, String encoding) throws Exception {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			in.close();
			return bos.toString(encoding);
		} finally {
			// Runs on success and on failure, so a rejected status still releases the connection.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
