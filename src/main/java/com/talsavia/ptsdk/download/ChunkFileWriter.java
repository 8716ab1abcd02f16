/*
 * Wraps a RandomAccessFile opened in read/write mode and positioned at a given offset, so a
 * chunk's bytes land at the right place in a shared file. write appends at the current file
 * pointer and returns the byte count, or -1 when the underlying write throws. The method is
 * synchronized, so concurrent calls on one instance do not interleave.
 */
package com.talsavia.ptsdk.download;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public final class ChunkFileWriter implements Serializable {
    private RandomAccessFile file;

    public ChunkFileWriter() throws IOException {
        this("", 0L);
    }

    public ChunkFileWriter(String filePath, long offset) throws IOException {
        this.file = new RandomAccessFile(filePath, "rw");
        // Mode "rw" creates the file if it is missing; seeking to offset makes the first write
        // start at the chunk's own position.
        this.file.seek(offset);
    }

    public final synchronized int write(byte[] buffer, int offset, int length) {
        int ret = 0;
        try {
            this.file.write(buffer, offset, length);
            // A successful RandomAccessFile.write writes every requested byte, so length is
            // returned as the count.
            ret = length;
        }
        catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }
}
