/*
 * Runs on the thread started by Download.fileFetch. It first places the bundled apk, then reads
 * the JSON served at apiUrl, builds the shared FileBean and hands off to FileInfo, which reports
 * back through Download.mHandler. If an apk is already stored, its MD5 is checked against the
 * served md5; otherwise the download starts. A URL, I/O or JSON failure calls
 * Download.fetchFailed.
 */
package com.talsavia.ptgame.extension;

import com.talsavia.ptgame.download.FileInfo;
import com.talsavia.ptgame.entity.FileBean;
import com.talsavia.ptgame.entity.UpdateBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckTask implements Runnable {

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		URL url;
		HttpURLConnection conn;
		try {
			// Runs first so that, once the copy succeeds, a file exists below and the flow goes to
			// MD5 verification rather than a fresh download.
			Download.copyApk();
			
			url = new URL(Download.apiUrl);
			conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			// Reads one byte at a time into a growable buffer; 50 is only its starting capacity.
			while ((current = bis.read()) != -1) {
				baf.append(current);
			}
			bis.close();
			conn.disconnect();

			// Decoded with the platform's default charset.
			String ret = new String(baf.toByteArray());
			UpdateBean update = new UpdateBean();

			JSONObject json;

			json = new JSONObject(ret);

			// getString throws JSONException when url or md5 is missing, and that case is handled
			// as a failed check.
			update.setUrl(json.getString("url"));
			update.setSign(json.getString("md5"));
			Download.bean = new FileBean(
					update.getUrl(),
					Download.getStoreDir(),
					Download.apkName, 1);
			FileInfo info = new FileInfo(Download.bean, update,
					Download.mHandler);
			File f = new File(Download.getStoreDir() + "/"
					+ Download.apkName);
			if (f.exists()) {
				info.verificationMD5(update.getSign(), f);
			} else {
				info.start();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Download.fetchFailed();
		} catch (IOException e) {
			e.printStackTrace();
			Download.fetchFailed();
		} catch (JSONException e) {
			e.printStackTrace();
			Download.fetchFailed();
		}

	}

}
