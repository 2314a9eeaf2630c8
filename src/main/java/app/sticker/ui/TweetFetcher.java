/*
 * Fetches the media list of one tweet by id from one of three JSON sources, chosen once at
 * construction, and turns each entry into a MediaItem. Photos pass through Dimens.bestPhotoUrl;
 * videos and gifs get a URL and a duration in milliseconds. Each source has its own JSON shape, so
 * fetchMedia holds one parser per source, all fetching through Dimens.fetchJson. Null means
 * fetchJson returned null or the expected array was absent, while an empty list means the tweet
 * had no usable media. JSON errors escape unchecked through rethrow.
 */
package app.sticker.ui;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// reads the media of a tweet from one of three public sources
public final class TweetFetcher {
    // 0: api.fxtwitter.com, 1: cdn.syndication.twimg.com, else api.vxtwitter.com
    public final int source;

    public TweetFetcher(int source) {
        this.source = source;
    }

    /**
     * Gives the host of the current source, in the same order as the switch in fetchMedia.
     */
    public final String host() {
        switch (source) {
            case 0:
                return "api.fxtwitter.com";
            case 1:
                return "cdn.syndication.twimg.com";
            default:
                return "api.vxtwitter.com";
        }
    }

    /**
     * id must parse as a number for source 1, because the token is computed from it. The other
     * sources only append it to the URL.
     */
    public final ArrayList fetchMedia(String user, String id) {
        try {
            switch (source) {
                case 0: {
                    // api.fxtwitter.com/status/{id} -> tweet.media.all[]
                    JSONObject root = Dimens.fetchJson("https://api.fxtwitter.com/status/".concat(id));
                    if (root != null) {
                        JSONObject tweet = root.optJSONObject("tweet");
                        JSONObject mediaObject;
                        JSONArray media;
                        if (tweet != null && (mediaObject = tweet.optJSONObject("media")) != null) {
                            media = mediaObject.optJSONArray("all");
                        } else {
                            media = null;
                        }
                        if (media != null) {
                            ArrayList result = new ArrayList<>();
                            int length = media.length();
                            for (int index = 0; index < length; index++) {
                                // getJSONObject and getString throw when a field is missing, and
                                // that aborts the whole fetch rather than skipping the entry.
                                JSONObject entry = media.getJSONObject(index);
                                String type = entry.optString("type");
                                if (type != null) {
                                    // The hashCode comparisons only pick a branch. Each is
                                    // confirmed with equals, and any other type is skipped.
                                    int hash = type.hashCode();
                                    if (hash != 102340) {
                                        if (hash == 106642994) {
                                            if (!type.equals("photo")) {
                                                continue;
                                            }
                                            String url = entry.getString("url");
                                            String best = Dimens.bestPhotoUrl(url);
                                            result.add(new MediaItem(best));
                                            continue;
                                        }
                                        if (hash != 112202875 || !type.equals("video")) {
                                            continue;
                                        }
                                    } else if (!type.equals("gif")) {
                                        continue;
                                    }

                                    // video/gif: best mp4 variant, else the entry's own url
                                    ArrayList variants = new ArrayList<>();
                                    JSONArray array = entry.optJSONArray("variants");
                                    if (array != null) {
                                        int variantCount = array.length();
                                        for (int j = 0; j < variantCount; j++) {
                                            JSONObject inner = array.getJSONObject(j);
                                            if (Intrinsics.areEqual(inner.optString("content_type"), "video/mp4")) {
                                                String variantUrl = inner.getString("url");
                                                // optInt gives 0 when bitrate is missing, so such a
                                                // variant still takes part in bestVariantUrl.
                                                Integer bitrate = inner.optInt("bitrate");
                                                variants.add(new Pair(variantUrl, bitrate));
                                            }
                                        }
                                    }

                                    String url = Dimens.bestVariantUrl(variants);
                                    if (url == null) {
                                        // With no chosen mp4 variant, the entry's own url is used.
                                        // An empty string counts as absent, and the entry is then
                                        // dropped.
                                        url = entry.optString("url");
                                        if (url.length() <= 0) {
                                            url = null;
                                        }
                                        if (url == null) {
                                            continue;
                                        }
                                    }

                                    // The type is read again to tell gif from video, since both
                                    // fall through to this shared code.
                                    MediaKind kind = Intrinsics.areEqual(entry.optString("type"), "gif") ? MediaKind.GIF : MediaKind.VIDEO;
                                    // Duration is given in seconds here, so 12.5 becomes 12500 ms;
                                    // a missing value gives 0.
                                    long duration = (long) (entry.optDouble("duration", 0.0) * 1000);
                                    result.add(new MediaItem(kind, url, duration));
                                }
                            }
                            return result;
                        }
                    }
                    return null;
                }

                case 1: {
                    // token: (id / 1e15) * pi written in base 36, then zeros and dots stripped
                    double x = Double.parseDouble(id) / 1.0E15d * Math.PI;
                    // floor is the integer part, and diff is the fraction still to be written as
                    // base-36 digits.
                    double floor = Math.floor(x);
                    double diff = x - floor;
                    // tol is half the gap to the next double, but at least the smallest positive
                    // double. Digits stop once the remaining fraction falls below this precision,
                    // so the output never has more digits than x can hold.
                    double tol = Math.max((Math.nextUp(x) - x) * 0.5d, Math.nextUp(0.0d));
                    ArrayList digits = new ArrayList<>();
                    if (diff >= tol) {
                        outer:
                        do {
                            double scaled = diff * 36;
                            // Each digit multiplies both the fraction and the tolerance by 36,
                            // keeping the two on the same scale.
                            tol *= 36;
                            int newDigit = (int) scaled;
                            digits.add(Integer.valueOf(newDigit));
                            diff = scaled - newDigit;
                            // round up, carrying into earlier digits
                            if ((diff > 0.5d || diff == 0.5d && (newDigit & 1) == 1) && diff + tol > 1.0d) {
                                int lastDigit;
                                // Carry example: digits [3, 35] pop 35, giving 36, which carries;
                                // then 3 is popped and becomes 4, leaving [4]. If every digit
                                // carries, the list empties and the integer part grows by one.
                                do {
                                    if (digits.isEmpty()) {
                                        floor += 1.0d;
                                        break outer;
                                    }
                                    lastDigit = ((Number) digits.remove(digits.size() - 1)).intValue() + 1;
                                } while (lastDigit >= 36);
                                digits.add(Integer.valueOf(lastDigit));
                                break;
                            }
                        } while (diff >= tol);
                    }

                    // The integer part is written in base 36, and the fractional digits are joined
                    // after a dot by joinToString with a Mp4BoxWriter transform.
                    String tokenString = Long.toString((long) floor, 36);
                    if (!digits.isEmpty()) {
                        tokenString = tokenString + "." + CollectionsKt.joinToString(digits, "", "", "", -1, "...", new Mp4BoxWriter(1, 17));
                    }
                    Pattern pattern = Pattern.compile("(0+|\\.)");
                    // Every run of zeros and every dot is removed anywhere in the string, so 1.05a
                    // becomes 15a.
                    String token = pattern.matcher(tokenString).replaceAll("");
                    JSONObject callbackData = Dimens.fetchJson("https://cdn.syndication.twimg.com/tweet-result?id=" + id + "&token=" + token + "&lang=en");
                    ArrayList result = null;
                    if (callbackData != null) {
                        JSONArray mediaDetails = callbackData.optJSONArray("mediaDetails");
                        if (mediaDetails != null) {
                            result = new ArrayList<>();
                            int length = mediaDetails.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject entry = mediaDetails.getJSONObject(i);
                                String type = entry.optString("type");
                                if (type != null) {
                                    int hash = type.hashCode();
                                    // Photos use media_url_https. Video and animated_gif entries
                                    // need video_info with an mp4 variant; without one they are
                                    // skipped, with no fallback URL.
                                    if (hash != 106642994) {
                                        if (hash != 112202875
                                                ? hash == 1048796968 && type.equals("animated_gif")
                                                : type.equals("video")) {
                                            JSONObject videoInfo = entry.optJSONObject("video_info");
                                            if (videoInfo != null) {
                                                ArrayList variants = new ArrayList<>();
                                                JSONArray array = videoInfo.optJSONArray("variants");
                                                if (array != null) {
                                                    int variantCount = array.length();
                                                    for (int j = 0; j < variantCount; j++) {
                                                        JSONObject inner = array.getJSONObject(j);
                                                        if (Intrinsics.areEqual(inner.optString("content_type"), "video/mp4")) {
                                                            String variantUrl = inner.getString("url");
                                                            Integer bitrate = inner.optInt("bitrate");
                                                            variants.add(new Pair(variantUrl, bitrate));
                                                        }
                                                    }
                                                }

                                                String url = Dimens.bestVariantUrl(variants);
                                                if (url != null) {
                                                    MediaKind kind = Intrinsics.areEqual(entry.optString("type"), "animated_gif")
                                                            ? MediaKind.GIF : MediaKind.VIDEO;
                                                    // duration_millis is already in milliseconds; a
                                                    // missing value gives 0.
                                                    long duration = videoInfo.optLong("duration_millis");
                                                    result.add(new MediaItem(kind, url, duration));
                                                }
                                            }
                                        }
                                    } else if (type.equals("photo")) {
                                        String url = entry.getString("media_url_https");
                                        String best = Dimens.bestPhotoUrl(url);
                                        result.add(new MediaItem(best));
                                    }
                                }
                            }
                        }
                    }
                    return result;
                }

                default: {
                    // api.vxtwitter.com/i/status/{id} -> media_extended[]
                    JSONObject rootCallback = Dimens.fetchJson("https://api.vxtwitter.com/i/status/".concat(id));
                    ArrayList result = null;
                    if (rootCallback != null) {
                        JSONArray mediaExtended = rootCallback.optJSONArray("media_extended");
                        if (mediaExtended != null) {
                            result = new ArrayList<>();
                            int length = mediaExtended.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject entry = mediaExtended.getJSONObject(i);
                                // url is read before the type check, so an entry without url
                                // throws even when its type would be skipped.
                                String url = entry.getString("url");
                                String type = entry.optString("type");
                                if (type != null) {
                                    int hash = type.hashCode();
                                    // This source uses image, video and gif. Video and gif keep
                                    // the given url with no variant choice, and only images go
                                    // through bestPhotoUrl.
                                    if (hash != 102340) {
                                        if (hash != 100313435) {
                                            if (hash == 112202875 && type.equals("video")) {
                                                long duration = entry.optLong("duration_millis");
                                                result.add(new MediaItem(MediaKind.VIDEO, url, duration));
                                            }
                                        } else if (type.equals("image")) {
                                            String best = Dimens.bestPhotoUrl(url);
                                            result.add(new MediaItem(best));
                                        }
                                    } else if (type.equals("gif")) {
                                        long duration = entry.optLong("duration_millis");
                                        result.add(new MediaItem(MediaKind.GIF, url, duration));
                                    }
                                }
                            }
                        }
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            // Any exception, checked or not, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions (JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original Throwable be thrown as is. The RuntimeException
        // return type only allows callers to write throw rethrow(...); the method never returns.
        throw (T) thrown;
    }
}
