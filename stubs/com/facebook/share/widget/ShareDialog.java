// Stand-in for the Facebook SDK's ShareDialog. show records the content (getLastShownContent) and
// starts an activity for result (action CallbackManager.ACTION_SHARE, request code
// CallbackManager.SHARE_REQUEST_CODE, the content's text under EXTRA_CONTENT). The result forwarded
// to the CallbackManager reaches the registered callback; RESULT_OK gives EXTRA_POST_ID as post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static ShareContent lastShownContent;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(CallbackManager.SHARE_REQUEST_CODE,
                (resultCode, data) -> CallbackManager.dispatch(resultCode, data, callback,
                        result -> new Sharer.Result((result == null) ? null : result.getStringExtra(CallbackManager.EXTRA_POST_ID))));
    }

    /**
     * The content type is ignored; the SDK's answer depends on the type and the device.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    public void show(ShareContent content) {
        lastShownContent = content;
        Intent intent = new Intent(CallbackManager.ACTION_SHARE).putExtra(CallbackManager.EXTRA_CONTENT, String.valueOf(content));
        CallbackManager.startForResult(activity, intent, CallbackManager.SHARE_REQUEST_CODE);
    }

    public static ShareContent getLastShownContent() {
        return lastShownContent;
    }
}
