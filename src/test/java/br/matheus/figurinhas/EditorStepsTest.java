/*
 * The editor's steps after a source is loaded, driven behind the licence gate on media the test
 * makes: a drawn PNG, and a "video" whose duration and frames go to Robolectric's
 * MediaMetadataRetriever shadow. Covers trimming (preview, thumbnails, range limits, swapping the
 * media), framing (frame at the trim start, square crop by drag and slider), the WebP export read
 * back from cacheDir/share, emojis, saving to a pack, sharing and closing.
 */
package br.matheus.figurinhas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import app.sticker.ui.*;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStepsTest {

    /**
     * Each test gets its own freshly created EditorActivity, which is not started or resumed. The
     * helpers below put their media in its cacheDir.
     */
    private final EditorActivity a = Robolectric.buildActivity(EditorActivity.class).create().get();

    /**
     * Returns a w×h ARGB_8888 bitmap filled with a single colour. It serves as a fake video frame,
     * a thumbnail and the photo's content.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    // a "video": its duration, a frame every 100 ms and the 8 timeline thumbnails
    private File video(int durationMs) throws Exception {
        File f = new File(a.getCacheDir(), "clip.mp4");
        // These four bytes only make a file exist at the path. Duration, frames and thumbnails all
        // come from the shadow registrations keyed by the absolute path.
        Files.write(f.toPath(), new byte[] {0, 0, 0, 8});
        String path = f.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // Frames are keyed in microseconds, one every 100 ms. A 2000 ms clip registers 20 of them,
        // from 0 to 1900 ms. Only the one at 500 ms is red, so a test can tell that frame apart
        // from the others.
        for (int ms = 0; ms < durationMs; ms += 100) {
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000L, solid(64, 36, ms == 500 ? Color.RED : Color.BLUE));
        }
        // Thumbnail k is keyed at durationMs*1000*k/8 + 1 µs with a 160×160 size. For 2000 ms that
        // gives 1, 250001, 500001, … up to 1750001 µs.
        for (int k = 0; k < 8; k++) {
            ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path),
                    durationMs * 1000L * k / 8 + 1, 160, 160, solid(16, 9, Color.GREEN));
        }
        return f;
    }

    private File photo() throws Exception {
        File f = new File(a.getCacheDir(), "foto.png");
        solid(400, 200, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f;
    }

    /**
     * Puts the activity back on SOURCE before loading, so every test enters the editor the same
     * way.
     */
    private void load(File f, boolean isVideo) {
        a.showStep(EditorStep.SOURCE);
        a.loadSource(f, isVideo, "post do x", false);
    }

    /**
     * Loops until done returns true. Each pass idles the main looper so posted callbacks run, then
     * sleeps 10 ms so background work can progress. After 60 s (60_000_000_000 ns) the assertion
     * fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File exported() throws Exception {
        // An export counts as finished only when both flags are clear and outputFile is set.
        // Reading outputFile earlier could give null.
        waitFor(() -> !a.exporting && !a.taskRunning && a.outputFile != null);
        return a.outputFile;
    }

    /**
     * Collects v and every descendant that is an instance of type, depth-first with the parent
     * before its children. For a view that is not a ViewGroup the loop condition is false at once.
     */
    private static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Throws IndexOutOfBoundsException when nothing matches, which fails the test.
        return all(v, type).get(0);
    }

    private static List<String> texts(View root) {
        // Buttons and EditTexts extend TextView, so they are included. The order matches all(), so
        // an index in this list picks the same view there.
        return all(root, TextView.class).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    private static void click(View root, String text) {
        // Clicks the first TextView whose text equals text exactly. With no match, indexOf gives
        // -1 and get throws.
        all(root, TextView.class).get(texts(root).indexOf(text)).performClick();
    }

    private static View dialog() {
        // Always the most recently shown dialog, so after a click that opens a new dialog this
        // already points at the new one.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // RIFF/WEBP with a 512x512 VP8X canvas (sizes stored minus one); returns the number of ANMF frames
    private static int frames(byte[] w) {
        // WebP sizes and canvas fields are little-endian.
        ByteBuffer b = ByteBuffer.wrap(w).order(ByteOrder.LITTLE_ENDIAN);
        // Expects "RIFF" at bytes 0–3, then "WEBP" and the first chunk tag "VP8X" at bytes 8–15.
        assertEquals("RIFF WEBPVP8X", new String(w, 0, 4) + " " + new String(w, 8, 8));
        // Bytes 24–29 hold width-1 and height-1 as two 24-bit fields. Reading 8 bytes and keeping
        // the low 48 bits puts width-1 in bits 0–23 and height-1 in bits 24–47. So 511 | 511<<24
        // means a 512×512 canvas.
        assertEquals(511 | 511L << 24, b.getLong(24) & 0xFFFFFFFFFFFFL);
        int n = 0;
        // Walks the top-level chunks from offset 12. Each chunk takes an 8-byte header plus its
        // payload padded to an even length: a 10-byte VP8X at 12 moves q to 30. Data nested inside
        // each ANMF is skipped as part of its size, so only frames are counted.
        for (int q = 12, size; q + 8 <= w.length; q += 8 + size + (size & 1)) {
            if (new String(w, q, 4).equals("ANMF")) n++;
            size = b.getInt(q + 4);
        }
        return n;
    }

    @Test
    public void trimPreviewsThumbnailsAndRangeThenSwapsMedia() throws Exception {
        File clip = video(2000);
        load(clip, true);
        assertEquals(EditorStep.TRIM, a.step);
        // A 2000 ms clip starts fully selected, with trimEnd at 2 s.
        assertEquals(2f, a.trimEnd, 0f);
        VideoView vv = first(a.stepBox, VideoView.class);
        assertEquals(clip.getAbsolutePath(), shadowOf(vv).getVideoPath());

        MediaPlayer mp = new MediaPlayer();
        // The shadow player needs media info for the data source before prepare(). The test then
        // calls the VideoView's prepared listener by hand, which gives this player to the
        // activity, as assertSame checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        mp.setDataSource(clip.getAbsolutePath());
        mp.prepare();
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        assertSame(mp, a.mediaPlayer);
        waitFor(() -> vv.isPlaying());

        // The 8 ImageViews in the trim step are the timeline thumbnails. Their drawables appear
        // only later, hence the wait.
        List<ImageView> thumbs = all(a.stepBox, ImageView.class);
        assertEquals(8, thumbs.size());
        waitFor(() -> thumbs.stream().allMatch(iv -> iv.getDrawable() != null));

        // The last argument marks the change as coming from the user. The new range is then copied
        // into trimStart and trimEnd.
        first(a.stepBox, RangeSeekBar.class).setRange(0.5f, 1.7f, true);
        assertEquals(0.5f, a.trimStart, 0f);
        assertEquals(1.7f, a.trimEnd, 0.001f);
        // After playback completes the preview is expected back at the trim start: 0.5 s becomes
        // position 500 ms.
        shadowOf(vv).getOnCompletionListener().onCompletion(mp);
        waitFor(() -> mp.getCurrentPosition() == 500);

        // Swapping the media asks for confirmation. Confirming goes back to SOURCE and clears
        // sourceFile.
        click(a.getBottomBar(), "trocar mídia");
        click(dialog(), "trocar");
        assertEquals(EditorStep.SOURCE, a.step);
        assertNull(a.sourceFile);
    }

    @Test
    public void trimBarKeepsHalfASecondUpToSixSeconds() throws Exception {
        load(video(10_000), true);
        // A 10 s clip starts with its end capped at 6 s.
        assertEquals(6f, a.trimEnd, 0f);
        RangeSeekBar bar = first(a.stepBox, RangeSeekBar.class);
        // Cases traced below: 2–2.2 s widens to the 0.5 s minimum, so the end is 2.5. 1–9 s
        // exceeds 6 s, so the start moves to 9-6 = 3. 8–12 clamps the end to the 10 s duration. A
        // start of -1 clamps to 0.
        bar.setRange(2f, 2.2f, true);
        assertEquals(2.5f, a.trimEnd, 0.001f);
        bar.setRange(1f, 9f, true);
        assertEquals(3f, a.trimStart, 0.001f);
        bar.setRange(8f, 12f, true);
        assertEquals(10f, a.trimEnd, 0f);
        bar.setRange(-1f, 2f, true);
        assertEquals(0f, a.trimStart, 0f);
        bar.performAccessibilityAction(8192, null); // a step back from 0 keeps the range
        assertEquals(0f, a.trimStart, 0f);
        assertEquals(2f, a.trimEnd, 0f);
    }

    @Test
    public void frameStartsAtTrimStartAndMovesTheSquare() throws Exception {
        load(video(2000), true);
        // A 0.5 s trim start falls on the red frame registered at 500 ms. A red pixel therefore
        // shows the frame was read at the trim start.
        first(a.stepBox, RangeSeekBar.class).setRange(0.5f, 1.5f, true);
        click(a.getBottomBar(), "próximo");
        assertEquals(EditorStep.FRAME, a.step);
        waitFor(() -> a.frameBitmap != null);
        assertEquals(Color.RED, a.frameBitmap.getPixel(10, 10));

        click(a.stepBox, "quadrada");
        // The square crop starts centred at 0.5.
        assertEquals(0.5f, a.squareCropPos, 0f);
        ImageView preview = first(a.stepBox, ImageView.class);
        assertNotNull(preview.getDrawable());
        // The preview is laid out 400×300 so touch coordinates land inside it. Dragging 80 px to
        // the left, from x 300 to 220, moves the position from 0.5 to 0.8.
        preview.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 220, 100, 0));
        assertEquals(0.8f, a.squareCropPos, 0.001f);
        SeekBar slider = first(a.stepBox, SeekBar.class);
        // The slider shows the position in percent (0.8 → 80). A user change to 20 sets 0.2.
        assertEquals(80, slider.getProgress());
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 20, true);
        assertEquals(0.2f, a.squareCropPos, 0.001f);

        click(a.stepBox, "inteira");
        assertNull(a.squareCropPos);
    }

    @Test
    public void unreadableImageShowsTheError() throws Exception {
        // Three bytes do not decode as an image. The failure is reported in a toast, which the
        // wait polls for.
        File bad = new File(a.getCacheDir(), "bad.img");
        Files.write(bad.toPath(), new byte[] {1, 2, 3});
        load(bad, false);
        waitFor(() -> "não consegui abrir essa imagem. tenta outra?".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reviewExportsTheTrimmedSpanAsAnimatedWebp() throws Exception {
        load(video(2000), true);
        // A 0–1 s range, then two steps forward, reaches REVIEW. The export then starts without
        // any further click.
        first(a.stepBox, RangeSeekBar.class).setRange(0f, 1f, true);
        click(a.getBottomBar(), "próximo");
        click(a.getBottomBar(), "próximo");
        assertEquals(EditorStep.REVIEW, a.step);
        File out = exported();
        assertEquals(new File(a.getCacheDir(), "share"), out.getParentFile());
        // The 1 s span is expected to give 10 ANMF frames, and the file lands in cacheDir/share.
        assertEquals(10, frames(Files.readAllBytes(out.toPath())));
        // detailText still holds the progress label, while the view tagged "detail" shows the
        // finished text.
        assertEquals("montando a figurinha", a.detailText);
        assertTrue(((TextView) a.stepBox.findViewWithTag("detail")).getText().toString().startsWith("pronta ✦"));
    }

    @Test
    public void photoExportsOneFrameAndAChangedCropExportsAgain() throws Exception {
        load(photo(), false);
        // From a photo, one step forward is enough to produce an export, with a single frame.
        click(a.getBottomBar(), "próximo");
        byte[] whole = Files.readAllBytes(exported().toPath());
        assertEquals(1, frames(whole));
        // The key is kept so the test can show that a changed crop yields a new key and different
        // bytes.
        String key = a.outputKey;

        click(a.getRootFrame(), "enquadrar");
        click(a.stepBox, "quadrada");
        click(a.getBottomBar(), "próximo");
        // Leaving the frame step with a changed crop starts a new export at once.
        assertTrue(a.exporting);
        byte[] square = Files.readAllBytes(exported().toPath());
        assertEquals(1, frames(square));
        assertNotEquals(key, a.outputKey);
        assertFalse(Arrays.equals(whole, square));
    }

    @Test
    public void emojisStayThreeAndDistinct() throws Exception {
        load(photo(), false);
        click(a.getBottomBar(), "próximo");
        exported();
        // Typed emojis are split and duplicates dropped, so three typed become two.
        click(a.stepBox, "+");
        first(dialog(), EditText.class).setText("🐶🐶🔥");
        click(dialog(), "ok");
        assertEquals(Arrays.asList("🐶", "🔥"), a.emojis);
        // Tapping an emoji that is not chosen adds it; tapping a chosen one removes it.
        click(a.stepBox, "😂");
        click(a.stepBox, "🐶");
        assertEquals(Arrays.asList("🔥", "😂"), a.emojis);
        click(a.stepBox, "+");
        // At most three are kept. 🔥 and 😂 plus the typed 😂🎉💀 give 🔥😂🎉: the repeat is ignored and 💀
        // is dropped.
        first(dialog(), EditText.class).setText("😂🎉💀");
        click(dialog(), "ok");
        assertEquals(Arrays.asList("🔥", "😂", "🎉"), a.emojis);
    }

    @Test
    public void savesToAnExistingOrANewPack() throws Exception {
        // One empty pack and a stored publisher are set up. The save dialog lists the pack as name
        // · count/30.
        StickerPacks.sharedInstance.savePack(a, new StickerPack("pack1", "meus", "eu", 0, null, false, 120), false);
        a.getSharedPreferences("prefs", 0).edit().putString("publisher", "ana").apply();
        load(photo(), false);
        click(a.getBottomBar(), "próximo");
        exported();
        // The emoji is put straight into the list so the saved sticker has one.
        a.emojis.add("🔥");

        click(a.getBottomBar(), "salvar no pacote");
        click(dialog(), "meus  ·  0/30");
        // Saving writes one single-frame .webp into the pack's directory and records its emoji in
        // the pack.
        File[] files = StickerPacks.packDir(a, "pack1").listFiles((d, n) -> n.endsWith(".webp"));
        assertEquals(1, files.length);
        assertEquals(1, frames(Files.readAllBytes(files[0].toPath())));
        StickerPack saved = StickerPacks.sharedInstance.loadPack(a, "pack1");
        assertEquals("🔥", ((StickerEmoji) saved.stickers.get(0)).emojis);
        assertTrue(texts(dialog()).contains("salvou! ✦"));
        click(dialog(), "ver pacote");
        // "ver pacote" opens PackActivity with the pack's id.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pack1", open.getStringExtra("id"));

        click(a.getBottomBar(), "salvar no pacote");
        // A pack created from the save dialog, pack2, already holds the sticker.
        click(dialog(), "＋ novo pacote");
        click(dialog(), "criar pacote");
        assertEquals(1, StickerPacks.sharedInstance.loadPack(a, "pack2").stickers.size());
        click(dialog(), "fazer outra");
        assertEquals(EditorStep.SOURCE, a.step);
    }

    @Test
    public void aFullPackIsNotOfferedAndRefused() throws Exception {
        ArrayList<StickerEmoji> thirty = new ArrayList<>();
        for (int i = 0; i < 30; i++) thirty.add(new StickerEmoji("s" + i + ".webp", "😂"));
        StickerPack full = new StickerPack("pack1", "cheio", "eu", 1, thirty, true, 0);
        StickerPacks.sharedInstance.savePack(a, full, false);
        // A one-byte file is written for each of the 30 stickers, so the pack's files exist on
        // disk.
        for (StickerEmoji s : thirty) Files.write(StickerPacks.packFile(a, "pack1", s.id).toPath(), new byte[] {0});
        load(photo(), false);
        click(a.getBottomBar(), "próximo");
        exported();
        click(a.getBottomBar(), "salvar no pacote");
        // Skipping the first text, the full pack is not listed: the new-pack entry and cancel come
        // right after.
        assertEquals(Arrays.asList("＋ novo pacote", "cancelar"), texts(dialog()).subList(1, 3));
        // Saving into the full pack directly is refused with a toast.
        EditorActivity.saveSticker(a, full);
        assertEquals("pacote cheio (30)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheStickerThroughTheProvider() throws Exception {
        load(photo(), false);
        click(a.getBottomBar(), "próximo");
        File out = exported();
        click(a.getBottomBar(), "compartilhar");
        // The started intent carries the SEND intent as EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI under share/ named after the exported file, with read
        // permission granted.
        assertEquals(Uri.parse("content://br.example.figurinhas.stickercontentprovider/share/" + out.getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backClosesTheEditor() throws Exception {
        load(photo(), false);
        // Waiting for frameBitmap means loading has finished before back is pressed.
        waitFor(() -> a.frameBitmap != null);
        // The Activity's mFinished field is set false by reflection, so isFinishing reflects only
        // the back click.
        ReflectionHelpers.setField(android.app.Activity.class, a, "mFinished", false);
        click(a.getRootFrame(), "←");
        assertTrue(a.isFinishing());
    }
}
