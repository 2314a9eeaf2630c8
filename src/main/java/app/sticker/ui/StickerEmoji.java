/*
 * Links a sticker id to its emoji text; the id is fixed and is what lookups match on, while the
 * emojis can change.
 */
package app.sticker.ui;

import kotlin.jvm.internal.Intrinsics;

public final class StickerEmoji {
    public final String id;

    public String emojis;

    public StickerEmoji(String id, String emojis) {
        Intrinsics.checkNotNullParameter(emojis, "emojis");
        this.id = id;
        this.emojis = emojis;
    }
}
