/*
 * One frame of an animated WebP: a whole RIFF WEBP file holding the frame's image, where it sits on
 * the canvas (x and y must be even), its size in pixels and how long it is shown in milliseconds.
 * encodeAnimatedWebp copies only its ALPH, VP8 and VP8L chunks.
 */
package app.sticker.ui;

public final class AnimFrame {
    public final byte[] data;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int duration;

    public AnimFrame(byte[] data, int x, int y, int width, int height, int duration) {
        this.data = data;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }
}
