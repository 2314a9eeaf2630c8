/*
 * Builds animated WebP stickers and a 96-pixel PNG tray icon. Sticker packs are stored as
 * directories under the app's files folder, each with a meta.json describing it. The code also
 * rewrites the H.264 video track of an MP4 into a new single-track MP4 whose timescale is at least
 * 600. The pack methods share the packs directory: savePack writes metadata and regenerates the
 * tray icon, loadPack reads it back or falls back to rebuildPack, and listPacks loads every
 * subdirectory. remux parses the box tree with readBoxes, readBoxBody and checkTable, turns the
 * sample tables into a VideoTrack, then writes ftyp, a moov from buildMoov and an mdat copied
 * sample by sample.
 */
package app.sticker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;

import media.VideoTrack;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Holds no per-instance fields; the synchronized instance methods lock on whichever of the two
 * instances they are called through.
 */
public final class StickerPacks {

    public static final StickerPacks instance = new StickerPacks();

    /**
     * A second, distinct instance; listPacks loads every pack through this one, so those loads
     * lock its monitor rather than the caller's.
     */
    public static final StickerPacks sharedInstance = new StickerPacks();

    /* ─── writer WebP animado (muxer mínimo) ─── */

    public static void writeChunk(ByteArrayOutputStream os, String fourcc, byte[] data) throws java.io.IOException {
        // Writes one RIFF chunk: the four-character code, a 32-bit little-endian length built from
        // writeLe24 plus the high byte, then the data. One zero pad byte follows when the length
        // is odd, so the next chunk starts on an even offset. The length field counts only the
        // data, so 5 data bytes give size 5 but 14 bytes written in total.
        os.write(fourcc.getBytes(StandardCharsets.UTF_8));
        writeLe24(os, data.length);
        os.write((data.length >> 24) & 0xFF);
        os.write(data);
        if ((data.length & 1) == 1) os.write(0);
    }

    /**
     * Emits the low 24 bits of v, least significant byte first; higher bits are dropped, so
     * 0x01020304 writes 04 03 02. Callers add the fourth byte themselves when a 32-bit field is
     * needed.
     */
    public static void writeLe24(ByteArrayOutputStream os, int v) {
        os.write(v & 0xFF);
        os.write((v >> 8) & 0xFF);
        os.write((v >> 16) & 0xFF);
    }


    /* ─── log da última operação ─── */

    public static final StringBuilder logBuffer = new StringBuilder();

    /**
     * Clears the shared buffer and starts it with a device and OS header line followed by the
     * operation name, so the buffer only holds the most recent operation's log.
     */
    public synchronized void startLog(String op) {
        logBuffer.setLength(0);
        logBuffer.append(
                android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                        + " · android " + android.os.Build.VERSION.RELEASE
                        + " (sdk " + android.os.Build.VERSION.SDK_INT + ")"
                        + " · app 3.9.6\n")
                .append(op).append("\n");
    }

    /**
     * Each entry becomes its own line because a newline is always appended.
     */
    public synchronized void appendLog(String s) {
        logBuffer.append(s).append("\n");
    }

    /**
     * Records the failure as one line with the exception's simple class name and message; a null
     * message appears as the text null through string concatenation.
     */
    public void logError(String who, Throwable t) {
        appendLog(who + ": " + t.getClass().getSimpleName() + ": " + t.getMessage());
    }

    /** Timescale mínimo da faixa de vídeo no mp4 remontado. */
    private static final int MIN_DOC_TIMESCALE = 600;

