/*
 * Local stand-in for the payment/licence server (api.activation.example, api.stickerapp.example)
 * and for the three post-lookup services (api.fxtwitter.com, cdn.syndication.twimg.com,
 * api.vxtwitter.com) and their media hosts, none of which can be had here. JDK only, loopback only.
 * The app reaches it through the "figurinhas.baseUrl" setting (Dimens.resolveUrl), which turns
 * https://HOST/path?q into BASE/HOST/path?q, so the first path segment names the original host.
 *
 * Billing: POST /pix makes an order (kept in memory); /status answers "pending" for it for ever,
 * and /recover and /gift/redeem always refuse. No answer ever carries a "key", so the licence
 * check stays in force.
 *
 * Posts: postsDir/{id}/ holds the media of post {id}, listed in file-name order. The kind comes
 * from the bytes: JPEG, PNG, WebP or GIF is a photo; an MP4 ('ftyp' box) is a video, or an animated
 * gif when its file name contains ".gif" (e.g. c.gif.mp4). Other files, and names other than
 * letters, digits, "_", "-" and "." (no leading dot, no ".."), are ignored. A video's duration is
 * read from moov/mvhd. Media URLs point back here: BASE/media/{id}/{file}.
 */
package br.matheus.figurinhas.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request by its first path segment, which names the host the app meant to reach, and
 * by its method, to a handler that writes a small hand-built JSON answer. Anything unmatched gets
 * a 404 naming the method, host and path, and a RuntimeException gets a 500. The exchange is
 * closed in every case. Orders live only in the in-memory map, so they are lost when the process
 * stops. Post lookups read no more than the first 32 files of a post folder in name order. The
 * three response shapes are built from the same media, so all three sources report the same items
 * for one id.
 */
