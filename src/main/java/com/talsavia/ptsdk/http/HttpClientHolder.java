package com.talsavia.ptsdk.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * AsyncHttpclient 的包装类,用于在ptsdk中发送接口请求
 * 
 * 
 */

public final class HttpClientHolder {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public synchronized static AsyncHttpClient getClient() {
		if (HttpClientHolder.client != null) {
			return HttpClientHolder.client;
		} else {
			HttpClientHolder.client = new AsyncHttpClient();
		}

		return HttpClientHolder.client;
	}

}
