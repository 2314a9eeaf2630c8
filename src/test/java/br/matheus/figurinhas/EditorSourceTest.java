/*
 * The editor's first step: media from a post link (served by the local StandInServer from a posts
 * folder made here) or from the gallery, the error messages of that step, and remuxIfNeeded. The
 * screen lies behind the licence gate, so each test builds it and drives the SOURCE step itself;
 * worker threads are awaited by polling with a time limit while the main looper is run.
 */
package br.matheus.figurinhas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.sticker.ui.DeferredAction;
import app.sticker.ui.EditorStep;
import app.sticker.ui.EncodeReport;
import app.sticker.ui.MediaItem;
import app.sticker.ui.Mp4Analyzer;
import app.sticker.ui.StickerPacks;
import br.matheus.figurinhas.stubs.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSourceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private EditorActivity a;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(0, tmp.newFolder("posts"));
        System.setProperty("figurinhas.baseUrl", server.baseUrl());
        a = Robolectric.buildActivity(EditorActivity.class).create().get();
        a.showStep(EditorStep.SOURCE);
        // logBuffer is static and lives across tests, so it is emptied here and the log assertions
        // see only this test's lines.
        StickerPacks.logBuffer.setLength(0);
    }

    @After
    public void tearDown() {
        System.clearProperty("figurinhas.baseUrl");
        server.stop();
    }

    // ---- media: a PNG and a tiny MP4 (one avc1 track of 5 samples) ----

    static byte[] png() {
        // A small bitmap filled with one colour, compressed losslessly, so the saved input file
        // can be compared with what was served.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Lets the contents of each box be written with a lambda.
     */
    interface Body { void w(DataOutputStream d) throws IOException; }

    /**
     * The body is written first into its own buffer so that its length is known. The header is a
     * 4-byte big-endian size that counts the 8 header bytes, followed by the 4-character type: a
     * 10-byte body gives a size of 18.
     */
    static byte[] box(String type, Body body) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        body.w(new DataOutputStream(b));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        d.writeInt(b.size() + 8);
        d.writeBytes(type);
        b.writeTo(d);
        return o.toByteArray();
    }

    static byte[] full(String type, int flags, Body body) throws IOException {
        // Adds the 4-byte version and flags word before the body. An int below 2^24 means version
        // 0 with those flags, for example 3 for tkhd.
        return box(type, d -> { d.writeInt(flags); body.w(d); });
    }

    /** timescale 30 with an edit list needs rewriting; timescale 600 without one doesn't */
    static byte[] mp4(int timescale, boolean editList) throws IOException {
        // Major brand, minor version 0 and a single compatible brand.
        byte[] ftyp = box("ftyp", d -> { d.writeBytes("isom"); d.writeInt(0); d.writeBytes("isom"); });
        // The sizes add up to 150, the length of the mdat payload, so the five samples sit back to
        // back.
        int[] sizes = {10, 20, 30, 40, 50};
        byte[] mdat = box("mdat", d -> d.write(new byte[150]));
        // Five samples of timescale/30 ticks each: timescale 30 gives 5 and timescale 600 gives
        // 100.
        int dur = 5 * timescale / 30;
        byte[] avcC = box("avcC", d -> d.write(new byte[]{1, 66, 0, 30, -1, -31, 0, 4, 103, 66, 0, 30, 1, 0, 3, 104, -50, 60}));
        // Width 320 and height 240 here match the tkhd below, and the avcC box closes the entry.
        byte[] avc1 = box("avc1", d -> { d.write(new byte[6]); d.writeShort(1); d.write(new byte[16]); d.writeShort(320);
            d.writeShort(240); d.writeInt(0x480000); d.writeInt(0x480000); d.writeInt(0); d.writeShort(1);
            d.write(new byte[32]); d.writeShort(24); d.writeShort(-1); d.write(avcC); });
        byte[] stbl = box("stbl", d -> {
            d.write(full("stsd", 0, e -> { e.writeInt(1); e.write(avc1); }));
            // A single run of 5 samples, each timescale/30 ticks long.
            d.write(full("stts", 0, e -> { e.writeInt(1); e.writeInt(5); e.writeInt(timescale / 30); }));
            // One entry saying that chunks from chunk 1 onward hold 5 samples with sample
            // description 1, so all samples fall in one chunk.
            d.write(full("stsc", 0, e -> { e.writeInt(1); e.writeInt(1); e.writeInt(5); e.writeInt(1); }));
            // A common size of 0 means that a table of 5 sizes follows.
            d.write(full("stsz", 0, e -> { e.writeInt(0); e.writeInt(5); for (int s : sizes) e.writeInt(s); }));
            // One chunk at ftyp.length + 8, the first payload byte of mdat, which is written right
            // after ftyp with an 8-byte header.
            d.write(full("stco", 0, e -> { e.writeInt(1); e.writeInt(ftyp.length + 8); }));
        });
        byte[] trak = box("trak", d -> {
            // Flags 3 and track id 1. The last two fields are width and height in 16.16 fixed
            // point, hence the shift by 16.
            d.write(full("tkhd", 3, e -> { e.write(new byte[8]); e.writeInt(1); e.writeInt(0); e.writeInt(dur); e.write(new byte[16]);
                for (int i : new int[]{65536, 0, 0, 0, 65536, 0, 0, 0, 1073741824}) e.writeInt(i);
                e.writeInt(320 << 16); e.writeInt(240 << 16); }));
            // Written only when editList is true. Its single entry lasts dur, starts at media time
            // 2 and has rate 0x10000, that is 1.0 in 16.16.
            if (editList) d.write(box("edts", e -> e.write(full("elst", 0, f -> {
                f.writeInt(1); f.writeInt(dur); f.writeInt(2); f.writeInt(0x10000); }))));
            d.write(box("mdia", e -> {
                // mdhd carries the timescale that the tests vary.
                e.write(full("mdhd", 0, f -> { f.write(new byte[8]); f.writeInt(timescale); f.writeInt(dur); f.writeInt(0x55c40000); }));
                // The "vide" handler type marks the track as video.
                e.write(full("hdlr", 0, f -> { f.writeInt(0); f.writeBytes("vide"); f.write(new byte[12]); f.writeBytes("X\0"); }));
                e.write(box("minf", f -> { f.write(full("vmhd", 1, g -> g.write(new byte[8]))); f.write(stbl); }));
            }));
        });
        // Movie timescale 1000 with duration 5000 / 30, which integer division makes 166.
        byte[] mvhd = full("mvhd", 0, d -> { d.write(new byte[8]); d.writeInt(1000); d.writeInt(5000 / 30); d.write(new byte[80]); });
        byte[] moov = box("moov", d -> { d.write(mvhd); d.write(trak); });
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // moov comes after mdat, and the stco offset above counts on mdat starting right after
        // ftyp.
        o.write(ftyp); o.write(mdat); o.write(moov);
        return o.toByteArray();
    }

    // ---- driving the screen ----

    private void post(String id, String name, byte[] bytes) throws IOException {
        File dir = new File(tmp.getRoot(), "posts/" + id);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), bytes);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is 20 s, and the assertion inside the loop fails the test with "timed out"
        // once it passes.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * With text null it returns the first EditText in depth-first order; otherwise it returns the
     * first TextView with exactly that text. It throws when nothing matches, so calling it also
     * serves as an assertion.
     */
    private static View find(View root, String text) {
        List<View> all = new ArrayList<>();
        views(root, all);
        for (View v : all) {
            if (text == null ? v instanceof EditText : v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no view " + text);
    }

    /** the "link" extra's path: DeferredAction kind 1 fills the field and fetches */
    private void openLink(String link) {
        // The link field is taken to be the first EditText in the tree.
        new DeferredAction((EditText) find(a.getRootFrame(), null), link, a).invoke();
    }

    private String status() throws InterruptedException {
        // The status counts as final only when no task is running and the text no longer ends with
        // the ellipsis of in-progress messages.
        waitFor(() -> !a.taskRunning && !a.statusView.getText().toString().endsWith("…"));
        return a.statusView.getText().toString();
    }

    // ---- the jobs ----

    @Test
    public void linkToAPostWithOnePhotoGoesStraightToTheFrameStep() throws Exception {
        byte[] photo = png();
        post("1790000000000000000", "a.png", photo);
        // The id has to be found inside the surrounding text and before "?s=20", and it must match
        // the folder name given to post().
        openLink("olha https://x.com/fulano/status/1790000000000000000?s=20");
        waitFor(() -> a.step == EditorStep.FRAME);
        // A lone photo is saved as input.jpg even though the data is PNG, and its bytes must match
        // exactly.
        assertEquals(new File(a.getCacheDir(), "input.jpg"), a.sourceFile);
        assertArrayEquals(photo, Files.readAllBytes(a.sourceFile.toPath()));
        // find throws when the author label is missing, so this checks that "@fulano" is shown.
        find(a.getRootFrame(), "@fulano");
    }

    @Test
    public void postWithAVideoAndAPhotoAsksWhichAndTheVideoGoesToTrim() throws Exception {
        post("42", "a.mp4", mp4(30, true));
        post("42", "b.png", png());
        // Robolectric cannot read real media, so the shadow reports 8000 ms for the remuxed path.
        // That path is used because mp4(30, true) needs rewriting before it is loaded.
        ShadowMediaMetadataRetriever.addMetadata(new File(a.getCacheDir(), "input_remux.mp4").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        openLink("https://twitter.com/i/web/status/42");
        // Two media in the post open a chooser dialog whose labels number the video 1 and the
        // photo 2, in the order of a.mp4 and b.png.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, "qual mídia?");
        find(dialog, "🖼 foto 2");
        find(dialog, "🎬 vídeo 1").performClick();
        waitFor(() -> a.step == EditorStep.TRIM);
        assertEquals(new File(a.getCacheDir(), "input_remux.mp4"), a.sourceFile);
        assertEquals(8000L, a.durationMs);
        // With 8000 ms reported, the trim must end at 6 and not at the full length.
        assertEquals(6f, a.trimEnd, 0f);
        find(a.getRootFrame(), "post do x");
    }

    @Test
    public void galleryPickIsCopiedAndLoadedAsFromTheGallery() throws Exception {
        a.secondaryAction();
        // On the SOURCE step the secondary action must open an ACTION_GET_CONTENT picker for a
        // result, which the shadow records.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri uri = Uri.parse("content://com.example.galeria/foto/7");
        byte[] photo = png();
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        // The result is handed straight to onActivityResult, with request code 10 and the
        // registered content URI typed as image/png.
        a.onActivityResult(10, Activity.RESULT_OK, new Intent().setDataAndType(uri, "image/png"));
        waitFor(() -> a.step == EditorStep.FRAME);
        // A gallery pick is copied to input.img, not input.jpg.
        assertEquals(new File(a.getCacheDir(), "input.img"), a.sourceFile);
        assertArrayEquals(photo, Files.readAllBytes(a.sourceFile.toPath()));
        find(a.getRootFrame(), "da galeria");
    }

    // ---- error paths: each shows its message on the SOURCE step ----

    @Test
    public void notALinkAPostWithNoMediaAndAFailedDownloadEachShowTheirMessage() throws Exception {
        openLink("https://example.com/fulano/status/1");
        // A link on another host is refused at once, so the status is read with no waiting.
        assertEquals("isso não parece link de um post do x. confere?", a.statusView.getText().toString());

        // A post folder that holds only a text file has no media to offer.
        post("7", "notes.txt", "sem mídia".getBytes());
        openLink("https://x.com/fulano/status/7");
        assertEquals("não consegui abrir esse link. confere se o post é público?", status());

        EditorActivity.startDownload(a, new MediaItem(server.baseUrl() + "/media/7/sumiu.png"), "i");
        assertEquals("deu ruim aqui. tenta de novo?", status());
        assertTrue(StickerPacks.logBuffer.toString().contains("HTTP 404"));
        assertEquals(EditorStep.SOURCE, a.step);
    }

    // ---- remuxIfNeeded ----

    @Test
    public void remuxRewritesOnlyWhatNeedsItAndPassesUnreadableFilesOn() throws Exception {
        File bad = tmp.newFile("bad.mp4");
        Files.write(bad.toPath(), mp4(30, true));
        // The 30-timescale file with an edit list is rewritten to input_remux.mp4 in the cache.
        // Parsing that output again must report nothing left to change.
        File fixed = EditorActivity.remuxIfNeeded(a, bad);
        assertEquals(new File(a.getCacheDir(), "input_remux.mp4"), fixed);
        assertTrue(StickerPacks.logBuffer.toString().contains("timescale 30→600"));
        assertFalse(Mp4Analyzer.parse(fixed).changed);

        File good = tmp.newFile("good.mp4");
        Files.write(good.toPath(), mp4(600, false));
        // A file that needs no change comes back as the same File.
        assertEquals(good, EditorActivity.remuxIfNeeded(a, good));

        File missing = new File(tmp.getRoot(), "missing.mp4");
        // A file that cannot be read is passed on unchanged and does not throw.
        assertEquals(missing, EditorActivity.remuxIfNeeded(a, missing));

        // the same file with moov written under a 64-bit size header
        byte[] small = mp4(30, true);
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets; moving back
        // 4 lands on the size field of moov.
        int at = new String(small, "ISO-8859-1").lastIndexOf("moov") - 4;
        ByteArrayOutputStream large = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(large);
        // A size of 1 means a 64-bit size follows the type. The header grows from 8 to 16 bytes,
        // so the new size is the old one, small.length - at, plus 8.
        d.write(small, 0, at); d.writeInt(1); d.writeBytes("moov"); d.writeLong(small.length - at + 8);
        // Copies the rest of moov from just after its old 8-byte header.
        d.write(small, at + 8, small.length - at - 8);
        File wide = tmp.newFile("wide.mp4");
        Files.write(wide.toPath(), large.toByteArray());
        EncodeReport report = Mp4Analyzer.parse(wide);
        // Giving report.log as the message shows the analyzer's log on failure. The file with the
        // 64-bit header must still parse and report that it needs a change.
        assertTrue(report.log, report.changed);
    }
}
