/*
 * Thread that fetches the URL's bytes from position up to end and writes them into the file at the
 * matching offset through ChunkFileWriter. Each connection asks for everything from the current
 * position onward and copies 1 KB blocks until the stream ends, end is reached or a cancel
 * arrives. Each block updates position and a percentage. The outer loop reconnects from the
 * current position while bytes remain. Any exception sends a message with what 3001 and arg1 2,
 * then stops. MultiThreadDownloader reads position, finished and progress, and DownloadTask.pause
 * sets cancelled.
 */
package com.talsavia.ptsdk.download;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分块下载类
 */
public final class ChunkDownloader extends Thread {
    private String url;
    /**
     * Absolute file offset of the next byte to fetch; starts at startPos and grows by each write's
     * return value.
     */
    long position;
    private long end;
    private ChunkFileWriter writer = null;
    volatile boolean finished = false;
    /**
     * Set from another thread; it is checked after each read and before the write, so a cancel
     * drops that block and ends the copy.
     */
    volatile boolean cancelled = false;
    /**
     * Whole-number percentage of end, last updated after each write.
     */
    int progress = 0;
    private Handler handler;

    /**
     * The writer is opened and seeked here, so a file that cannot be opened fails construction
     * with IOException before the thread starts.
     */
    public ChunkDownloader(String url, String filePath, long startPos, long endPos, int chunkIndex, Handler handler) throws IOException {
        this.url = url;
        this.position = startPos;
        this.end = endPos;
        this.writer = new ChunkFileWriter(filePath, startPos);
        this.handler = handler;
    }
    @Override
    public final void run() {

        while (this.position < this.end && !this.cancelled) {
            try {
                // 打开连接
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A read that stalls for 10 seconds throws, which takes the failure branch below
                // instead of hanging the worker.
                conn.setReadTimeout(10000);
                conn.setRequestProperty("User-Agent", "Liter");

                // 请求下载指定位置的数据
                conn.setRequestProperty("RANGE", "bytes=" + this.position + "-");

                // The range request starts at position, so a reconnect resumes exactly where the
                // last write stopped.
                InputStream inStream = conn.getInputStream();
                byte[] buffer = new byte[1024];

                // 循环读取数据
                while (true) {
                    int count = inStream.read(buffer, 0, 1024);
                    // Stops on end of stream, on reaching end, or on cancel; if bytes remain and
                    // there was no cancel, the outer loop opens a new connection.
                    if (count <= 0 || position>= end || cancelled) {
                        break;
                    }
                    // 写入文件
                    this.position += this.writer.write(buffer, 0, count);
                    // Integer math: with end 250000, end/100 is 2500, so position 125000 gives 50
                    // and position 250000 gives 100.
                    this.progress = (int)(this.position / (this.end / 100L));
                }
                inStream.close();
                conn.disconnect();
                // 连接中断但未读完时重新连接续传
                this.finished = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                // Failure is reported once to the handler and the outer loop is left, so no retry
                // follows an exception.
                Message msg = Message.obtain();
                msg.what = 3001;
                msg.arg1 = 2;
                this.handler.sendMessage(msg);
                break;
            }
        }

        // Set on every exit (completion, cancel or error), so the monitoring loop in
        // MultiThreadDownloader stops waiting on this worker.
        finished = true;
    }
}
