/*
 * Shared, fixed list of three TweetFetcher instances, with kinds 1, 0 and 2 in that order.
 */
package app.sticker.ui;

import java.util.List;

public abstract class DefaultOptions {
    public static final List defaults = w.g_2.o(new TweetFetcher[]{new TweetFetcher(1), new TweetFetcher(0), new TweetFetcher(2)});
}
