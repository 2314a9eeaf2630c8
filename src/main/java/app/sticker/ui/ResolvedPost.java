/*
 * Immutable pair of an item list and a source string. equals, hashCode and toString are all built
 * from both fields, so two posts with equal lists and equal sources are interchangeable as map
 * keys or set members.
 */
package app.sticker.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ResolvedPost {
    public final List items;
    public final String source;

    public ResolvedPost(String source, List items) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(source, "source");
        this.items = items;
        this.source = source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResolvedPost)) {
            return false;
        }
        ResolvedPost resolvedPost = (ResolvedPost) other;
        return Intrinsics.areEqual(this.items, resolvedPost.items) && Intrinsics.areEqual(this.source, resolvedPost.source);
    }

    @Override
    public final int hashCode() {
        // hashCode calls hashCode on both fields directly, so it depends on both being non-null.
        return (this.items.hashCode() * 31) + this.source.hashCode();
    }

    @Override
    public final String toString() {
        return "ResolvedPost(items=" + this.items + ", source=" + this.source + ')';
    }
}
