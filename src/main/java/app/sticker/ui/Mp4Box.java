/*
 * One box header as found in an MP4 file: its four-character type, where it starts, its total size
 * (header included) and the header length, 8 bytes or 16 when a 64-bit size follows the type. The
 * body runs from bodyStart() to end(), which is exclusive.
 */
package app.sticker.ui;

public final class Mp4Box {
    public final String type;
    public final long start;
    public final long size;
    public final int headerSize;

    public Mp4Box(String type, long start, long size, int headerSize) {
        this.type = type;
        this.start = start;
        this.size = size;
        this.headerSize = headerSize;
    }

    public final long bodyStart() {
        return this.start + this.headerSize;
    }

    public final long end() {
        return this.start + this.size;
    }
}
