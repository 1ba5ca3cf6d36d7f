// Stand-in for the Facebook SDK's AppInviteContent: what the invite dialog shows.
package com.facebook.share.model;

public class AppInviteContent {
    private String applinkUrl;
    private String previewImageUrl;

    public String getApplinkUrl() {
        return applinkUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    @Override
    public String toString() {
        return "AppInviteContent{applinkUrl=" + applinkUrl + ", previewImageUrl=" + previewImageUrl + "}";
    }

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            content.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            content.previewImageUrl = previewImageUrl;
            return this;
        }

        /**
         * Returns the builder's single instance, so later setters change it; the SDK's build makes
         * a new object.
         */
        public AppInviteContent build() {
            return content;
        }
    }
}
