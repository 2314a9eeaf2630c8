/*
 * Finds the moov box of an MP4 file and inspects its video tracks, rewriting parts of it in place
 * so that playback timing becomes simpler. parse scans the file's top-level boxes and loads the
 * moov bytes into a buffer. analyze parses that buffer into a tree with readBoxes and walks each
 * video track's tkhd, mdhd, stbl and edts boxes. It collects size and duration, drops a
 * single-entry edit list by renaming it, shifts ctts offsets by the dropped media time and scales
 * timescales below 600 up. The result holds whether anything changed, a human-readable report, the
 * longest duration in milliseconds and the last seen width and height.
 */
package app.sticker.ui;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import io.sentry.config.a_2;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class Mp4Analyzer {
    /**
     * Box types whose payload is itself a list of boxes; readBoxes recurses only into these, and
     * every other box gets an empty child list.
     */
    public static final Set MP4_CONTAINER_TYPES = Dimens.setOf(new String[]{"moov", "trak", "mdia", "minf", "stbl", "edts"});

    /**
     * Linear scan that returns the first atom whose label equals type, or null when none does;
     * later duplicates are never seen.
     */
    public static LayoutNode findBox(String type, List atoms) {
        Object obj;
        Iterator it = atoms.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (Intrinsics.areEqual(((LayoutNode) obj).label, type)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return (LayoutNode) obj;
    }

    /**
     * The file is read, never written; edits analyze makes apply only to the in-memory copy of
     * moov.
     */
    public static EncodeReport parse(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        EncodeReport result;
        try {
            long offset = 0;
            int moovSize = 0;
            // walk the top-level boxes until the moov box is found
            while (true) {
                // Fewer than 8 bytes left means no complete header remains, so the scan ends with
                // offset -1 and the "sem moov" result.
                if (offset + 8 > randomAccessFile.length()) {
                    offset = -1;
                    break;
                }
                randomAccessFile.seek(offset);
                // The 32-bit size is masked to read it unsigned, so values above 2^31 do not turn
                // negative.
                long header = randomAccessFile.readInt() & 4294967295L;
                byte[] typeBytes = new byte[4];
                randomAccessFile.readFully(typeBytes);
                String type = new String(typeBytes, Charsets.UTF_8);
                // Size 1 means a 64-bit size follows the type; size 0 means the box runs to the
                // end of the file. For example, a 24-byte ftyp at offset 0 moves the scan to
                // offset 24.
                long size = header == 1 ? randomAccessFile.readLong() : header == 0 ? randomAccessFile.length() - offset : header;
                // A size under 8 cannot even cover its own header and would stall or loop the
                // scan, so it is treated as not found.
                if (size < 8) {
                    offset = -1;
                    break;
                }
                if (type.equals("moov")) {
                    // The whole moov must lie inside the file and fit in an int, because it is
                    // read into a single byte array.
                    if (size > randomAccessFile.length() - offset || size > Integer.MAX_VALUE) {
                        throw new EOFException("mp4: moov truncado");
                    }
                    moovSize = (int) size;
                    break;
                }
                offset += size;
            }
            if (offset < 0) {
                result = new EncodeReport(false, "mp4: sem moov", 0L, 0, 0);
            } else {
                byte[] moovBytes = new byte[moovSize];
                randomAccessFile.seek(offset);
                randomAccessFile.readFully(moovBytes);
                ByteBuffer wrap = ByteBuffer.wrap(moovBytes);
                // The buffer starts at the moov header itself, so analyze finds moov at offset 0.
                result = analyze(wrap);
            }
        } catch (Throwable error) {
            a_2.e(randomAccessFile, error);
            throw error;
        }
        a_2.e(randomAccessFile, null);
        return result;
    }

    /**
     * Mutates moovBuffer in place: the edts type bytes, the ctts version and offsets, the mdhd
     * timescale and duration, and the stts deltas can all change. width and height are shared
     * across tracks, so each report line and the result show the most recent video track's tkhd
     * values.
     */
    public static EncodeReport analyze(ByteBuffer moovBuffer) {
        StringBuilder sb = new StringBuilder();
        int limit = moovBuffer.limit();
        // The buffer is parsed from offset 0 to its limit; if the first valid box is not moov, the
        // result is marked invalid and nothing is changed.
        LayoutNode moov = findBox("moov", readBoxes(moovBuffer, 0, limit));
        if (moov == null) {
            return new EncodeReport(false, "mp4: moov inválido", 0L, 0, 0);
        }
        ArrayList<LayoutNode> tracks = new ArrayList<>();
        for (Object child : moov.children) {
            if (Intrinsics.areEqual(((LayoutNode) child).label, "trak")) {
                tracks.add((LayoutNode) child);
            }
        }
        boolean changed = false;
        int width = 0;
        int height = 0;
        long durationMs = 0L;
        for (LayoutNode track : tracks) {
            LayoutNode mdia = findBox("mdia", track.children);
            if (mdia != null) {
                List mdiaChildren = mdia.children;
                LayoutNode hdlr = findBox("hdlr", mdiaChildren);
                if (hdlr != null) {
                    byte[] handlerType = new byte[4];
                    for (int k = 0; k < 4; k++) {
                        // The handler type sits 8 bytes after the start of the full-box body,
                        // after version/flags and a 4-byte predefined field; only "vide" tracks
                        // are processed.
                        handlerType[k] = moovBuffer.get(hdlr.indent() + 8 + k);
                    }
                    if (new String(handlerType, Charsets.UTF_8).equals("vide")) {
                        List trackChildren = track.children;
                        LayoutNode tkhd = findBox("tkhd", trackChildren);
                        if (tkhd != null) {
                            byte version = moovBuffer.get(tkhd.indent());
                            // tkhd version 0 has 24 bytes of version/flags, times, id, reserved
                            // and duration before the layout fields; version 1 widens the times
                            // and duration and gives 36.
                            int fieldOffset = tkhd.indent() + (version == 1 ? 36 : 24);
                            // Width is read at +52 and height at +56, so +60 is the first byte
                            // past them and must not exceed the box end (depth + position).
                            if (fieldOffset + 60 <= tkhd.depth + tkhd.position) {
                                // Width and height are 16.16 fixed point; the unsigned shift keeps
                                // the integer pixels, so 0x01400000 gives 320.
                                width = moovBuffer.getInt(fieldOffset + 52) >>> 16;
                                height = moovBuffer.getInt(fieldOffset + 56) >>> 16;
                            }
                        }
                        LayoutNode mdhd = findBox("mdhd", mdiaChildren);
                        if (mdhd != null) {
                            byte version = moovBuffer.get(mdhd.indent());
                            // In mdhd, the timescale follows version/flags plus two
                            // creation/modification times of 4 or 8 bytes each, which places it at
                            // +12 or +20. The duration comes right after it.
                            int timescaleOffset = mdhd.indent() + (version == 1 ? 20 : 12);
                            long timescale = moovBuffer.getInt(timescaleOffset);
                            int durationOffset = timescaleOffset + 4;
                            long duration;
                            if (version == 1) {
                                duration = moovBuffer.getLong(durationOffset);
                            } else {
                                // A version 0 duration is a 32-bit unsigned value, hence the mask.
                                duration = moovBuffer.getInt(durationOffset) & 4294967295L;
                            }
                            // Guards every later division: a zero or negative timescale reports 0
                            // ms and adds nothing to durationMs.
                            int timescaleSign = timescale < 0L ? -1 : timescale == 0L ? 0 : 1;
                            sb.append("vídeo " + width + "x" + height + " timescale " + timescale + " duração "
                                    + (timescaleSign > 0 ? 1000 * duration / timescale : 0L) + "ms; ");
                            LayoutNode minf = findBox("minf", mdiaChildren);
                            if (minf != null) {
                                List minfChildren = minf.children;
                                if (minfChildren != null) {
                                    LayoutNode stbl = findBox("stbl", minfChildren);
                                    if (stbl != null) {
                                        List stblChildren = stbl.children;
                                        LayoutNode stts = findBox("stts", stblChildren);
                                        LayoutNode ctts = findBox("ctts", stblChildren);
                                        if (ctts != null) {
                                            // The low 24 bits of the first word are the flags; any
                                            // nonzero value is called out as invalid in the
                                            // report.
                                            sb.append("ctts v" + ((int) moovBuffer.get(ctts.indent())) + " flags " + (moovBuffer.getInt(ctts.indent()) & 16777215) + ((moovBuffer.getInt(ctts.indent()) & 16777215) != 0 ? " (inválido: o MPEG4Extractor descarta a faixa)" : "") + "; ");
                                        }
                                        LayoutNode edts = findBox("edts", trackChildren);
                                        long shift;
                                        if (edts != null) {
                                            LayoutNode elst = findBox("elst", edts.children);
                                            if (elst != null) {
                                                byte elstVersion = moovBuffer.get(elst.indent());
                                                // The entry count comes from the box, but
                                                // entriesThatFit caps it at what the box bytes hold.
                                                // Entries are 12 bytes in version 0 and 20 in
                                                // version 1.
                                                int entryCount = entriesThatFit(elst, moovBuffer.getInt(elst.indent() + 4), elstVersion == 1 ? 20 : 12);
                                                int entryOffset = elst.indent() + 8;
                                                long mediaTime = 0L;
                                                int emptyEdits = 0;
                                                for (int k = 0; k < entryCount; k++) {
                                                    long entryMediaTime;
                                                    if (elstVersion == 1) {
                                                        // media_time follows a segment duration of 8 bytes
                                                        // in version 1 or 4 bytes in version 0.
                                                        entryMediaTime = moovBuffer.getLong(entryOffset + 8);
                                                    } else {
                                                        entryMediaTime = moovBuffer.getInt(entryOffset + 4);
                                                    }
                                                    // -1 marks an empty edit. mediaTime keeps the first
                                                    // non-empty value that is not zero, because a zero
                                                    // leaves it at 0 and lets a later entry replace it.
                                                    if (entryMediaTime == -1L) {
                                                        emptyEdits++;
                                                    } else if (mediaTime == 0L) {
                                                        mediaTime = entryMediaTime;
                                                    }
                                                    entryOffset += elstVersion == 1 ? 20 : 12;
                                                }
                                                sb.append("elst " + entryCount + " entrada(s) media_time " + mediaTime + "; ");
                                                // The edit list is dropped only when at most one
                                                // entry is non-empty. A negative media time shifts
                                                // by 0, yet the box is still renamed.
                                                if (entryCount - emptyEdits <= 1) {
                                                    shift = Math.max(0L, mediaTime);
                                                    int edtsOffset = edts.depth;
                                                    // rename the edts box to "free" so the edit list is ignored
                                                    moovBuffer.put(edtsOffset + 4, (byte) 102);
                                                    moovBuffer.put(edtsOffset + 5, (byte) 114);
                                                    moovBuffer.put(edtsOffset + 6, (byte) 101);
                                                    moovBuffer.put(edtsOffset + 7, (byte) 101);
                                                    sb.append("elst removida; ");
                                                    changed = true;
                                                } else {
                                                    shift = 0L;
                                                }
                                            } else {
                                                shift = 0L;
                                            }
                                        } else {
                                            shift = 0L;
                                        }
                                        if (ctts != null && shift > 0L) {
                                            // version 1 allows negative composition offsets
                                            int cttsEntries = entriesThatFit(ctts, moovBuffer.getInt(ctts.indent() + 4), 8);
                                            moovBuffer.put(ctts.indent(), (byte) 1);
                                            for (int k = 0; k < cttsEntries; k++) {
                                                int offsetPosition = k * 8 + (ctts.indent() + 8) + 4;
                                                // The shift is subtracted from each sample offset,
                                                // the second int of every 8-byte entry, in the
                                                // original timescale units. This is why it must run
                                                // before the scaling below. For example, with
                                                // media_time 2, offsets 2 and 4 become 0 and 2.
                                                moovBuffer.putInt(offsetPosition, (int) (moovBuffer.getInt(offsetPosition) - shift));
                                            }
                                            sb.append("ctts -" + shift + "; ");
                                        }
                                        // scale low timescales up to at least 600 and rescale durations and offsets
                                        if (1L <= timescale && timescale < 600L) {
                                            // The factor is the ceiling of 600 / timescale. For
                                            // example, timescale 30 gives 20 and a new timescale
                                            // of 600; timescale 7 gives 86 and 602.
                                            int factor = (int) ((600 + timescale - 1L) / timescale);
                                            long factorLong = factor;
                                            long newTimescale = timescale * factorLong;
                                            moovBuffer.putInt(timescaleOffset, (int) newTimescale);
                                            long newDuration = factorLong * duration;
                                            if (version == 1) {
                                                moovBuffer.putLong(durationOffset, newDuration);
                                            } else {
                                                // A version 0 duration is narrowed to 32 bits, so
                                                // factor * duration must stay within that range.
                                                moovBuffer.putInt(durationOffset, (int) newDuration);
                                            }
                                            if (stts != null) {
                                                int sttsEntries = entriesThatFit(stts, moovBuffer.getInt(stts.indent() + 4), 8);
                                                for (int k = 0; k < sttsEntries; k++) {
                                                    int deltaPosition = k * 8 + (stts.indent() + 8) + 4;
                                                    // Each sample delta, the second int of every 8-byte
                                                    // stts entry, is multiplied by the same factor so
                                                    // that sample times keep their real duration.
                                                    moovBuffer.putInt(deltaPosition, moovBuffer.getInt(deltaPosition) * factor);
                                                }
                                            }
                                            if (ctts != null) {
                                                int cttsEntries = entriesThatFit(ctts, moovBuffer.getInt(ctts.indent() + 4), 8);
                                                for (int k = 0; k < cttsEntries; k++) {
                                                    int offsetPosition = k * 8 + (ctts.indent() + 8) + 4;
                                                    // ctts offsets are scaled too, so they stay in step
                                                    // with the new timescale.
                                                    moovBuffer.putInt(offsetPosition, moovBuffer.getInt(offsetPosition) * factor);
                                                }
                                            }
                                            sb.append("timescale " + timescale + "→" + newTimescale + "; ");
                                            changed = true;
                                        }
                                        if (timescaleSign > 0) {
                                            // Uses the original timescale and duration held in
                                            // locals. The value is unchanged by the scaling, and
                                            // the longest video track wins.
                                            durationMs = Math.max(durationMs, duration * 1000 / timescale);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String report = sb.toString();
        String summary = StringsKt.trim(report).toString();
        // trim removes the trailing "; " separator from the report.
        return new EncodeReport(changed, summary, durationMs, width, height);
    }

    /**
     * Returns count clamped to [0, what fits], where the table starts 8 bytes past indent() and
     * the box ends at depth + position. For example, 20 bytes of table space with 8-byte entries
     * allows at most 2 entries, even if count says 5; a negative count gives 0.
     */
    private static int entriesThatFit(LayoutNode box, int count, int entrySize) {
        long available = (long) box.depth + box.position - ((long) box.indent() + 8);
        long fit = available > 0 ? available / entrySize : 0;
        return (int) Math.max(0L, Math.min((long) count, fit));
    }

    /**
     * Returns the boxes between offset and end, stopping quietly at the first short header,
     * undersized box or box that overruns end. Whatever was parsed before that point is kept.
     */
    public static ArrayList readBoxes(ByteBuffer buffer, int offset, int end) {
        ArrayList boxes = new ArrayList();
        while (true) {
            int headerEnd = offset + 8;
            if (headerEnd > end) {
                return boxes;
            }
            long size = buffer.getInt(offset) & 4294967295L;
            byte[] typeBytes = new byte[4];
            for (int k = 0; k < 4; k++) {
                typeBytes[k] = buffer.get(offset + 4 + k);
            }
            String type = new String(typeBytes, Charsets.UTF_8);
            if (size == 1) {
                size = buffer.getLong(headerEnd);
                // the 64-bit size belongs to the header, so a container's children follow it
                headerEnd += 8;
            } else if (size == 0) {
                // Size 0 extends the box to the end of the current range, not of the whole buffer.
                size = end - offset;
            }
            // Stopping on sizes under 8 also prevents an endless loop, since offset would not
            // advance.
            if (size < 8) {
                return boxes;
            }
            long boxEnd = offset + size;
            if (boxEnd > end) {
                return boxes;
            }
            int boxSize = (int) size;
            // Container children are parsed within the box's own range, so a bad child can only
            // cut short its parent's list, never the siblings.
            boxes.add(new LayoutNode(type, offset, boxSize, MP4_CONTAINER_TYPES.contains(type) ? readBoxes(buffer, headerEnd, (int) boxEnd) : EmptyList.INSTANCE));
            offset += boxSize;
        }
    }
}
