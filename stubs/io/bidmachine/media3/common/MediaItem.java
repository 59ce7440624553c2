// Stand-in for BidMachine's repackaged media3 MediaItem (an outside SDK, not rebuilt). The builder
// keeps the obfuscated name hggW (set the URI) that ExoVideoPlayer calls.
package io.bidmachine.media3.common;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static final class Builder {
        private Uri uri;

        public Builder hggW(Uri uri) {
            this.uri = uri;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri);
        }
    }
}
