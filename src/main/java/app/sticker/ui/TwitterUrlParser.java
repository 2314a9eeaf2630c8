/*
 * Extracts the user path and status id from post URLs on the listed hosts. On a match it returns
 * the pair built from groups 1 and 2, and otherwise it returns null.
 */
package app.sticker.ui;

import kotlin.Pair;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class TwitterUrlParser {
    // group 1: user path, group 2: status id
    public static final Regex URL_PATTERN = new Regex("(?:x|twitter|fxtwitter|vxtwitter|fixupx|fixvx)\\.com/(\\w+|i(?:/web)?)/status(?:es)?/(\\d+)");

    public static Pair parse(String url) {
        MatchResult matchResult = URL_PATTERN.find(url, 0);
        if (matchResult != null) {
            // Group 1 is cut before its first '/'. For example, a path of "i/web" followed by
            // "status/42" gives group 1 "i/web" and group 2 "42".
            return new Pair(StringsKt.substringBefore(matchResult.getGroupValues().get(1), '/', matchResult.getGroupValues().get(1)), matchResult.getGroupValues().get(2));
        }
        return null;
    }
}
