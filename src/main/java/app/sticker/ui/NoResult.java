/*
 * Provides one shared result instance that carries no value.
 */
package app.sticker.ui;

// shared instance of the result without a value
public final class NoResult extends io.sentry.config.a_2 {
    public static final NoResult instance = new NoResult();
}
