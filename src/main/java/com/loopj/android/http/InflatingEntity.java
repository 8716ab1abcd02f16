/*
 * Wraps an HTTP entity so that its content is read through gzip decompression; each getContent
 * call opens a new GZIPInputStream over the wrapped entity's content.
 */
package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class InflatingEntity extends HttpEntityWrapper {
    public InflatingEntity(HttpEntity httpEntity) {
        super(httpEntity);
    }

    @Override
    public final InputStream getContent() throws IOException {
        // GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
        // fails here with an IOException.
        return new GZIPInputStream(this.wrappedEntity.getContent());
    }

    // The decompressed length is not known in advance
    @Override
    public final long getContentLength() {
        return -1;
    }
}
