/*
 * Makes plain GET requests over HttpURLConnection. Download copies a response body into the
 * caller's stream, and GetHttpResponse collects it in memory as UTF-8 text, turning an IOException
 * into an empty string. Prepare permits all operations on the calling thread, network access
 * included.
 */
package com.synenix.utils;

import android.os.StrictMode;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestClient {
	// 允许在主线程中访问网络
	public static void Prepare() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
	}

	// GET请求，返回内容文本；失败时返回空字符串
	public static String GetHttpResponse(String url) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Download(url, bos);
			return bos.toString("UTF-8");
		} catch (IOException e) {
			Log.e("GetHttpResponse", e.toString());
			// An empty result stands both for a failed request and for an empty body.
			return "";
		}
	}

	// GET请求，把内容写入os，完成后关闭os
	public static void Download(String url, OutputStream os) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			is.close();
		} finally {
			os.close();
			conn.disconnect();
		}
	}
}
