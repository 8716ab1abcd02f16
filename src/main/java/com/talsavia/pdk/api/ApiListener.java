package com.talsavia.pdk.api;

import android.os.Bundle;

/**
 * Receives the result of a request: the verified object on success, or the HTTP code, the error
 * text and the error fields on failure.
 */
public interface ApiListener {
    void onSuccess(Object result);

    void onFailure(int code, String error, Bundle extras);
}
