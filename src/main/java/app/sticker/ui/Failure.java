/*
 * Holds a failure message as a result value, with equality, hashing and text form all based on
 * that message alone.
 */
package app.sticker.ui;

import kotlin.jvm.internal.Intrinsics;

// failed result carrying a message
public final class Failure extends io.sentry.config.a_2 {
    public final String message;

    public Failure(String message) {
        super();
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Failure)) {
            return false;
        }
        Failure failure = (Failure) other;
        // Two failures are equal when Intrinsics.areEqual reports their messages as matching.
        if (!Intrinsics.areEqual(this.message, failure.message)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals, since both look only at message.
        return message.hashCode();
    }

    @Override
    public final String toString() {
        return "Bad(msg=" + message + ")";
    }
}
