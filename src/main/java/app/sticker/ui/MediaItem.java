/*
 * Immutable value for one media entry, holding its kind, url and duration in milliseconds. equals,
 * hashCode and toString are all based on those three fields.
 */
package app.sticker.ui;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {
    public final MediaKind kind;
    public final String url;
    public final long durationMs;

    /**
     * The one-argument form is for photos and sets the duration to 0.
     */
    public MediaItem(String url) {
        this(MediaKind.PHOTO, url, 0L);
    }

    public MediaItem(MediaKind kind, String url, long durationMs) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.kind = kind;
        this.url = url;
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaItem)) {
            return false;
        }
        MediaItem item = (MediaItem) other;
        MediaKind mediaKind = item.kind;

        MediaKind mediaKind2 = this.kind;
        if (mediaKind2 != mediaKind) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, item.url)) {
            return false;
        }
        return this.durationMs == item.durationMs;
    }

    @Override
    public final int hashCode() {
        // Combines kind, url and duration in field order with multiplier 31, matching the fields
        // that equals compares.
        return Long.hashCode(this.durationMs) + ((this.url.hashCode() + (this.kind.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "MediaItem(kind=" + this.kind + ", url=" + this.url + ", durationMs=" + this.durationMs + ")";
    }
}
