// Stand-in for the Facebook SDK's ShareApi (sharing without a dialog). Nothing is posted here:
// the content is recorded and logged, and the callback is not called.
package com.facebook.share;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public class ShareApi {
    private static ShareContent lastSharedContent;

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        lastSharedContent = content;
        Log.d("FacebookStub", "ShareApi.share " + content);
    }

    public static ShareContent getLastSharedContent() {
        return lastSharedContent;
    }
}
