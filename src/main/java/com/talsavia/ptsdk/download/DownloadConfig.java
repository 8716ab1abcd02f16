/*
 * Holds the URL, directory and file name used by MultiThreadDownloader. The constructor also
 * creates the directory when it does not exist.
 */
package com.talsavia.ptsdk.download;

import java.io.File;

/**
 * 下载器配置
 */
public final class DownloadConfig {
    private String url;
    private String dir;
    private String fileName;

    public DownloadConfig() {
        this("", "", "", 1);
    }

    public DownloadConfig(String url, String dir, String fileName, int threadCount) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        File downloadPath = new File(this.dir);
        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
            // Directory permissions are set only when it is newly created: readable and executable
            // by all users, so others can list and traverse it, and writable by the owner.
            downloadPath.setReadable(true, false);
            downloadPath.setWritable(true);
            downloadPath.setExecutable(true, false);
        }
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getDir() {
        return this.dir;
    }
}
