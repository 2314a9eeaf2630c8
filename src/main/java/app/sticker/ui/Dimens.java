/*
 * Small shared helpers: dp conversions for the views built in code, the editor's busy check, the
 * emoji grouping used by the editor, the sticker options and the content provider, whitespace
 * tokens for the name fields, and the JSON fetch and best-URL picks that TweetFetcher uses.
 * resolveUrl is the one place that reads the "figurinhas.baseUrl" setting, which sends the app's
 * https requests to a local server instead (BASE/host/path?query).
 */
package app.sticker.ui;

import android.content.Context;

import br.matheus.figurinhas.EditorActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.json.JSONObject;

public final class Dimens {
    private Dimens() {
    }

    public static int dp(Context ctx, int value) {
        return Math.round(value * ctx.getResources().getDisplayMetrics().density);
    }

    public static float dpFloat(Context ctx, float value) {
        return value * ctx.getResources().getDisplayMetrics().density;
    }

    public static float dpf(Context ctx, int value) {
        return dpFloat(ctx, value);
    }

    public static int dpToPx(Context ctx, int value) {
        return dp(ctx, value);
    }

    public static float dpToPx(Context ctx, float value) {
        return dpFloat(ctx, value);
    }

    public static float dpToPxF(Context ctx, int value) {
        return dpFloat(ctx, value);
    }

    public static int dpToPxInt(Context ctx, int value) {
        return dp(ctx, value);
    }

    /** the editor is busy while a worker task or an export runs */
    public static boolean isBusy(EditorActivity activity) {
        return activity.exporting || activity.taskRunning;
    }

    /** the emoji of the text, one entry per emoji (joined sequences, flags and skin tones kept whole) */
    public static ArrayList<String> splitEmojis(String text) {
        ArrayList<String> out = new ArrayList<>();
        StringBuilder cluster = new StringBuilder();
        boolean emoji = false;
        int prev = 0;
        int flags = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            boolean joins = cp == 0x200D || prev == 0x200D || cp == 0xFE0F || cp == 0xFE0E || cp == 0x20E3
                    || (cp >= 0x1F3FB && cp <= 0x1F3FF) || (cp >= 0xE0020 && cp <= 0xE007F)
                    || (cp >= 0x1F1E6 && cp <= 0x1F1FF && flags % 2 == 1);
            if (!joins) {
                if (emoji) out.add(cluster.toString());
                cluster.setLength(0);
                emoji = false;
            }
            flags = (cp >= 0x1F1E6 && cp <= 0x1F1FF) ? flags + 1 : 0;
            cluster.appendCodePoint(cp);
            emoji |= cp >= 0x1F000 || cp == 0x20E3 || Character.getType(cp) == Character.OTHER_SYMBOL;
            prev = cp;
            i += Character.charCount(cp);
        }
        if (emoji) out.add(cluster.toString());
        return out;
    }

    public static List<String> emojisOf(String text) {
        return splitEmojis(text);
    }

    /** the sticker's emojis in the form WhatsApp reads: comma separated */
    public static String joinEmojis(String text) {
        return String.join(",", splitEmojis(text));
    }

    public static List<String> tokenize(String text) {
        ArrayList<String> out = new ArrayList<>();
        for (String part : text.split("\\s+")) {
            if (!part.isEmpty()) out.add(part);
        }
        return out;
    }

    public static List listOf(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static Set setOf(Object... items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }

    /** with -Dfigurinhas.baseUrl=http://127.0.0.1:PORT, https://host/path goes to BASE/host/path */
    public static String resolveUrl(String url) {
        String base = System.getProperty("figurinhas.baseUrl");
        if (base == null || base.isEmpty() || !url.startsWith("https://")) return url;
        return base.replaceAll("/+$", "") + "/" + url.substring("https://".length());
    }

    /** GET that expects JSON; null for a non-2xx answer or any failure */
    public static JSONObject fetchJson(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", "FigurinhasApp/1.0");
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) return null;
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** photos on the image host come in the original size when asked for name=orig */
    public static String bestPhotoUrl(String url) {
        if (url.startsWith("https://pbs.twimg.com/") && !url.contains("?")) return url + "?name=orig";
        return url;
    }

    /** the url of the highest bitrate (the first one on ties), or null */
    public static String bestVariantUrl(List<Pair<String, Integer>> variants) {
        Pair<String, Integer> best = null;
        for (Pair<String, Integer> v : variants) {
            if (best == null || v.getSecond() > best.getSecond()) best = v;
        }
        return best == null ? null : best.getFirst();
    }
}
