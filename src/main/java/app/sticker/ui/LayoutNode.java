/*
 * Tree node holding a label, a depth, a position and a non-null child list; indent returns the
 * depth plus a fixed 8, so depth 2 gives 10.
 */
package app.sticker.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutNode {
    public final String label;
    public final int depth;
    public final int position;
    public final List children;

    public LayoutNode(String label, int depth, int position, List children) {
        Intrinsics.checkNotNullParameter(children, "children");
        this.label = label;
        this.depth = depth;
        this.position = position;
        this.children = children;
    }

    public final int indent() {
        return this.depth + 8;
    }
}
