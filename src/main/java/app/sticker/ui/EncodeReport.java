/*
 * Immutable result of an encode run, holding whether the output changed, a log text, the duration
 * in milliseconds, and the width and height. equals and hashCode cover all five fields.
 */
package app.sticker.ui;

import kotlin.jvm.internal.Intrinsics;

public final class EncodeReport {
    public final boolean changed;
    public final String log;
    public final long durationMs;
    public final int width;
    public final int height;

    public EncodeReport(boolean changed, String log, long durationMs, int width, int height) {
        Intrinsics.checkNotNullParameter(log, "log");
        this.changed = changed;
        this.log = log;
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EncodeReport)) {
            return false;
        }
        EncodeReport report = (EncodeReport) other;
        if (this.changed != report.changed) {
            return false;
        }
        if (!Intrinsics.areEqual(this.log, report.log)) {
            return false;
        }
        if (this.durationMs != report.durationMs) {
            return false;
        }
        if (this.width != report.width) {
            return false;
        }
        return this.height == report.height;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, giving ((((changed*31 +
        // log)*31 + duration)*31 + width)*31 + height), where each term is that field's own hash.
        return Integer.hashCode(this.height) + ((Integer.hashCode(this.width) + ((Long.hashCode(this.durationMs) + ((this.log.hashCode() + (Boolean.hashCode(this.changed) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The printed form starts with Report, not with the class name.
        return "Report(changed=" + this.changed + ", log=" + this.log + ", durationMs=" + this.durationMs + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
