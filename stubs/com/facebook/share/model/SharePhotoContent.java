// Stand-in for the Facebook SDK's SharePhotoContent: photos to share, built by its Builder.
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos = new ArrayList<>();

    public List<SharePhoto> getPhotos() {
        return Collections.unmodifiableList(photos);
    }

    @Override
    public String toString() {
        return "SharePhotoContent{photos=" + photos + ", url=" + contentUrl + "}";
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        /**
         * Returns the filled instance, so addPhoto after build still changes it; the SDK's build
         * makes a new object.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
