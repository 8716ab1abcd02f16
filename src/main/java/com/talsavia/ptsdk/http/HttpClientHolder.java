package com.talsavia.ptsdk.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * AsyncHttpclient 的包装类,用于在ptsdk中发送接口请求
 * 
 * 
 */

public final class HttpClientHolder {

	private static AsyncHttpClient client = newClient();

	public synchronized static AsyncHttpClient getClient() {
		if (HttpClientHolder.client != null) {
			return HttpClientHolder.client;
		} else {
			HttpClientHolder.client = newClient();
		}

		return HttpClientHolder.client;
	}

	/**
	 * The client hands every request its one HttpContext, where a request that runs beside another
	 * (the layout pack and the update check at start) picks up the other's connection: each request
	 * gets its own context over the shared one.
	 */
	private static AsyncHttpClient newClient() {
		return new AsyncHttpClient() {
			@Override
			protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, ResponseHandlerInterface responseHandler, Context context) {
				return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
	}

}