    /**
     * Remonta a faixa de vídeo h264 de um mp4 num mp4 novo (ftyp + moov + mdat),
     * com timescale de pelo menos 600.
     */
    public static String remux(File source, File target) throws IOException {
        // Any Throwable from parsing, writing or closing is rethrown unchanged through
        // sneakyThrow, so IOException and IllegalStateException reach the caller as they are.
        try {
            // This handle is only used to parse the box tree and goes to io.sentry.config.a_2.e
            // when parsing ends; a second handle opened later feeds the sample bytes.
            RandomAccessFile in = new RandomAccessFile(source, "r");
            // Declared outside the parse block because the writing stage after it needs the
            // timescale, the sample sizes and the built track.
            long timescale = 0L;
            int[] sizes = null;
            long mdatSize = 0L;
            VideoTrack track = null;
            try {
                Mp4Box moov = null;
                // Only the first top-level moov counts; without one the file is rejected.
                for (Object o : readBoxes(in, 0L, in.length())) {
                    if ("moov".equals(((Mp4Box) o).type)) {
                        moov = (Mp4Box) o;
                        break;
                    }
                }
                if (moov == null) {
                    throw new IllegalStateException("sem moov");
                }
                ArrayList traks = new ArrayList<>();
                for (Object o : readBoxes(in, moov.bodyStart(), moov.end())) {
                    if ("trak".equals(((Mp4Box) o).type)) {
                        traks.add(o);
                    }
                }
                // Tracks are examined in file order, and the first one whose handler type is vide
                // wins. The loop breaks after building it, so any later video track is ignored. A
                // track without mdia is skipped, while a missing hdlr, mdhd, minf or stbl fails
                // the whole remux.
                for (Object t : traks) {
                    Mp4Box trak = (Mp4Box) t;
                    ArrayList trakChildren = readBoxes(in, trak.bodyStart(), trak.end());
                    Mp4Box mdia = null;
                    for (Object o : trakChildren) {
                        if ("mdia".equals(((Mp4Box) o).type)) {
                            mdia = (Mp4Box) o;
                            break;
                        }
                    }
                    if (mdia == null) {
                        continue;
                    }
                    ArrayList mdiaChildren = readBoxes(in, mdia.bodyStart(), mdia.end());
                    Mp4Box hdlr = null;
                    for (Object o : mdiaChildren) {
                        if ("hdlr".equals(((Mp4Box) o).type)) {
                            hdlr = (Mp4Box) o;
                            break;
                        }
                    }
                    if (hdlr == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // hdlr is a full box: 4 bytes of version and flags, 4 bytes of pre_defined,
                    // then the handler type at body offset 8.
                    ByteBuffer hdlrBody = readBoxBody(in, hdlr);
                    byte[] handler = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        handler[i] = hdlrBody.get(i + 8);
                    }
                    if (!new String(handler, Charsets.UTF_8).equals("vide")) {
                        continue;
                    }

                    Mp4Box mdhd = null;
                    for (Object o : mdiaChildren) {
                        if ("mdhd".equals(((Mp4Box) o).type)) {
                            mdhd = (Mp4Box) o;
                            break;
                        }
                    }
                    if (mdhd == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    ByteBuffer mdhdBody = readBoxBody(in, mdhd);
                    // versão 1 usa campos de tempo de 64 bits
                    timescale = (mdhdBody.get(0) == 1 ? mdhdBody.getInt(20) : mdhdBody.getInt(12)) & 0xffffffffL;

                    Mp4Box minf = null;
                    for (Object o : mdiaChildren) {
                        if ("minf".equals(((Mp4Box) o).type)) {
                            minf = (Mp4Box) o;
                            break;
                        }
                    }
                    if (minf == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Mp4Box stbl = null;
                    for (Object o : readBoxes(in, minf.bodyStart(), minf.end())) {
                        if ("stbl".equals(((Mp4Box) o).type)) {
                            stbl = (Mp4Box) o;
                            break;
                        }
                    }
                    if (stbl == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    ArrayList stblChildren = readBoxes(in, stbl.bodyStart(), stbl.end());
                    // The stbl children are indexed by box type. When a type appears twice, the
                    // later box replaces the earlier one. The map capacity is never below 16.
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(stblChildren, 10));
                    LinkedHashMap boxes = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                    for (Object o : stblChildren) {
                        boxes.put(((Mp4Box) o).type, o);
                    }

                    // stsd must hold exactly one sample entry. Its size at body offset 8 is
                    // checked against the body before the whole entry, header included, is copied
                    // into sampleEntry.
                    ByteBuffer stsd = readBoxBody(in, (Mp4Box) MapsKt.getValue(boxes, "stsd"));
                    if (stsd.getInt(4) != 1) {
                        throw new IllegalStateException("stsd com " + stsd.getInt(4) + " entradas");
                    }
                    checkTable(stsd, stsd.getInt(8), 8, 1);
                    byte[] sampleEntry = new byte[stsd.getInt(8)];
                    ((Buffer) stsd).position(8);
                    stsd.get(sampleEntry);
                    // In the copied entry the format code follows the 4-byte size; only avc1 and
                    // avc3 are accepted.
                    String codec = new String(sampleEntry, 4, 4, Charsets.UTF_8);
                    if (!codec.equals("avc1") && !codec.equals("avc3")) {
                        throw new IllegalStateException("codec " + codec);
                    }
                    // Width and height are the unsigned 16-bit fields at offsets 32 and 34 of a
                    // visual sample entry. They follow the 8-byte header, 8 bytes of reserved data
                    // and reference index, and 16 bytes of predefined and reserved fields.
                    int width = ByteBuffer.wrap(sampleEntry).getShort(32) & 0xffff;
                    int height = ByteBuffer.wrap(sampleEntry).getShort(34) & 0xffff;

                    ByteBuffer stsz = readBoxBody(in, (Mp4Box) MapsKt.getValue(boxes, "stsz"));
                    // stsz gives a fixed sample size at body offset 4 and the count at 8. A
                    // nonzero fixed size means no per-sample table follows, so the count is only
                    // checked against the file length. For example, 100 samples of 2000 bytes need
                    // a file of at least 200000 bytes.
                    int fixedSize = stsz.getInt(4);
                    int sampleCount = stsz.getInt(8);
                    if (fixedSize != 0) {
                        if (sampleCount < 0 || (long) sampleCount * (fixedSize & 0xffffffffL) > in.length()) {
                            throw new IllegalStateException("stsz com " + sampleCount + " amostras");
                        }
                    } else {
                        checkTable(stsz, sampleCount, 12, 4);
                    }
                    // sizes ends up with one entry per sample either way; with a fixed size of
                    // 2000 every entry is 2000.
                    sizes = new int[sampleCount];
                    for (int i = 0; i < sampleCount; i++) {
                        sizes[i] = fixedSize != 0 ? fixedSize : stsz.getInt(i * 4 + 12);
                    }

                    // Chunk offsets come from stco as unsigned 32-bit values, or from co64 as
                    // 64-bit values when stco is absent.
                    Mp4Box stco = (Mp4Box) boxes.get("stco");
                    long[] chunkOffsets;
                    if (stco != null) {
                        ByteBuffer body = readBoxBody(in, stco);
                        int count = body.getInt(4);
                        checkTable(body, count, 8, 4);
                        chunkOffsets = new long[count];
                        for (int i = 0; i < count; i++) {
                            chunkOffsets[i] = body.getInt(i * 4 + 8) & 0xffffffffL;
                        }
                    } else {
                        ByteBuffer body = readBoxBody(in, (Mp4Box) MapsKt.getValue(boxes, "co64"));
                        int count = body.getInt(4);
                        checkTable(body, count, 8, 8);
                        chunkOffsets = new long[count];
                        for (int i = 0; i < count; i++) {
                            chunkOffsets[i] = body.getLong(i * 8 + 8);
                        }
                    }

                    // stsc rows are 12 bytes: first chunk number, samples per chunk and
                    // description index; only the first two are kept.
                    ByteBuffer stsc = readBoxBody(in, (Mp4Box) MapsKt.getValue(boxes, "stsc"));
                    int entries = stsc.getInt(4);
                    checkTable(stsc, entries, 8, 12);
                    int[] firstChunks = new int[entries];
                    for (int i = 0; i < entries; i++) {
                        firstChunks[i] = stsc.getInt(i * 12 + 8);
                    }
                    int[] samplesPerChunk = new int[entries];
                    for (int i = 0; i < entries; i++) {
                        samplesPerChunk[i] = stsc.getInt(i * 12 + 12);
                    }
                    // posição de cada amostra no arquivo, a partir dos chunks
                    long[] sampleOffsets = new long[sampleCount];
                    int sample = 0;
                    // stsc chunk numbers are 1-based, so each chunk takes the last row whose first
                    // chunk is not after it. With rows (1,3) and (3,2), chunks 1 and 2 take 3
                    // samples each and every later chunk takes 2. Samples inside a chunk are laid
                    // out back to back, so each offset is the previous one plus that sample's
                    // size.
                    for (int chunk = 0; chunk < chunkOffsets.length; chunk++) {
                        int chunkNumber = chunk + 1;
                        int entry = 0;
                        while (entry + 1 < entries && firstChunks[entry + 1] <= chunkNumber) {
                            entry++;
                        }
                        long offset = chunkOffsets[chunk];
                        int perChunk = samplesPerChunk[entry];
                        for (int k = 0; k < perChunk && sample < sampleCount; k++) {
                            if (sample < sampleCount) {
                                sampleOffsets[sample] = offset;
                                offset += (long) sizes[sample];
                                sample++;
                            }
                        }
                    }
                    // Every sample must receive an offset; if the chunks run out first, the tables
                    // disagree and the remux stops.
                    if (sample != sampleCount) {
                        throw new IllegalStateException("stsc/stco n\u00e3o fecham (" + sample + " de " + sampleCount
                                + " amostras)");
                    }

                    // stts runs of (count, delta) expand to one duration per sample; entries
                    // beyond sampleCount are ignored.
                    ByteBuffer stts = readBoxBody(in, (Mp4Box) MapsKt.getValue(boxes, "stts"));
                    int[] durations = new int[sampleCount];
                    int sttsEntries = stts.getInt(4);
                    int filled = 0;
                    for (int i = 0; i < sttsEntries; i++) {
                        int base = i * 8;
                        int count = stts.getInt(base + 8);
                        int delta = stts.getInt(base + 12);
                        for (int k = 0; k < count && filled < sampleCount; k++) {
                            if (filled < sampleCount) {
                                durations[filled] = delta;
                                filled++;
                            }
                        }
                    }
                    // Samples not covered by stts repeat the previous duration, or get 1 when
                    // there is no earlier sample.
                    for (; filled < sampleCount; filled++) {
                        durations[filled] = filled > 0 ? durations[filled - 1] : 1;
                    }

                    // Without ctts every composition offset stays 0; runs expand the same way as
                    // for stts.
                    int[] ctsOffsets = new int[sampleCount];
                    Mp4Box ctts = (Mp4Box) boxes.get("ctts");
                    if (ctts != null) {
                        ByteBuffer body = readBoxBody(in, ctts);
                        int count = body.getInt(4);
                        int index = 0;
                        for (int i = 0; i < count; i++) {
                            int base = i * 8;
                            int run = body.getInt(base + 8);
                            int value = body.getInt(base + 12);
                            for (int k = 0; k < run && index < sampleCount; k++) {
                                if (index < sampleCount) {
                                    ctsOffsets[index] = value;
                                    index++;
                                }
                            }
                        }
                    }

                    // primeiro media_time não negativo da edit list
                    Mp4Box edts = null;
                    for (Object o : trakChildren) {
                        if ("edts".equals(((Mp4Box) o).type)) {
                            edts = (Mp4Box) o;
                            break;
                        }
                    }
                    long mediaTime = 0L;
                    if (edts != null) {
                        Mp4Box elst = null;
                        for (Object o : readBoxes(in, edts.bodyStart(), edts.end())) {
                            if ("elst".equals(((Mp4Box) o).type)) {
                                elst = (Mp4Box) o;
                                break;
                            }
                        }
                        if (elst != null) {
                            ByteBuffer body = readBoxBody(in, elst);
                            byte version = body.get(0);
                            int count = body.getInt(4);
                            int pos = 8;
                            for (int i = 0; i < count; i++) {
                                // Version 1 rows are 20 bytes, with a 64-bit duration before the
                                // 64-bit media time. Version 0 rows are 12 bytes of 32-bit fields.
                                // A media time of -1 marks an empty edit, comes out negative here
                                // and is skipped.
                                long time = version == 1 ? body.getLong(pos + 8) : body.getInt(pos + 4);
                                if (time >= 0L) {
                                    mediaTime = time;
                                    break;
                                }
                                pos += version == 1 ? 20 : 12;
                            }
                        }
                    }
                    // sem edit list: desloca pelo menor tempo de apresentação
                    if (mediaTime == 0L) {
                        // A zero media time, whether it came from the edit list or from having
                        // none, triggers this step. The smallest decode time plus composition
                        // offset becomes the shift. With durations of 10 and offsets 20, 40 and
                        // 30, the presentation times are 20, 50 and 50, so 20 is subtracted.
                        long first = Long.MAX_VALUE;
                        long decodeTime = 0L;
                        for (int i = 0; i < sampleCount; i++) {
                            first = Math.min(first, decodeTime + ctsOffsets[i]);
                            decodeTime += (long) durations[i];
                        }
                        if (first > 0L && first != Long.MAX_VALUE) {
                            mediaTime = first;
                        }
                    }
                    // Subtracting the shift moves the earliest presented frame to time 0;
                    // individual offsets may become negative.
                    for (int i = 0; i < sampleCount; i++) {
                        ctsOffsets[i] = (int) (ctsOffsets[i] - mediaTime);
                    }

                    // stss lists the 1-based numbers of sync samples, which are passed on as
                    // stored; without the box the track gets null.
                    Mp4Box stss = (Mp4Box) boxes.get("stss");
                    int[] syncSamples;
                    if (stss != null) {
                        ByteBuffer body = readBoxBody(in, stss);
                        int count = body.getInt(4);
                        checkTable(body, count, 8, 4);
                        syncSamples = new int[count];
                        for (int i = 0; i < count; i++) {
                            syncSamples[i] = body.getInt(i * 4 + 8);
                        }
                    } else {
                        syncSamples = null;
                    }
                    // The track is built in source time units; scaling to the new timescale
                    // happens after parsing.
                    track = new VideoTrack(sampleEntry, width, height, timescale, sizes, sampleOffsets, durations,
                            ctsOffsets, syncSamples);
                    break;
                }
                if (track == null) {
                    throw new IllegalStateException("sem faixa de v\u00eddeo no mp4");
                }
            } catch (Throwable e) {
                io.sentry.config.a_2.e(in, e);
                throw e;
            }
            io.sentry.config.a_2.e(in, null);

            int sampleCount = sizes.length;
            int factor;
            // Timescales from 1 to 599 are multiplied by the smallest whole factor that reaches at
            // least 600: 30 gives factor 20 and exactly 600, and 90 gives factor 7 and 630. Zero
            // and values of 600 or more keep factor 1.
            if (1L <= timescale && timescale < 600L) {
                factor = (int) ((MIN_DOC_TIMESCALE + timescale - 1L) / timescale);
            } else {
                factor = 1;
            }
            long newTimescale = timescale * factor;
            // Durations and composition offsets are scaled by the same factor, so every time keeps
            // its value in seconds; with factor 20 a duration of 1 becomes 20.
            int[] durations = new int[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                durations[i] = ((int[]) track.sampleDurations)[i] * factor;
            }
            int[] ctsOffsets = new int[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                ctsOffsets[i] = ((int[]) track.compositionOffsets)[i] * factor;
            }
            long totalDuration = 0L;
            for (int i = 0; i < sampleCount; i++) {
                totalDuration += (long) durations[i];
            }
            // Duration in milliseconds, for example 6000 ticks at 600 per second give 10000.
            long durationMs = 1000 * totalDuration / newTimescale;

            ByteArrayOutputStream ftypBytes = new ByteArrayOutputStream();
            DataOutputStream ftyp = new DataOutputStream(ftypBytes);
            ByteArrayOutputStream ftypBodyBytes = new ByteArrayOutputStream();
            DataOutputStream ftypBody = new DataOutputStream(ftypBodyBytes);
            // The ftyp body is major brand isom, minor version 1, and compatible brands isom and
            // iso4. That is 16 bytes, so the whole box is 24.
            ftypBody.writeBytes("isom");
            ftypBody.writeInt(1);
            ftypBody.writeBytes("isom");
            ftypBody.writeBytes("iso4");
            ftyp.writeInt(ftypBodyBytes.size() + 8);
            ftyp.writeBytes("ftyp");
            ftypBodyBytes.writeTo(ftyp);
            byte[] header = ftypBytes.toByteArray();
            // The mdat payload is the sum of all sample sizes, since each sample is copied exactly
            // once.
            for (int size : sizes) {
                mdatSize += (long) size;
            }
            // o tamanho do moov não depende do offset; a segunda passada já usa o offset real do mdat
            int moovLength = buildMoov(durationMs, track, newTimescale, totalDuration, durations, ctsOffsets,
                    sampleCount, 0L).length;
            // The second build places the samples after ftyp, the moov itself and the 8-byte mdat
            // header. With a 24-byte ftyp and a 900-byte moov, the first sample starts at 932. The
            // length check confirms that the real offset kept the moov the same size.
            byte[] moov = buildMoov(durationMs, track, newTimescale, totalDuration, durations, ctsOffsets,
                    sampleCount, header.length + moovLength + 8L);
            if (moov.length != moovLength) {
                throw new IllegalStateException("Check failed.");
            }

            // A fresh handle reads the sample bytes at the file offsets gathered during parsing.
            RandomAccessFile samples = new RandomAccessFile(source, "r");
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target), 8192);
                try {
                    out.write(header);
                    out.write(moov);
                    DataOutputStream mdat = new DataOutputStream(out);
                    // The mdat size field counts its own 8-byte header as well as the payload.
                    mdat.writeInt((int) (8 + mdatSize));
                    mdat.writeBytes("mdat");
                    mdat.flush();
                    byte[] buffer = new byte[65536];
                    // Each sample is copied in pieces of at most 64 KiB. A read returning nothing
                    // before the sample is complete means the source is shorter than its tables
                    // claim.
                    for (int i = 0; i < sampleCount; i++) {
                        samples.seek(((long[]) track.sampleOffsets)[i]);
                        int read;
                        for (int left = sizes[i]; left > 0; left -= read) {
                            read = samples.read(buffer, 0, Math.min(65536, left));
                            if (read <= 0) {
                                throw new IllegalStateException("amostra " + i + " truncada");
                            }
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (Throwable e) {
                    io.sentry.config.a_2.e(out, e);
                    throw e;
                }
                io.sentry.config.a_2.e(out, null);
            } catch (Throwable e) {
                io.sentry.config.a_2.e(samples, e);
                throw e;
            }
            io.sentry.config.a_2.e(samples, null);
            // The summary reports the track's dimensions, sample count, old and new timescale,
            // duration and the written file size.
            long outLength = target.length();
            return "remux: " + track.width + "x" + track.height + " " + sampleCount + " amostras, timescale "
                    + timescale + "\u2192" + newTimescale + ", " + durationMs + "ms, " + outLength + " bytes";
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Serialises moov as mvhd, iods and one trak, then wraps the collected bytes with a size that
     * includes the 8-byte header. dataOffset is only passed on to the track body. The two-pass
     * call in remux relies on the result's length not depending on it.
     */
    public static final byte[] buildMoov(long durationMs, VideoTrack track, long timescale, long totalDuration,
            int[] durations, int[] ctsOffsets, int sampleCount, long dataOffset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        Mp4BoxBuffer writer = new Mp4BoxBuffer();
        writer.writeFullBox("mvhd", 0, 0, new MovieHeaderWriter(durationMs));
        writer.writeBox("iods", Mp4BoxWriter.INITIAL_OBJECT_DESCRIPTOR_BOX);
        writer.writeBox("trak", new MediaTrackBox(durationMs, track, timescale, totalDuration, durations, ctsOffsets,
                sampleCount, dataOffset));
        ByteArrayOutputStream body = writer.buffer;
        data.writeInt(body.size() + 8);
        data.writeBytes("moov");
        body.writeTo(data);
        return bytes.toByteArray();
    }

    /** Lista as caixas entre start e end; para na primeira caixa inválida. */
    public static ArrayList readBoxes(RandomAccessFile file, long start, long end) throws IOException {
        ArrayList boxes = new ArrayList<>();
        long next;
        // A box header needs 8 bytes, so scanning stops when fewer remain. Size 1 means a 64-bit
        // size follows and the header is 16 bytes; size 0 means the box runs to end. A box at 100
        // with size 40 gives next 140. A size smaller than its header, or one reaching past end,
        // ends the list with what was found so far.
        for (long pos = start; 8 + pos <= end; pos = next) {
            file.seek(pos);
            long size = file.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            file.readFully(type);
            String name = new String(type, Charsets.UTF_8);
            int headerSize;
            if (size == 1L) {
                size = file.readLong();
                headerSize = 16;
            } else {
                if (size == 0L) {
                    size = end - pos;
                }
                headerSize = 8;
            }
            if (size < headerSize) {
                break;
            }
            next = pos + size;
            if (next > end) {
                break;
            }
            boxes.add(new Mp4Box(name, pos, size, headerSize));
        }
        return boxes;
    }

    /**
     * Guards table reads: count must not be negative, and offset plus count times entrySize must
     * fit the body. The product is computed in long, so a huge count cannot wrap. With offset 8,
     * ten 12-byte entries need a body of at least 128 bytes.
     */
    private static void checkTable(ByteBuffer body, int count, int offset, int entrySize) {
        if (count < 0 || offset + (long) count * entrySize > body.capacity()) {
            throw new IllegalStateException("tabela com " + count + " entradas");
        }
    }

    /**
     * Rejects a body that would be negative, larger than an int or run past the end of the file
     * before allocating it. ByteBuffer.wrap reads big-endian by default, matching MP4 fields.
     */
    public static ByteBuffer readBoxBody(RandomAccessFile file, Mp4Box box) throws IOException {
        long length = box.size - box.headerSize;
        if (length < 0L || length > Integer.MAX_VALUE || box.bodyStart() + length > file.length()) {
            throw new IOException("caixa " + box.type + " com tamanho " + box.size);
        }
        byte[] body = new byte[(int) length];
        file.seek(box.bodyStart());
        file.readFully(body);
        return ByteBuffer.wrap(body);
    }

    /**
     * Any exception from starting the VIEW intent, such as no installed app handling the link,
     * goes to the activity's onOpenUrlFailed instead of propagating.
     */
    public static final void openLink(BaseStyledActivity activity, String url) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            activity.onOpenUrlFailed(url);
        }
    }

    /** Agrupa valores repetidos seguidos em pares (quantidade, valor). */
    public static final ArrayList runLengths(int[] values) {
        // When a value equals the second of the pair CollectionsKt.last returns from runs, the last slot is
        // replaced by a pair whose count is that pair's first plus one. Any other value starts a new
        // pair with count 1. For [5, 5, 7] the result is (2, 5), (1, 7); an empty array gives an
        // empty list.
        ArrayList runs = new ArrayList<>();
        for (int value : values) {
            if (!runs.isEmpty() && ((Number) ((Pair) CollectionsKt.last(runs)).getSecond()).intValue() == value) {
                int last = runs.size() - 1;
                Integer count = ((Number) ((Pair) CollectionsKt.last(runs)).getFirst()).intValue() + 1;
                Integer boxed = value;
                runs.set(last, new Pair(count, boxed));
            } else {
                Integer count = 1;
                Integer boxed = value;
                runs.add(new Pair(count, boxed));
            }
        }
        return runs;
    }

    /**
     * The askedName flag alone returns true. Otherwise a stored publisher that, after StringsKt.trim,
     * equals the placeholder name ignoring case is removed. Preferences are then read again so the
     * removal already counts, since apply updates the in-memory values at once. The answer is
     * whether the stored value is non-empty after StringsKt.trim.
     */
    public static boolean hasPublisher(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("prefs", 0);
        if (prefs.getBoolean("askedName", false)) {
            return true;
        }
        String publisher = prefs.getString("publisher", "");
        String trimmed = StringsKt.trim(publisher).toString();
        if (trimmed.equalsIgnoreCase("fulano")) {
            prefs.edit().remove("publisher").apply();
        }
        String current = ctx.getSharedPreferences("prefs", 0).getString("publisher", "");
        return StringsKt.trim(current).toString().length() > 0;
    }

    /**
     * A StateListDrawable uses the first matching state, so pressed is tested before disabled, and
     * the empty state set last catches everything else.
     */
    public static StateListDrawable buttonBackground(Context ctx, int color) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed: defaults 12 sets bit 8 but not bit 16, so the shadow is PackColors.colorInk and the
        // face is drawn down onto it.
        drawable.addState(new int[]{android.R.attr.state_pressed}, buttonLayer(ctx, color, 0, true, 12));
        // Disabled: 20 sets bit 16 but not bit 8, so the given PackColors.colorShadow is kept and the face
        // stays raised.
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                buttonLayer(ctx, Color.parseColor("#E7E1EE"), PackColors.colorShadow, false, 20));
        // Default: 28 sets both bits, giving the ink shadow with a raised face.
        drawable.addState(new int[0], buttonLayer(ctx, color, 0, false, 28));
        return drawable;
    }

