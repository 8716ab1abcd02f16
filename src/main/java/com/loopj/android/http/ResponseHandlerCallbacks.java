/*
 * Declares the callbacks for an HTTP request's lifecycle: start, progress as a count against a
 * total, retries by count, the response or a failure with status, headers, body and cause, and
 * finish. Two setters record the request's headers and URI.
 */
package com.loopj.android.http;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface ResponseHandlerCallbacks {
    void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void sendFinishMessage();

    void sendProgressMessage(int progress, int total);

    void sendResponseMessage(HttpResponse httpResponse);

    void sendRetryMessage(int retryCount);

    void sendStartMessage();

    void setRequestHeaders(Header[] headers);

    void setRequestURI(URI uri);
}
