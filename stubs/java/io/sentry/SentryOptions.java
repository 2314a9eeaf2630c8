/*
 * No-op stand-in for the crash-reporting SDK (Sentry): options with fixed defaults; the logger drops everything.
 */
package io.sentry;

/**
 * Each getter returns a fixed value with no setter to change it, unlike Sentry's options, which
 * can be configured; here auto session tracking is off, while Sentry turns it on by default.
 */
public class SentryOptions {
    private static final ILogger NO_OP_LOGGER = new ILogger() {
        @Override
        public void d(SentryLevel level, String message, Throwable throwable) {
        }

        @Override
        public void h(SentryLevel level, String message, Object... args) {
        }
    };
    private static final Object NO_OP_REPLAY_CONTROLLER = new Object();

    public long getShutdownTimeoutMillis() {
        return 2000L;
    }

    public long getFlushTimeoutMillis() {
        return 15000L;
    }

    public ILogger getLogger() {
        return NO_OP_LOGGER;
    }

    public boolean isEnableAutoSessionTracking() {
        return false;
    }

    public Object getReplayController() {
        return NO_OP_REPLAY_CONTROLLER;
    }
}