    /** Fundo quadriculado com cantos arredondados. */
    public static ShapeDrawable checkerboard(Context ctx, int radiusDp) {
        // One tile is two cells square: white everywhere, with the top-left and bottom-right cells
        // tinted. REPEAT tiling then gives a checker of 8 dp cells.
        int cell = Dimens.dpToPx(ctx, 8);
        int size = cell * 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(-1);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#F1EAF7"));
        float cellF = cell;
        canvas.drawRect(0.0F, 0.0F, cellF, cellF, paint);
        float sizeF = cellF * 2.0F;
        canvas.drawRect(cellF, cellF, sizeF, sizeF, paint);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // All eight radii, an x and a y value for each corner, share one value; the shader fills
        // the rounded shape with the tiles.
        float radius = Dimens.dpToPxF(ctx, radiusDp);
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = radius;
        }
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setShader(shader);
        return drawable;
    }

    /**
     * Three layers: a shadow shifted 3 dp right and down, a face with a 4 dp border shifted the
     * opposite way, and a 1 dp rim with a transparent fill drawn over the face at the same inset.
     * The shadow therefore shows only at the bottom and right.
     */
    public static LayerDrawable cardBackground(Context ctx, int color) {
        int offset = Dimens.dpToPx(ctx, 3);
        GradientDrawable shadow = roundedFill(ctx, PackColors.colorShadow, 24);
        GradientDrawable face = roundedRect(ctx, color, 24, 4, PackColors.colorInk);
        GradientDrawable rim = roundedRect(ctx, 0, 24, 1, Color.parseColor("#E9DDF2"));
        LayerDrawable drawable = new LayerDrawable(new GradientDrawable[]{shadow, face, rim});
        drawable.setLayerInset(0, offset, offset, 0, 0);
        drawable.setLayerInset(1, 0, 0, offset, offset);
        drawable.setLayerInset(2, 0, 0, offset, offset);
        return drawable;
    }

    /**
     * Radius and stroke width are given in dp and converted to pixels. A stroke of 0 or less
     * leaves the drawable without a stroke, and strokeColor then has no effect.
     */
    public static GradientDrawable roundedRect(Context ctx, int color, int radiusDp, int strokeDp, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Dimens.dpToPxF(ctx, radiusDp));
        drawable.setColor(color);
        if (strokeDp > 0) {
            drawable.setStroke(Dimens.dpToPx(ctx, strokeDp), strokeColor);
        }
        return drawable;
    }

    /**
     * A stroke width of 0 makes roundedRect skip the stroke, leaving only the rounded fill.
     */
    public static GradientDrawable roundedFill(Context context, int color, int radiusDp) {
        return roundedRect(context, color, radiusDp, 0, PackColors.colorInk);
    }

    /** defaults: bit 8 usa a sombra padrão, bit 16 usa o estado solto. */
    public static LayerDrawable buttonLayer(Context context, int color, int shadowColor, boolean pressed, int defaults) {
        // With 12 the pressed flag is honoured and the shadow is ink; with 20 the passed shadow is
        // used and the face is forced raised.
        int shadow = (defaults & 8) != 0 ? PackColors.colorInk : shadowColor;
        boolean down = (defaults & 0x10) != 0 ? false : pressed;
        int offset = Dimens.dpToPx(context, 3);
        GradientDrawable back = roundedFill(context, shadow, 20);
        GradientDrawable face = roundedRect(context, color, 20, 2, PackColors.colorInk);
        LayerDrawable drawable = new LayerDrawable(new GradientDrawable[]{back, face});
        // The back layer always sits 3 dp down and right. When raised, the face is inset at the
        // bottom and right so the shadow shows. When pressed, the face takes the same top-left
        // inset as the back and covers it, giving a pushed-in look.
        drawable.setLayerInset(0, offset, offset, 0, 0);
        int left;
        int top;
        int right;
        int bottom;
        if (down) {
            right = 0;
            bottom = 0;
            left = offset;
            top = offset;
        } else {
            left = 0;
            top = 0;
            right = offset;
            bottom = offset;
        }
        drawable.setLayerInset(1, left, top, right, bottom);
        return drawable;
    }

    /**
     * Creates the packs root on every call but not the pack's own directory; callers that write
     * into it create that themselves.
     */
    public static java.io.File packDir(Context ctx, String id) {
        java.io.File root = new java.io.File(ctx.getFilesDir(), "packs");
        root.mkdirs();
        return new java.io.File(root, id);
    }

    /**
     * Only builds the path inside the pack directory; no file is created.
     */
    public static java.io.File packFile(Context ctx, String id, String file) {
        return new java.io.File(packDir(ctx, id), file);
    }

    /**
     * When bump is set, the version rises before anything is written, so the stored meta always
     * holds the new number.
     */
    public synchronized void savePack(Context ctx, StickerPack p, boolean bump) {
        if (bump) {
            p.version++;
        }
        java.io.File dir = packDir(ctx, p.id);
        dir.mkdirs();

        // A pack without a custom tray icon gets tray.png regenerated from its first sticker on
        // every save. If that file cannot be decoded, the old icon stays; with no stickers nothing
        // is written.
        if (!p.published) {
            StickerEmoji first = p.stickers.isEmpty() ? null : (StickerEmoji) p.stickers.get(0);
            if (first != null) {
                android.graphics.Bitmap preview = android.graphics.BitmapFactory.decodeFile(
                        packFile(ctx, p.id, first.id).getAbsolutePath());
                if (preview != null) FilesKt.writeBytes(packFile(ctx, p.id, "tray.png"), encodeTrayIcon(preview));
            }
        }
        try {
            JSONArray arr = new JSONArray();
            for (StickerEmoji s : (List<StickerEmoji>) p.stickers) {
                arr.put(new JSONObject().put("file", s.id).put("emojis", s.emojis));
            }
            // animated is always written as true. A null originalVersion is stored as JSON null so
            // loadPack can restore it as null.
            JSONObject o = new JSONObject()
                    .put("name", p.name).put("publisher", p.publisher)
                    .put("animated", true).put("version", p.version)
                    .put("trayCustom", p.published)
                    .put("addedVersion", p.originalVersion == null ? JSONObject.NULL : p.originalVersion)
                    .put("stickers", arr);
            // The meta goes to a temporary file that is then renamed over meta.json, so an
            // interrupted write leaves the previous meta.json in place.
            java.io.File tmp = new java.io.File(dir, "meta.json.tmp");
            FilesKt.writeBytes(tmp, o.toString().getBytes(StandardCharsets.UTF_8));
            tmp.renameTo(new java.io.File(dir, "meta.json"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null when the directory is missing or the meta cannot be parsed, and rebuilds the
     * pack when only meta.json is absent. Stickers whose files no longer exist are dropped from
     * the result. The meta on disk keeps them until the next save.
     */
    public synchronized StickerPack loadPack(Context ctx, String id) {
        java.io.File dir = packDir(ctx, id);
        if (!dir.isDirectory()) return null;
        java.io.File meta = new java.io.File(dir, "meta.json");
        if (!meta.exists()) return rebuildPack(ctx, id);
        try {
            JSONObject o = new JSONObject(FilesKt.readText(meta, Charsets.UTF_8));
            JSONArray arr = o.optJSONArray("stickers");
            if (arr == null) arr = new JSONArray();
            String publisher = o.optString("publisher", "");
            List<StickerEmoji> st = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject s = arr.getJSONObject(i);
                // A sticker without emojis gets the same default emoji that addSticker and
                // rebuildPack use.
                st.add(new StickerEmoji(s.getString("file"), s.optString("emojis", "😂")));
            }
            List<StickerEmoji> kept = new ArrayList<>();
            for (StickerEmoji s : st) {
                if (new java.io.File(dir, s.id).exists()) kept.add(s);
            }
            // The publisher becomes eu when StringsKt.isBlank holds for the stored value. trayCustom maps
            // back to published, and addedVersion comes back as null when stored as JSON null.
            return new StickerPack(id, o.optString("name", id),
                    StringsKt.isBlank(publisher) ? "eu" : publisher,
                    o.optInt("version", 1), new ArrayList<>(kept), o.optBoolean("trayCustom", false),
                    o.isNull("addedVersion") ? null : o.getInt("addedVersion"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Sem meta.json: reconstrói o pacote pelos arquivos do diretório e grava o meta. */
    public StickerPack rebuildPack(Context ctx, String id) {
        // Reached from loadPack under its lock. Files accepted by WebpFileFilter become
        // stickers with the default emoji, ordered by NaturalOrderComparator(1).
        java.io.File dir = packDir(ctx, id);
        java.io.File[] files = dir.listFiles(new WebpFileFilter());
        if (files == null) return null;
        if (files.length > 1) Arrays.sort(files, new NaturalOrderComparator(1));
        List sorted = ArraysKt.asList(files);
        // A legacy version file, when present and parsed by StringsKt.toIntOrNull, sets the base version. The
        // rebuilt pack gets that plus one, so 4 on disk becomes 5, and no file gives 2.
        java.io.File vfile = new java.io.File(dir, "version");
        int version = 1;
        if (vfile.exists()) {
            String vtext = StringsKt.trim(FilesKt.readText(vfile, Charsets.UTF_8)).toString();
            Integer vnum = StringsKt.toIntOrNull(vtext);
            if (vnum != null)
                version = vnum;
        }
        List<StickerEmoji> stickers = new ArrayList<>();
        for (java.io.File f : (List<java.io.File>) sorted) {
            stickers.add(new StickerEmoji(f.getName(), "😂"));
        }
        // published is taken from whether tray.png already exists, so savePack does not regenerate
        // an existing icon; originalVersion is fixed at 64.
        StickerPack p = new StickerPack(id, "figurinhas do x ".concat(StringsKt.removePrefix(id, "pack")),
                "eu", version + 1,
                new ArrayList<>(stickers),
                new java.io.File(dir, "tray.png").exists(), 64);
        // The pack is saved before the version file is deleted, so a failed save keeps that file
        // for the next rebuild.
        savePack(ctx, p, false);
        new java.io.File(dir, "version").delete();
        return p;
    }

    /**
     * Every subdirectory of packs is loaded through sharedInstance, and packs that come back null
     * are left out. The result is sorted with NaturalOrderComparator(0); a list of at most one element is
     * not sorted.
     */
    public synchronized List<StickerPack> listPacks(Context ctx) {
        java.io.File root = new java.io.File(ctx.getFilesDir(), "packs");
        root.mkdirs();
        java.io.File[] files = root.listFiles();
        Iterable dirList;
        if (files != null) {
            ArrayList dirs = new ArrayList<>();
            for (java.io.File f : files) {
                if (f.isDirectory()) dirs.add(f);
            }
            dirList = dirs;
        } else {
            dirList = EmptyList.INSTANCE;
        }
        List<StickerPack> out = new ArrayList<>();
        for (java.io.File d : (Iterable<java.io.File>) dirList) {
            StickerPack p = sharedInstance.loadPack(ctx, d.getName());
            if (p != null) out.add(p);
        }
        NaturalOrderComparator order = new NaturalOrderComparator(0);
        List sorted;
        if (out.size() <= 1) {
            sorted = CollectionsKt.toList(out);
        } else {
            Object[] arr = out.toArray(new Object[0]);
            if (arr.length > 1) Arrays.sort(arr, order);
            sorted = ArraysKt.asList(arr);
        }
        return sorted;
    }

    /** Grava a figurinha no pacote (que não pode estar cheio) e salva o meta. */
    public void addSticker(Context ctx, StickerPack p, byte[] animatedBytes, String emojis) {
        // A full pack is rejected before any file is written.
        if (p.isFull()) throw new IllegalArgumentException("pacote cheio (30)");

        // The sticker file name comes from the current time in milliseconds.
        String name = "s_" + System.currentTimeMillis() + ".webp";
        FilesKt.writeBytes(packFile(ctx, p.id, name), animatedBytes);
        String em = StringsKt.isBlank(emojis) ? "😂" : emojis;
        p.stickers.add(new StickerEmoji(name, em));
        // Saving with bump raises the pack version once for every added sticker.
        savePack(ctx, p, true);
    }

    /**
     * Monta um webp animado 512x512 a partir de quadros webp já codificados,
     * copiando só os chunks VP8L, VP8 e ALPH de cada quadro.
     */
    public static byte[] encodeAnimatedWebp(List<AnimFrame> frames) {
        // Frames are appended in list order. The final RIFF size counts everything after the size
        // field, starting with the WEBP tag.
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write("WEBP".getBytes(StandardCharsets.UTF_8));

            // VP8X: flags alfa (0x10) e animação (0x02); canvas 512x512
            ByteArrayOutputStream vp8x = new ByteArrayOutputStream();
            // The three bytes after the flag byte are reserved. Canvas width and height are stored
            // minus one, so 511 means 512.
            vp8x.write(0x12);
            vp8x.write(0);
            vp8x.write(0);
            vp8x.write(0);
            writeLe24(vp8x, 512 - 1);
            writeLe24(vp8x, 512 - 1);
            writeChunk(body, "VP8X", vp8x.toByteArray());

            // ANIM: bg transparente, loop infinito
            ByteArrayOutputStream anim = new ByteArrayOutputStream();
            // The ANIM body is six bytes: a zero 4-byte background color and a zero 2-byte loop
            // count.
            writeLe24(anim, 0);
            anim.write(0);
            anim.write(0);
            anim.write(0);
            writeChunk(body, "ANIM", anim.toByteArray());

            for (AnimFrame f : frames) {
                // ANMF stores frame offsets halved, so odd offsets cannot be represented; x of 10
                // is stored as 5. Width and height follow, each minus one, then the duration.
                if (f.x % 2 != 0 || f.y % 2 != 0)
                    throw new IllegalArgumentException("offset deve ser par");
                ByteArrayOutputStream anmf = new ByteArrayOutputStream();
                writeLe24(anmf, f.x / 2);
                writeLe24(anmf, f.y / 2);
                writeLe24(anmf, f.width - 1);
                writeLe24(anmf, f.height - 1);
                writeLe24(anmf, f.duration);
                anmf.write(0x02); // sem blend, sem dispose
                // Each frame must itself be a RIFF WEBP file; its chunks start at byte 12.
                String fs = new String(f.data, 0, 4, StandardCharsets.UTF_8);
                String webp = new String(f.data, 8, 4, StandardCharsets.UTF_8);
                if (!fs.equals("RIFF") || !webp.equals("WEBP"))
                    throw new IllegalArgumentException("não é webp");
                ArrayList chunks = new ArrayList<>();
                int q = 12;
                // Chunks are walked by their little-endian size, skipping one pad byte after an
                // odd size, until fewer than 8 header bytes remain.
                while (q + 8 <= f.data.length) {
                    String fcc = new String(f.data, q, 4, StandardCharsets.UTF_8);
                    int sz = (f.data[q + 4] & 0xFF) | ((f.data[q + 5] & 0xFF) << 8)
                            | ((f.data[q + 6] & 0xFF) << 16) | ((f.data[q + 7] & 0xFF) << 24);
                    chunks.add(new Pair(fcc, ArraysKt.copyOfRange(f.data, q + 8, q + 8 + sz)));
                    q += 8 + sz + (sz & 1);
                }
                // Only image data chunks move into the ANMF; the frame's own VP8X and any other
                // chunk are dropped.
                for (Object o : chunks) {
                    Pair ch = (Pair) o;
                    String fcc = (String) ch.getFirst();
                    switch (fcc) {
                        case "VP8L":
                        case "VP8 ":
                        case "ALPH":
                            writeChunk(anmf, fcc, (byte[]) ch.getSecond());
                            break;
                    }
                }
                writeChunk(body, "ANMF", anmf.toByteArray());
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("RIFF".getBytes(StandardCharsets.UTF_8));
            byte[] bodyBytes = body.toByteArray();
            int bl = bodyBytes.length;
            writeLe24(out, bl);
            out.write((bl >> 24) & 0xFF);
            out.write(bodyBytes);
            return out.toByteArray();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Grava o ícone da bandeja e marca o pacote com ícone próprio. */
    public void setTrayIcon(Context ctx, StickerPack p, android.graphics.Bitmap art) {
        // published is set before saving, so savePack treats the icon as custom and does not
        // replace it with the first sticker's preview; the version is also bumped.
        FilesKt.writeBytes(packFile(ctx, p.id, "tray.png"), encodeTrayIcon(art));
        p.published = true;
        savePack(ctx, p, true);
    }

    /**
     * Fits art into a transparent 96 by 96 square, keeping its aspect ratio and centring it. A 512
     * by 256 image scales by 0.1875 to 96 by 48 and is drawn at (0, 24). Each side is at least 1
     * pixel, so a 1000 by 5 image still becomes 96 by 1.
     */
    public static byte[] encodeTrayIcon(android.graphics.Bitmap art) {
        int size = 96;
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        float scale = size / (float) Math.max(art.getWidth(), art.getHeight());
        int w = Math.max(1, (int) (art.getWidth() * scale));
        int h = Math.max(1, (int) (art.getHeight() * scale));
        android.graphics.Canvas c = new android.graphics.Canvas(bmp);
        c.drawBitmap(android.graphics.Bitmap.createScaledBitmap(art, w, h, true),
                (size - w) / 2, (size - h) / 2, new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping, because the cast to the
     * erased T is never checked. It never returns; the RuntimeException return type lets callers
     * write throw sneakyThrow(t) to end a method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
