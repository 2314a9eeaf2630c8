/*
 * The kinds of media a MediaItem can hold: photo, video or GIF.
 */
package app.sticker.ui;

public enum MediaKind {
    PHOTO,
    VIDEO,
    GIF;

    MediaKind() {
    }
}
