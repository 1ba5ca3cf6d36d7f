package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.widget.Toast;

public class MessageBox {

    /**
     * Shows the message as a short Toast. Call it on the main thread.
     */
    public static void show(Context context, String message) {
        // LENGTH_SHORT toasts go away by themselves, so nothing needs to cancel this one.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
