/*
 * Holds a download's URL, target folder and file name, creates the folder when constructed, and
 * joins folder and name into the full path.
 */
package com.talsavia.ptgame.entity;

import java.io.File;

/**
 * 下载文件的信息
 */
public class FileBean {
	private String url;
	private String path;
	private String fileName;

	public FileBean(String url, String path, String fileName, int threadCount) {
		this.url = url;
		this.path = path;
		this.fileName = fileName;
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates missing parent folders; its result is ignored.
			dir.mkdirs();
		}
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDownloadPath() {
		// Joined with the platform separator, so "/sdcard/dl" and "a.apk" give "/sdcard/dl/a.apk".
		return path + File.separator + fileName;
	}
}
