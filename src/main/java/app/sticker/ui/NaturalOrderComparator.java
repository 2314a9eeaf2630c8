/*
 * Orders objects in one of two ways, chosen by kind. Kind 0 compares sticker packs by the digits
 * found anywhere in their ids, so numbered packs sort by number and not by text. Any other kind
 * compares files by their plain names. The caller must pass objects that match the kind, or the
 * casts throw.
 */
package app.sticker.ui;

import java.io.File;
import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NaturalOrderComparator implements Comparator {
    // 0: packs by the number in their id, otherwise: files by name
    public final int kind;

    public NaturalOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // All non-digit characters are dropped and the rest are joined: "pack12" gives 12
                // and "a1b2" gives 12 as well.
                String it = ((StickerPack) first).id;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < it.length(); i++) {
                    char ch = it.charAt(i);
                    if (Character.isDigit(ch)) {
                        sb.append(ch);
                    }
                }
                String digits = sb.toString();
                Intrinsics.checkNotNullExpressionValue(digits, "toString(...)");
                Long parsed = StringsKt.toLongOrNull(digits);
                // When no number comes back (parsed is null), 0 is used, so ids without digits
                // sort together with a value of 0.
                long value = parsed != null ? parsed.longValue() : 0L;
                String it2 = ((StickerPack) second).id;
                StringBuilder sb2 = new StringBuilder();
                for (int i2 = 0; i2 < it2.length(); i2++) {
                    char ch2 = it2.charAt(i2);
                    if (Character.isDigit(ch2)) {
                        sb2.append(ch2);
                    }
                }
                String digits2 = sb2.toString();
                Intrinsics.checkNotNullExpressionValue(digits2, "toString(...)");
                Long parsed2 = StringsKt.toLongOrNull(digits2);
                long otherValue = 0L;
                if (parsed2 != null) {
                    otherValue = parsed2.longValue();
                }
                // Sorting is numeric, so "pack3" (3) comes before "pack12" (12); ids with the same
                // number compare as equal.
                return value != otherValue ? ((Comparable) Long.valueOf(value)).compareTo(Long.valueOf(otherValue)) : 0;
            default:
                // Names compare as text, so "10.webp" comes before "2.webp"; any null name sorts
                // first.
                String aId = ((File) first).getName();
                String bId = ((File) second).getName();
                if (aId == bId) {
                    return 0;
                }
                if (aId == null) {
                    return -1;
                }
                if (bId == null) {
                    return 1;
                }
                return ((Comparable) aId).compareTo(bId);
        }
    }
}
