/*
 * Extracts the user path and status id from post URLs on the listed hosts. On a match it returns
 * the pair built from groups 1 and 2, and otherwise it returns null.
 */
package app.sticker.ui;

public abstract class TwitterUrlParser {
    // group 1: user path, group 2: status id
    public static final E.f_2 URL_PATTERN = new E.f_2("(?:x|twitter|fxtwitter|vxtwitter|fixupx|fixvx)\\.com/(\\w+|i(?:/web)?)/status(?:es)?/(\\d+)", 0);

    public static v.b_2 parse(String url) {
        io.sentry.internal.debugmeta.c_2 matchResult = E.f_2.a(URL_PATTERN, url);
        if (matchResult != null) {
            // Group 1 is passed with '/' to I.d_2.j0. For example, a path of "i/web" followed by
            // "status/42" gives group 1 "i/web" and group 2 "42".
            return new v.b_2(I.d_2.j0((String) ((I.b_2) matchResult.u()).get(1), '/'), ((I.b_2) matchResult.u()).get(2));
        }
        return null;
    }
}
