/*
 * Shared, fixed list of three TweetFetcher instances, with kinds 1, 0 and 2 in that order.
 */
package app.sticker.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DefaultOptions {
    public static final List<TweetFetcher> defaults = CollectionsKt.listOf(new TweetFetcher[]{new TweetFetcher(1), new TweetFetcher(0), new TweetFetcher(2)});
}
