// Stand-in for the Facebook SDK's ShareContent: what the share dialog shows.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    protected Uri contentUrl;

    public Uri getContentUrl() {
        return contentUrl;
    }
}
