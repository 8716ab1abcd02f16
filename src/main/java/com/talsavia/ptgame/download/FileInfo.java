/*
 * Downloads a file on a background thread to FileBean's download path, then checks its MD5 against
 * UpdateBean's sign and reports to a Handler. A progress message is sent only when the
 * whole-number percentage changes. A matching checksum then sends an install message, while a
 * mismatch deletes the file and sends nothing. verificationMD5 runs the same check on an existing
 * file and starts a new download when it fails.
 */
package com.talsavia.ptgame.download;

import android.os.Handler;
import android.os.Message;

import com.talsavia.ptgame.entity.FileBean;
import com.talsavia.ptgame.entity.UpdateBean;
import com.talsavia.ptgame.util.MD5checksum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件并校验 MD5; 消息 arg1=1 为进度 (arg2 为百分比), arg1=20 为可以安装
 */
public class FileInfo {
	private static final int PROGRESS = 1;
	private static final int INSTALL = 20;
	private FileBean bean;
	private UpdateBean update;
	private Handler handler;

	public FileInfo(FileBean bean, UpdateBean update, Handler handler) {
		this.bean = bean;
		this.update = update;
		this.handler = handler;
	}

	public void start() {
		new Thread(new Runnable() {
			public final void run() {
				download();
			}
		}).start();
	}

	private void download() {
		File file = new File(bean.getDownloadPath());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
			// Set to -1 when the server sends no length; progress then stays silent, but the
			// download and the check still run.
			long size = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			long done = 0;
			// Starts at -1 so the first chunk always reports, even at 0%.
			int percent = -1;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				done += len;
				// Integer math: with size 2048, after one 1024-byte chunk done*100/size is 50; the
				// long product avoids int overflow on large files.
				if (size > 0 && done * 100 / size != percent) {
					percent = (int) (done * 100 / size);
					send(PROGRESS, percent);
				}
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// An IO failure leaves the partial file in place and sends nothing, so the handler
			// gets no completion message.
			return;
		}
		if (MD5checksum.checkMD5(update.getSign(), file.getPath())) {
			send(INSTALL, 100);
		} else {
			file.delete();
		}
	}

	/**
	 * 已有的文件: MD5 相符就安装, 否则删除后重新下载
	 */
	public void verificationMD5(String md5, File file) {
		if (MD5checksum.checkMD5(md5, file.getPath())) {
			send(INSTALL, 100);
		} else {
			file.delete();
			// Starts the download again on a new thread; the handler then gets progress and, if
			// the new copy matches, INSTALL.
			start();
		}
	}

	private void send(int type, int progress) {
		// The message comes from the handler's pool and is handled on the thread of the handler's
		// looper.
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.arg2 = progress;
		handler.sendMessage(msg);
	}
}
