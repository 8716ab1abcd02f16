/*
 * Turns messages into short toasts on the thread whose looper this handler was built on: a what of
 * 1 carries the text in obj, and any other what is ignored.
 */
package com.talsavia.ptsdk.input;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ToastHandler extends Handler {
    private Context context;

    public ToastHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public final void  handleMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            return;
        case 1:
            String str = (String) msg.obj;
            Toast.makeText(context, str, 0).show();
        }
    }
}
