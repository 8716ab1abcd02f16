/*
 * Thread wrapper that builds a MultiThreadDownloader for one file, with a single-chunk config and
 * an Md5Holder carrying the expected checksum. run starts the downloader thread and returns. pause
 * stops the downloader's monitoring loop and cancels every worker already created. Progress,
 * results and failures reach the given handler from the downloader and its workers.
 */
package com.talsavia.ptsdk.download;

import android.os.Handler;

/**
 * 下载任务
 */
public final class DownloadTask extends Thread {
    private MultiThreadDownloader downloader;
    private String saveDir;
    private Handler handler;
    private String md5;
    private String url;
    private String fileName;

    public DownloadTask(String url, String dir, String fileName, String md5, Handler handler) {
        this.url = url;
        this.saveDir = dir;
        this.fileName = fileName;
        this.md5 = md5;
        this.handler = handler;

        Md5Holder md5Holder = new Md5Holder();
        md5Holder.reset(url);
        md5Holder.setMd5(md5);
        DownloadConfig config = new DownloadConfig(url, saveDir, fileName, 1);
        this.downloader = new MultiThreadDownloader(config, md5Holder, handler);
    }

    /**
     * After pause, the downloader sends completion and MD5 messages only if the first worker had
     * already reached 100 percent.
     */
    public final void pause() {
        MultiThreadDownloader dl = this.downloader;

        // 停止监控下载状态线程
        dl.finished = true;

        // 分块线程在获取到文件长度之后才创建
        if (dl.workers != null) {
            // Iterates over rangeStarts.length because workers is created with that same length.
            for (int i = 0; i < dl.rangeStarts.length; ++i) {
                // 分块线程可能还未创建
                if (dl.workers[i] != null) {
                    dl.workers[i].cancelled = true;
                }
            }
        }
    }

    @Override
    public final void run() {
        if (this.url != null) {
            // start spawns the downloader's own thread, so this run returns at once; a null url
            // leaves the task idle.
            this.downloader.start();
        }
    }
}
