/*
 * Builds a new Apache HttpClient on every call, with 30-second connect and read timeouts, UTF-8
 * content charset and browser-compatible cookies, logging the client through Debug.
 */
package com.talsavia.pdk.api;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

class PtNetManager {

	
	private final static String TAG = "PtNetManager";
	
	public static HttpClient getHttpClient(){
    	
		Debug.d(TAG, ":  getHttpClient :");
    	HttpParams httpParams = new BasicHttpParams();

		// Both timeouts are in milliseconds, so 30*1000 is 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30*1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30*1000);
		// false keeps Nagle's algorithm on, so small writes may be batched.
		HttpConnectionParams.setTcpNoDelay(httpParams, false);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		// Each call makes its own DefaultHttpClient, so cookies kept under this policy are not
		// shared with clients from other calls.
		HttpClientParams.setCookiePolicy(httpclient.getParams(),CookiePolicy.BROWSER_COMPATIBILITY);
		Debug.d(TAG, ":  getHttpClient httpclient=:" + httpclient);
        return httpclient;
	
	}
}
