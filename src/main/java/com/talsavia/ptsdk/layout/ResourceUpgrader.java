/*
 * Requests the resource pack for a package and channel: download builds the URL from both plus a
 * sign read from ptsdk/sign. It sends the request on the shared client to a
 * ResourceResponseHandler, which reads packageName and channel back from this object.
 */
package com.talsavia.ptsdk.layout;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.talsavia.ptsdk.http.HttpClientHolder;
import com.talsavia.ptsdk.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ResourceUpgrader {

	String channel;
	String packageName;
	private ResourceResponseHandler responseHandler;

	/**
	 * Joins all lines with no separator; returns null when the file is missing or unreadable, and
	 * the URL then carries the text "null".
	 */
	private static String readSignFile(final String signSavePath) {
		String result = "";
		File signFile = new File(signSavePath);
		if (signFile.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(signFile));
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					result += line;
				}
				isr.close();
				return result;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final void download(final String packageName, String channel,
			final Handler callback) {
		if (channel == null) {
			channel = "";
		}
		// Set before the handler is built because the handler reads these fields when the response
		// arrives.
		this.packageName = packageName;
		this.channel = channel;
		String sign_save_path = "/data/data/" + this.packageName
				+ "/ptsdk/sign";
		DebugLog.logDebug("SAMPLEGAME", sign_save_path);
		String sign = readSignFile(sign_save_path);

		String url = "http://front.man2.example/resource/layouting/"
				+ this.packageName + "!" + this.channel + "/?sign=" + sign;
		String[] allowedTypes = new String[] { "Content-Type",
				"application/octet-stream" };
		DebugLog.logDebug("SAMPLEGAME", "SAMPLEGAME " + url);
		AsyncHttpClient client = HttpClientHolder.getClient();
		// The client is shared, so this timeout also holds for other requests made through it.
		client.setTimeout(5000);// 设置五秒
		responseHandler = new ResourceResponseHandler(this, allowedTypes,
				callback);
		client.get(url, responseHandler);
	}
}
