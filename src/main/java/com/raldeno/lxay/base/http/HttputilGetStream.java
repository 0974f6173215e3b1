/*
 * Sends a GET with the same timeouts as the POST helper and reads the body through HttpUtil.read
 * in the configured charset, so a non-200 status counts as a failure too.
 */
package com.raldeno.lxay.base.http;

import com.raldeno.lxay.base.config.RaldenoConfig;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求，返回响应体文本
 */
public class HttputilGetStream {

	/**
	 * 失败时返回 null
	 */
	public static String GetServer(String url) {
		try {
			// No request method is set, so the connection uses GET by default.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			return HttpUtil.read(conn, RaldenoConfig.ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
