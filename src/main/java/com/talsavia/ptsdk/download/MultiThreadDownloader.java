/*
 * Downloads the configured URL into dir/fileName, using one ChunkDownloader worker per entry in
 * rangeStarts (one entry here), and reports to a handler. The constructor picks a resume when a
 * non-empty file already exists. run fetches the length, sets the ranges, starts the workers and
 * polls every 500 ms, then verifies the MD5 if the first worker reached 100 percent. Messages use
 * what 2002 for progress (arg1 bytes, arg2 total), 2004 with arg1 100 when the MD5 matches, and
 * 3001 with arg1 1 when it does not (file deleted) or 2 on failure. DownloadTask.pause uses
 * finished, rangeStarts and workers.
 */
package com.talsavia.ptsdk.download;

import android.os.Handler;
import android.os.Message;

import com.talsavia.ptsdk.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载
 * @see ChunkDownloader
 */
public final class MultiThreadDownloader extends Thread {
    /**
     * Set by DownloadTask.pause to end the polling loop early.
     */
    volatile boolean finished;
    private DownloadConfig config;
    private File targetFile;
    private long fileLength;
    long[] rangeStarts;
    private long[] rangeEnds;
    ChunkDownloader[] workers;
    private Handler handler;
    private Message message;
    private Md5Holder md5Holder;
    /**
     * True unless a non-empty target file exists, in which case run takes the resume path.
     */
    private boolean freshStart;

    public MultiThreadDownloader(DownloadConfig config, Md5Holder md5Holder, Handler handler) {
        this.finished = false;
        this.freshStart = true;
        this.handler = handler;
        this.config = config;
        this.md5Holder = md5Holder;
        this.targetFile = new File(config.getDir() + File.separator + config.getFileName());
        this.rangeStarts = new long[1];
        this.rangeEnds = new long[1];
        // Resume case: an existing 40000-byte file sets every start to 40000, and run later fills
        // the end from a second length request.
        if (this.targetFile.exists()) {
            long oldfileSize = new File(this.targetFile.getPath()).length();
            if (oldfileSize != 0L) {
                this.freshStart = false;
                for (int i = 0; i < this.rangeStarts.length; ++i) {
                    this.rangeStarts[i] = oldfileSize;
                }
            }
        }
    }

    /**
     * Returns the Content-Length value, -2 for an HTTP status of 400 or above, or -1 when the
     * header is absent or any exception occurs (including an unparsable number).
     */
    private long fetchContentLength() {
        HttpURLConnection connection;
        long fileSize = -1;
        try {
            URL url = new URL(this.config.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Liter");
            int responseCode = connection.getResponseCode();
            if (responseCode >= 400) {
                System.err.println("Error Code : " + responseCode);
                return -2L;
            }
            // Header index 0 is the status line, whose key is null, so the scan starts at 1 and
            // ends at the first null key.
            for (int i = 1; ; ++i) {
                String headerKey = connection.getHeaderFieldKey(i);
                if (headerKey == null) {
                    break;
                }
                if (headerKey.equalsIgnoreCase("Content-Length")) {
                    fileSize = Long.parseLong(connection.getHeaderField(headerKey));
                    break;
                }
            }
            connection.disconnect();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    @Override
    public final void run() {
        try {
            this.fileLength = this.fetchContentLength();
            if (this.freshStart) {
                if (this.fileLength == -1L) {
                    System.err.println("File Length is not known!");
                }
                else if (this.fileLength == -2L) {
                    System.err.println("File is not access!");
                }
                else {
                    for (int i = 0; i < this.rangeStarts.length; ++i) {
                        // Each start is i*(len/n), where n is the number of ranges; for len 100
                        // and n 3 the starts are 0, 33 and 66.
                        this.rangeStarts[i] = i * (this.fileLength / this.rangeStarts.length);
                    }

                    for (int i = 0; i < this.rangeEnds.length - 1; ++i) {
                        // Each range ends where the next begins, and the last range ends at len,
                        // so the remainder of the division goes to the last range (66 to 100
                        // above).
                        this.rangeEnds[i] = this.rangeStarts[i + 1];
                    }

                    this.rangeEnds[this.rangeEnds.length - 1] = this.fileLength;
                }
            }
            else {
                // The resume path requests the length a second time for the end; fileLength still
                // holds the first result.
                this.rangeEnds[0] = this.fetchContentLength();
            }
            // 无法访问或长度未知: 报告下载失败
            if (this.fileLength < 0L || this.rangeEnds[0] < 0L) {
                // In a fresh start a failed length leaves rangeEnds[0] at 0, so the fileLength
                // test catches it; in a resume, either request failing reports failure here.
                this.handler.sendMessage(this.handler.obtainMessage(3001, 2, 0));
                return;
            }

            // 开始下载
            this.workers = new ChunkDownloader[this.rangeStarts.length];

            int i;
            for (i = 0; i < this.rangeStarts.length; ++i) {
                // All workers share one file path and each seeks to its own start offset.
                this.workers[i] = new ChunkDownloader(this.config.getUrl(), this.config.getDir() + File.separator + this.config.getFileName(), this.rangeStarts[i], this.rangeEnds[i], i, this.handler);
                this.workers[i].start();
            }

            // 等待所有分块下载完成
            while (!this.finished) {
                try {
                    // Polls every 500 ms; an interruption is logged and the loop goes on.
                    sleep(500L);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // 监控下载进度
                this.message = new Message();
                // A new Message is built on each pass because one already sent to the handler
                // cannot be sent again.
                boolean allFinished = true;
                // Only the first unfinished worker is reported per pass; arg1 is its absolute
                // offset and arg2 the total, both narrowed to int.
                for (i = 0; i < this.rangeStarts.length; ++i) {
                    if (this.workers[i].finished) {
                        continue;
                    }
                    allFinished = false;
                    this.message.what = 2002;
                    this.message.arg1 = (int) this.workers[i].position;
                    this.message.arg2 = (int) this.fileLength;
                    this.handler.sendMessage(this.message);
                    break;
                }

                // Exits once every worker has set finished, even if a worker stopped through
                // cancel or error.
                if (allFinished) {
                    break;
                }
            }

            // Completion is judged only by workers[0].progress, so a paused, failed or resumed
            // download whose first worker stops below 100 ends here with no further message.
            if (workers[0].progress == 100) {
                // 下载完成
                this.message = new Message();
                this.message.what = 2002;
                this.message.arg1 = (int)this.fileLength;
                this.message.arg2 = (int)this.fileLength;
                this.handler.sendMessage(this.message);
                String fileMd5 = this.md5Holder.getMd5();

                File targetFile = new File(this.config.getDir() + "/" + this.config.getFileName());
                String downloadPath = targetFile.getPath();
                // The expected hash comes from the Md5Holder that DownloadTask filled before
                // construction.
                if (Md5Util.verifyMd5(fileMd5, downloadPath)) {
                    this.message = new Message();
                    this.message.what = 2004;
                    this.message.arg1 = 100;
                    this.handler.sendMessage(this.message);
                }
                else {
                    // The mismatched file is deleted before reporting, so a later attempt finds no
                    // file and starts fresh from offset 0.
                    targetFile.delete();
                    this.message = new Message();
                    this.message.what = 3001;
                    this.message.arg1 = 1;
                    this.handler.sendMessage(this.message);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failure to open the file in a worker's constructor, is
            // reported as 3001 with arg1 2.
            this.handler.sendMessage(this.handler.obtainMessage(3001, 2, 0));
        }
    }
}
