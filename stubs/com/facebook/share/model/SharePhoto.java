// Stand-in for the Facebook SDK's SharePhoto: one photo of a SharePhotoContent.
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {
    private String caption;
    private Uri imageUrl;

    public String getCaption() {
        return caption;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "SharePhoto{caption=" + caption + ", imageUrl=" + imageUrl + "}";
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            photo.imageUrl = imageUrl;
            return this;
        }

        /**
         * Returns the filled instance itself, unlike the SDK, whose build makes a new SharePhoto.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