public final class StandInServer {
    private static final int MAX_BODY = 64 * 1024, MAX_FILES = 32, MAX_BOXES = 256;
    private static final Pattern POST_ID = Pattern.compile("[A-Za-z0-9_]{1,40}");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]{0,99}");
    private static final Pattern GIFT = Pattern.compile("AMIGA-[A-Z0-9]{4}-[A-Z0-9]{4}");

    private final HttpServer server;
    private final File postsDir;
    // orderId -> deviceCode of every order made by /pix
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    private StandInServer(HttpServer server, File postsDir) {
        this.server = server;
        this.postsDir = postsDir;
    }

    public static StandInServer start(int port, File postsDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer s = new StandInServer(http, postsDir);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        File posts = new File(args.length > 1 ? args[1] : "posts");
        System.out.println(start(port, posts).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getRawPath().split("/", 3); // "", host, rest
            String host = seg.length > 1 ? seg[1] : "", path = "/" + (seg.length > 2 ? seg[2] : "");
            String method = ex.getRequestMethod();
            String q = ex.getRequestURI().getRawQuery();
            boolean get = method.equals("GET"), post = method.equals("POST");
            if (host.equals("media") && get) media(ex, path);
            else if (host.equals("api.activation.example") && path.equals("/pix") && post) pix(ex, body(ex));
            else if (host.equals("api.stickerapp.example") && path.equals("/status") && get) {
                boolean known = orders.containsKey(param(q, "order"));
                json(ex, known ? 200 : 404, known ? "{\"status\":\"pending\"}" : "{\"status\":\"not_found\"}");
            } else if (host.equals("api.stickerapp.example") && path.equals("/recover") && post) {
                boolean known = orders.containsKey(field(body(ex), "orderId"));
                json(ex, known ? 402 : 404, known ? "{\"status\":\"not_paid\"}" : "{\"status\":\"not_found\"}");
            } else if (host.equals("api.stickerapp.example") && path.equals("/gift/redeem") && post) {
                boolean wellFormed = GIFT.matcher(field(body(ex), "code")).matches();
                json(ex, wellFormed ? 404 : 400, wellFormed ? "{\"status\":\"not_found\"}" : "{\"status\":\"bad_code\"}");
            } else if (host.equals("api.fxtwitter.com") && path.startsWith("/status/") && get) lookup(ex, 0, path.substring(8));
            else if (host.equals("cdn.syndication.twimg.com") && path.equals("/tweet-result") && get) lookup(ex, 1, param(q, "id"));
            else if (host.equals("api.vxtwitter.com") && path.startsWith("/i/status/") && get) lookup(ex, 2, path.substring(10));
            else json(ex, 404, "{\"error\":\"no stand-in for " + esc(method + " " + host + path) + "\"}");
        } catch (RuntimeException e) {
            json(ex, 500, "{\"error\":" + str(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private void pix(HttpExchange ex, String body) throws IOException {
        String device = field(body, "deviceCode");
        if (device.isEmpty()) { json(ex, 400, "{\"error\":\"deviceCode em falta\"}"); return; }
        int n = counter.incrementAndGet();
        String orderId = String.format(Locale.ROOT, "ORD%08X%04d", (device + "#" + n).hashCode(), n % 10000);
        orders.put(orderId, device);
        json(ex, 200, "{\"orderId\":" + str(orderId) + ",\"qrCode\":" + str(pixCode(orderId)) + "}");
    }

    /** a BR Code (pix copy-paste) shaped string with the order id as its reference and a CRC16 */
    static String pixCode(String orderId) {
        String acct = tlv("00", "br.gov.bcb.pix") + tlv("01", "stand-in@example.invalid");
        String s = tlv("00", "01") + tlv("26", acct) + tlv("52", "0000") + tlv("53", "986") + tlv("58", "BR")
                + tlv("59", "FIGURINHAS STAND-IN") + tlv("60", "LOCAL") + tlv("62", tlv("05", orderId)) + "6304";
        int crc = 0xFFFF;
        for (byte b : s.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
        }
        return s + String.format(Locale.ROOT, "%04X", crc);
    }

    private static String tlv(String id, String v) { return id + String.format(Locale.ROOT, "%02d", v.length()) + v; }

    /** one of the three lookups: 0 fxtwitter, 1 syndication, 2 vxtwitter */
    private void lookup(HttpExchange ex, int source, String id) throws IOException {
        File dir = new File(postsDir, id);
        File[] files = POST_ID.matcher(id).matches() && dir.isDirectory() ? dir.listFiles(File::isFile) : null;
        if (files == null) { json(ex, 404, "{\"error\":\"post não encontrado\"}"); return; }
        Arrays.sort(files);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < Math.min(files.length, MAX_FILES); i++) {
            File f = files[i];
            if (!FILE_NAME.matcher(f.getName()).matches() || f.getName().contains("..")) continue;
            String mime = sniff(f);
            if (mime == null) continue;
            String url = str(baseUrl() + "/media/" + id + "/" + f.getName());
            boolean photo = mime.startsWith("image/"), gif = !photo && f.getName().contains(".gif");
            long ms = photo ? 0 : durationMillis(f);
            // Derived from file size and container duration rather than from the encoding, e.g.
            // 1,000,000 bytes over 4000 ms gives 1,000,000 × 8000 / 4000 = 2,000,000 bits per
            // second. With no readable duration it is 0.
            long bitrate = ms > 0 ? f.length() * 8000 / ms : 0;
            String variants = "[{\"content_type\":\"video/mp4\",\"bitrate\":" + bitrate + ",\"url\":" + url + "}]";
            if (out.length() > 0) out.append(',');
            if (source == 0) out.append(photo ? "{\"type\":\"photo\",\"url\":" + url + "}"
                    : "{\"type\":\"" + (gif ? "gif" : "video") + "\",\"url\":" + url + ",\"duration\":" + (ms / 1000.0)
                    + ",\"variants\":" + variants + "}");
            else if (source == 1) out.append(photo ? "{\"type\":\"photo\",\"media_url_https\":" + url + "}"
                    : "{\"type\":\"" + (gif ? "animated_gif" : "video") + "\",\"video_info\":{\"duration_millis\":" + ms
                    + ",\"variants\":" + variants + "}}");
            else out.append("{\"type\":\"" + (photo ? "image" : gif ? "gif" : "video") + "\",\"url\":" + url
                    + (photo ? "" : ",\"duration_millis\":" + ms) + "}");
        }
        json(ex, 200, source == 0 ? "{\"tweet\":{\"id\":" + str(id) + ",\"media\":{\"all\":[" + out + "]}}}"
                : source == 1 ? "{\"id_str\":" + str(id) + ",\"mediaDetails\":[" + out + "]}"
                : "{\"tweetID\":" + str(id) + ",\"media_extended\":[" + out + "]}");
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/", -1); // "", id, file
        boolean ok = p.length == 3 && POST_ID.matcher(p[1]).matches() && FILE_NAME.matcher(p[2]).matches() && !p[2].contains("..");
        File f = ok ? new File(new File(postsDir, p[1]), p[2]) : null;
        String mime = f != null && f.isFile() ? sniff(f) : null;
        if (mime == null) { json(ex, 404, "{\"error\":\"arquivo não encontrado\"}"); return; }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", mime);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** the media type from the first bytes, or null for anything else */
    static String sniff(File f) throws IOException {
        byte[] h = new byte[12];
        int n;
        try (InputStream in = Files.newInputStream(f.toPath())) { n = in.readNBytes(h, 0, 12); }
        String a = new String(h, 0, n, StandardCharsets.ISO_8859_1);
        if (n >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) return "image/jpeg";
        if (a.startsWith("\u0089PNG")) return "image/png";
        if (a.startsWith("GIF8")) return "image/gif";
        if (n == 12 && a.startsWith("RIFF") && a.endsWith("WEBP")) return "image/webp";
        if (n >= 8 && a.startsWith("ftyp", 4)) return "video/mp4";
        return null;
    }

    /** moov/mvhd duration in milliseconds (32- and 64-bit box sizes); 0 when absent */
    static long durationMillis(File f) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            long[] moov = findBox(raf, 0, raf.length(), "moov");
            long[] mvhd = moov == null ? null : findBox(raf, moov[0], moov[1], "mvhd");
            if (mvhd == null) return 0;
            raf.seek(mvhd[0]);
            int version = raf.readInt() >>> 24;
            raf.skipBytes(version == 1 ? 16 : 8);
            long timescale = raf.readInt() & 0xFFFFFFFFL;
            long duration = version == 1 ? raf.readLong() : raf.readInt() & 0xFFFFFFFFL;
            return timescale == 0 ? 0 : duration * 1000 / timescale;
        }
    }

    /** {payload start, payload end} of the first box of that type in [from, to), or null */
    private static long[] findBox(RandomAccessFile raf, long from, long to, String type) throws IOException {
        long pos = from;
        for (int i = 0; i < MAX_BOXES && pos + 8 <= to; i++) {
            raf.seek(pos);
            long size = raf.readInt() & 0xFFFFFFFFL;
            byte[] t = new byte[4];
            raf.readFully(t);
            long header = 8;
            if (size == 1) { size = raf.readLong(); header = 16; }
            else if (size == 0) size = to - pos;
            if (size < header || pos + size > to) return null;
            if (new String(t, StandardCharsets.ISO_8859_1).equals(type)) return new long[]{pos + header, pos + size};
            pos += size;
        }
        return null;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) { return new String(in.readNBytes(MAX_BODY), StandardCharsets.UTF_8); }
    }

    /** a string field of a small flat JSON object, unescaped; "" when absent */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return "";
        String s = m.group(1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { out.append(c); continue; }
            char e = s.charAt(++i);
            if (e == 'u' && i + 4 < s.length()) { out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
        }
        return out.toString();
    }

    /** a decoded query parameter; "" when absent */
    private static String param(String rawQuery, String name) {
        if (rawQuery == null) return "";
        for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    static String str(String s) { return "\"" + esc(s) + "\""; }

    static String esc(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
