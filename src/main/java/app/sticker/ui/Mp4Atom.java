/*
 * One box inside the in-memory moov buffer: its type in label, its offset in depth and its total
 * size in position, so the box ends at depth + position. children holds the parsed child boxes of
 * a container type and is empty for every other box. The 8-byte header is assumed, so the body
 * starts at indent().
 */
package app.sticker.ui;

import java.util.List;

public final class Mp4Atom {
    public final String label;
    public final int depth;
    public final int position;
    public final List children;

    public Mp4Atom(String label, int depth, int position, List children) {
        this.label = label;
        this.depth = depth;
        this.position = position;
        this.children = children;
    }

    public final int indent() {
        return this.depth + 8;
    }
}
