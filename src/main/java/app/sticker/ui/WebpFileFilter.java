/*
 * Accepts only files whose name ends in ".webp"; the test is case-sensitive, so ".WEBP" is
 * rejected.
 */
package app.sticker.ui;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

public final class WebpFileFilter implements FileFilter {
    @Override
    public final boolean accept(File it) {
        String name = it.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return name.endsWith(".webp");
    }
}
