/*
 * Describes one GET request. It holds the base address and the parameters added through the
 * chained addParams. getFullUrl builds the query string from them, and download sends the request
 * and reads the whole body as UTF-8 text.
 */
package com.lf.controler.tools.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the server: its address and parameters, sent as a GET query.
 */
public class DownloadCheckTask {

	public String mUrl;
	/**
	 * LinkedHashMap keeps parameters in the order they were added. Adding a key again replaces its
	 * value but keeps its first position.
	 */
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public DownloadCheckTask(String url) {
		mUrl = url;
	}

	public DownloadCheckTask addParams(String key, String value) {
		// A null value is sent empty, for example key=.
		mParams.put(key, value == null ? "" : value);
		return this;
	}

	public String getFullUrl() {
		StringBuilder url = new StringBuilder(mUrl);
		// For example, base a?x=1 with k=v gives a?x=1&k=v, while base a gives a?k=v.
		String separator = mUrl.contains("?") ? "&" : "?";
		try {
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				// Keys and values are form-encoded, so a space becomes + and & becomes %26.
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = "&";
			}
		} catch (IOException e) {
			// Every Java platform must support UTF-8, so this encoding failure is not expected.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	/** Sends the request and returns the answer's body; blocks, so call it off the main thread. */
	public String download() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getFullUrl()).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		try {
			int code = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, fails as an IOException naming
			// the code.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on every failure after the connection is opened.
			connection.disconnect();
		}
	}
}
