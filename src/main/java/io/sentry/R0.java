/*
 * Contract for writing an object to a u1 writer with a logger.
 */
package io.sentry;

import java.io.IOException;

public interface R0 {
    void serialize(u1 writer, ILogger logger) throws IOException;
}
