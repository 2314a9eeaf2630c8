/*
 * Holds one shared value, reached through the volatile static INSTANCE field.
 */
package app.singleton;

import io.sentry.config.a_2;

public final class SingletonHolder extends a_2 {
    public static volatile SingletonHolder INSTANCE;

    public Object value;
}
