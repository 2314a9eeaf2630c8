/*
 * Holds one pack's id, display name, publisher, version, sticker list, published flag and
 * originalVersion. The list reference is final, but callers add and remove stickers in place, and
 * name, publisher and the version fields can all change.
 */
package app.sticker.ui;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StickerPack {
    public final String id;
    public String name;
    public String publisher;
    public int version;
    public final List stickers;
    public boolean published;
    public Integer originalVersion;


    public StickerPack(String id, String name, String publisher, int version, List stickers, boolean published, Integer originalVersion) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(stickers, "stickers");
        this.id = id;
        this.name = name;
        this.publisher = publisher;
        this.version = version;
        this.stickers = stickers;
        this.published = published;
        this.originalVersion = originalVersion;
    }

    // bits 8, 16 and 32 of defaults select the default version, sticker list and published flag
    public StickerPack(String id, String name, String publisher, int version, ArrayList stickers, boolean published, int defaults) {
        // For example, defaults 120 sets all three bits, giving version 1, a new empty list and
        // published false, with originalVersion null.
        this(id, name, publisher, (defaults & 8) != 0 ? 1 : version, (defaults & 16) != 0 ? new ArrayList() : stickers, (defaults & 32) != 0 ? false : published, null);
    }

    public final boolean isFull() {
        // The limit is 30 stickers, so a pack with 29 can still take one more, and 30 or more
        // counts as full.
        return this.stickers.size() >= 30;
    }

    public final boolean hasMinimumStickers() {
        // At least 3 stickers are required, so a pack with 2 returns false.
        if (this.stickers.size() >= 3) {
            return true;
        }
        return false;
    }
}
