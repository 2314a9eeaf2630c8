/*
 * The pack screen's jobs, on packs made with StickerPacks: PackActivity is started with their
 * "id" (it finishes at the licence gate) and the page behind the gate is driven through its own
 * views, dialogs, drag gesture, results and resume check; a stand-in answers WhatsApp's whitelist
 * query.
 */
package br.matheus.figurinhas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.sticker.ui.StickerEmoji;
import app.sticker.ui.StickerPack;
import app.sticker.ui.StickerPacks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recycler.RecyclerView;

/**
 * Builds packs in the shared StickerPacks store, opens PackActivity on one and, since the activity
 * finishes at the licence gate, calls buildPackView itself to get the page. Tests read the page as
 * a flat list of texts, find views by their text or content description, tap them and idle the
 * paused main looper so posted work runs. Outcomes are read back from storage with loadPack rather
 * than from the in-memory pack. Grid tile 0 is the create tile, so tile k holds sticker k-1, and
 * ctl keeps the last opened controller for tests that drive the lifecycle further.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackScreenTest {
    /**
     * ICON is the content description of the tray icon button; AUTHORITY is what the share URIs
     * and the WhatsApp intent are expected to carry.
     */
    static final String ICON = "ícone do pacote. toque pra trocar", AUTHORITY = "br.example.figurinhas.stickercontentprovider";
    /**
     * Sticker i of a pack gets COLORS[i], so pack() can add at most four stickers and centerOfTray
     * can tell which sticker became the icon: the first is red, the second blue, the third green.
     */
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity reads the same singleton, so packs saved here are the ones it shows and its
     * saves are the ones order() reads.
     */
    final StickerPacks packs = StickerPacks.sharedInstance;
    ActivityController<PackActivity> ctl;

    /**
     * A solid 64x64 bitmap compressed at quality 100, so any pixel of the decoded result,
     * including the tray's centre, has that colour.
     */
    static byte[] image(int color, Bitmap.CompressFormat format) {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * Saves an empty pack at version 1 and adds n stickers with the 😀 emoji. It returns a fresh
     * load rather than p, so the version and sticker list match what was stored after every add.
     */
    StickerPack pack(String id, int n) {
        StickerPack p = new StickerPack(id, "bichos", "ana", 1, new ArrayList(), false, null);
        packs.savePack(app, p, false);
        for (int i = 0; i < n; i++, idle(5)) // sticker files are named after the clock
            packs.addSticker(app, p, image(COLORS[i], Bitmap.CompressFormat.WEBP_LOSSLESS), "😀");
        return packs.loadPack(app, id);
    }

    /**
     * The page is built by hand because create() alone stops at the licence gate; the controller
     * is kept in ctl so a test can start and resume it later.
     */
    PackActivity open(StickerPack p) {
        ctl = Robolectric.buildActivity(PackActivity.class, new Intent(app, PackActivity.class).putExtra("id", p.id)).create();
        ctl.get().buildPackView();
        return ctl.get();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due within that time; this
     * also moves SystemClock, which is what separates the clock-based sticker names.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * The list's toString gives the "[a, b, c]" form the assertions compare against.
     */
    static String texts(View v) { List<String> out = new ArrayList<>(); AppStartTest.collectTexts(v, out); return out.toString(); }

    /** The view showing text or described by it, searched under v. */
    static View find(View v, String text) {
        if ((v instanceof TextView && text.equals(((TextView) v).getText().toString())) || text.equals(v.getContentDescription())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Root view of the most recently shown dialog, which is where option lists and confirmations
     * appear.
     */
    static View dialog() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }
    /**
     * The 10 ms idle lets anything the click posted, such as a dialog or a save, run before the
     * next step.
     */
    static void tap(View root, String text) { find(root, text).performClick(); idle(10); }
    static RecyclerView grid(PackActivity a) { return a.getRootFrame().findViewWithTag("grid"); }
    /**
     * The view described by ICON is a group whose first child is the ImageView holding the tray
     * image.
     */
    static Drawable icon(PackActivity a) { return ((ImageView) ((ViewGroup) find(a.getRootFrame(), ICON)).getChildAt(0)).getDrawable(); }

    /**
     * Reloads the pack each time, so it shows the saved order, not the activity's in-memory one.
     */
    List<String> order(String id) {
        List<String> ids = new ArrayList<>();
        for (Object s : packs.loadPack(app, id).stickers) ids.add(((StickerEmoji) s).id);
        return ids;
    }

    /**
     * Decodes the saved tray.png, checks it is 96 px wide and returns its centre pixel, which for
     * a solid source image is that image's colour.
     */
    int centerOfTray(String id) {
        Bitmap tray = BitmapFactory.decodeFile(StickerPacks.packFile(app, id, "tray.png").getPath());
        assertEquals(96, tray.getWidth());
        return tray.getPixel(48, 48);
    }

    @Test
    public void showsThePackWithItsGrid() {
        PackActivity a = open(pack("p1", 2));
        // With 2 stickers the page counts 2 of 30 and still needs one more to reach three; the
        // create tile "+" comes before the two sticker tiles.
        assertEquals("[←, ⋮, 📷, bichos, de ana, ✎, figurinhas, 2/30, falta 1 pra mandar pro whats, dica: segura e arrasta pra "
                + "reordenar, +, 😀, 😀, falta 1 figurinha, adicionar ao whats]", texts(a.getRootFrame()));
        assertEquals(96, icon(a).getIntrinsicWidth()); // tray.png
        RecyclerView rv = grid(a);
        // Child 2 is the second sticker, because child 0 is the create tile.
        ViewGroup tile = (ViewGroup) rv.getChildAt(2);
        assertNotNull(((ImageView) tile.getChildAt(0)).getDrawable());
        tap(rv.getChildAt(0), "criar figurinha");
        assertEquals(EditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tile.performClick();
        assertTrue(texts(dialog()).contains("figurinha 2"));
        // Rebuilding the page drops the reorder hint that the first build showed.
        a.buildPackView();
        assertFalse(texts(a.getRootFrame()).contains("dica"));

        PackActivity empty = open(pack("p0", 0));
        String page = texts(empty.getRootFrame());
        // With no stickers the count asks for three and the empty-grid message appears.
        assertTrue(page, page.contains("faltam 3 pra mandar pro whats") && page.contains("nada por aqui ainda. bora criar a primeira?"));
        // With no stickers there is no tray.png, so the icon falls back to the mascote drawable,
        // compared by its width.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.mascote).getWidth(), icon(empty).getIntrinsicWidth());
    }

    /** Lays the page out, long-presses grid cell (col, row) of the first pair, drags it on, lets go. */
    static void drag(PackActivity a, int... cells) {
        // Without an exact measure and layout the grid would have zero width, every cell size
        // would be 0 and all touches would land at the origin.
        a.getRootFrame().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        a.getRootFrame().layout(0, 0, 320, 2000);
        RecyclerView rv = grid(a);
        int c = rv.getWidth() / 3;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int j = Math.min(i, cells.length - 2);
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, cells[j] * c + c / 2f, cells[j + 1] * c + c / 2f, 0);
            rv.dispatchTouchEvent(e);
            e.recycle();
            idle(i == 0 ? 1000 : 10);
        }
    }

    @Test
    public void draggingATileReordersAndSavesOnRelease() {
        StickerPack p = pack("p1", 4);
        List<String> before = order("p1");
        // Cells: (0,0) is "+", (1,0) sticker 0, (2,0) sticker 1, (0,1) sticker 2. Dragging sticker
        // 0 through (2,0) to (0,1) gives [1, 2, 0, 3], and the version goes up by one for the
        // whole gesture, not once per move.
        drag(open(p), 1, 0, 2, 0, 0, 1);
        assertEquals(List.of(before.get(1), before.get(2), before.get(0), before.get(3)), order("p1"));
        assertEquals(p.version + 1, packs.loadPack(app, "p1").version);
    }

    @Test
    public void editingSavesOnlyWhatChanged() {
        StickerPack p = pack("p1", 1);
        PackActivity a = open(p);
        tap(a.getRootFrame(), "editar nome e autoria");
        ((EditText) find(dialog(), "bichos")).setText(" gatos ");
        tap(dialog(), "pronto");
        StickerPack saved = packs.loadPack(app, "p1");
        assertEquals("gatos|ana|" + (p.version + 1), saved.name + "|" + saved.publisher + "|" + saved.version);
        assertTrue(texts(a.getRootFrame()).contains("gatos"));
        // Confirming again with nothing changed must leave the version where the first edit put
        // it.
        tap(a.getRootFrame(), "editar nome e autoria");
        tap(dialog(), "pronto");
        assertEquals(p.version + 1, packs.loadPack(app, "p1").version);
    }

    @Test
    public void trayIconComesFromGalleryStickerOrDefault() {
        StickerPack p = pack("p1", 2);
        PackActivity a = open(p);
        tap(a.getRootFrame(), ICON);
        tap(dialog(), "escolher da galeria");
        // The gallery pick is started for result with request code 20; the picked URI is then
        // answered with a green PNG and the result is fed back by hand.
        assertEquals(20, shadowOf(a).getNextStartedActivityForResult().requestCode);
        Uri picked = Uri.parse("content://gallery/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image(Color.GREEN, Bitmap.CompressFormat.PNG)));
        a.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Color.GREEN, centerOfTray("p1"));
        // A gallery pick sets published, and the default choice below clears it again.
        assertTrue(packs.loadPack(app, "p1").published);
        assertEquals(p.version + 1, packs.loadPack(app, "p1").version);

        tap(a.getRootFrame(), ICON);
        tap(dialog(), "usar uma figurinha do pacote");
        // "figurinha 2" is the second sticker, blue; the default choice uses the first, red.
        tap(dialog(), "figurinha 2");
        assertEquals(Color.BLUE, centerOfTray("p1"));

        tap(a.getRootFrame(), ICON);
        tap(dialog(), "padrão (1ª figurinha)");
        assertEquals(Color.RED, centerOfTray("p1"));
        assertFalse(packs.loadPack(app, "p1").published);
    }

    /**
     * Opens the options of grid tile tile (tile k is sticker k-1) and taps one choice in the
     * dialog.
     */
    void option(PackActivity a, int tile, String choice) {
        grid(a).getChildAt(tile).performClick();
        tap(dialog(), choice);
    }

    @Test
    public void stickerOptionsEditMoveAndDelete() {
        StickerPack p = pack("p1", 3);
        pack("p2", 0);
        List<String> ids = order("p1");
        PackActivity a = open(p);
        option(a, 1, "editar emojis");
        ((EditText) find(dialog(), "😀")).setText("🐶");
        tap(dialog(), "ok");
        assertEquals("🐶", ((StickerEmoji) packs.loadPack(app, "p1").stickers.get(0)).emojis);
        // "mover pra trás" moves a sticker one place towards the front: tile 2, ids[1], ends up
        // first.
        option(a, 2, "mover pra trás");
        assertEquals(List.of(ids.get(1), ids.get(0), ids.get(2)), order("p1"));
        // Tile 1 now holds ids[1]; "mover pra frente" moves it one place towards the end,
        // restoring the order.
        option(a, 1, "mover pra frente");
        assertEquals(ids, order("p1"));
        option(a, 3, "usar como ícone");
        assertEquals(Color.GREEN, centerOfTray("p1"));
        option(a, 3, "mover pra outro pacote");
        // The target list shows each other pack as its name and count; p2 has the same name and 0
        // of 30.
        tap(dialog(), "bichos (0/30)");
        assertEquals(List.of(ids.get(2)), order("p2"));
        assertEquals(ids.subList(0, 2), order("p1"));
        option(a, 2, "apagar");
        tap(dialog(), "apagar");
        assertEquals(ids.subList(0, 1), order("p1"));
        // Deleting also removes the sticker's file from the pack folder.
        assertFalse(StickerPacks.packFile(app, "p1", ids.get(1)).exists());
    }

    @Test
    public void nothingMovesPastTheEndsOfTheList() {
        StickerPack p = pack("p1", 3);
        List<String> ids = order("p1");
        PackActivity a = open(p);
        // The first sticker cannot move back and the last one cannot move forward, so both taps
        // and both drags leave the order and the version unchanged.
        option(a, 1, "mover pra trás");
        option(a, 3, "mover pra frente");
        drag(a, 0, 0, 2, 0); // the "+" tile doesn't lift
        drag(a, 1, 0, 0, 0); // nor does a sticker pass it
        assertEquals(ids, order("p1"));
        assertEquals(p.version, packs.loadPack(app, "p1").version);
    }

    @Test
    public void packOptionsShareAndDeleteReturningTheId() {
        StickerPack p = pack("p1", 2);
        PackActivity a = open(p);
        tap(a.getRootFrame(), "opções do pacote");
        tap(dialog(), "compartilhar pacote");
        // The started activity is a chooser wrapping the real SEND_MULTIPLE intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each sticker is shared as a content URI of this app's provider under
        // stickers_asset/<pack id>/<sticker id>.
        assertEquals("content://" + AUTHORITY + "/stickers_asset/p1/" + order("p1").get(1), uris.get(1).toString());
        // The URIs are also placed in ClipData, one item per sticker, with a read grant so the
        // receiver can open them.
        assertEquals(2, send.getClipData().getItemCount());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tap(a.getRootFrame(), "opções do pacote");
        tap(dialog(), "apagar pacote");
        tap(dialog(), "apagar");
        // Deleting finishes with RESULT_OK, carrying the pack's id and name so the caller can
        // report it.
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("p1|bichos", result.getStringExtra("deleted") + "|" + result.getStringExtra("name"));
        // The pack is moved into a trash folder in the files dir rather than erased, and can no
        // longer be loaded.
        assertTrue(new File(app.getFilesDir(), "trash/p1/meta.json").exists());
        assertNull(packs.loadPack(app, "p1"));
    }

    /**
     * Sets the two inputs of the bottom bar directly, redraws it and returns its texts followed by
     * whether its last view is enabled.
     */
    String bar(PackActivity a, Boolean added, Integer sent) {
        a.whatsAppAdded = added;
        a.pack.originalVersion = sent;
        a.updateWhatsAppButton();
        View last = a.getBottomBar().getChildAt(a.getBottomBar().getChildCount() - 1);
        return texts(a.getBottomBar()) + last.isEnabled();
    }

    @Test
    public void bottomBarHasFourStates() {
        // Four states: fewer than three stickers shows the count and disables the button; never
        // sent offers adding; an added pack with no recorded version, or a recorded version older
        // than the current one, offers updating; added at the current version shows done and
        // disables it.
        assertEquals("[falta 1 figurinha, adicionar ao whats]false", bar(open(pack("p0", 2)), null, null));
        PackActivity a = open(pack("p1", 3));
        int v = a.pack.version;
        assertEquals("[adicionar ao whats]true", bar(a, null, null));
        assertEquals("[atualizar no whats]true", bar(a, false, v - 1));
        assertEquals("[atualizar no whats]true", bar(a, true, null));
        assertEquals("[já tá no whats ✓]false", bar(a, true, v));
    }

    @Test
    public void addingToWhatsAppSendsThePackAndReadsTheResult() {
        StickerPack p = pack("p1", 3);
        PackActivity a = open(p);
        tap(a.getBottomBar(), "adicionar ao whats");
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // The pack is sent with request code 200 and the id, authority and name extras WhatsApp
        // reads.
        assertEquals(200, sent.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals("p1|" + AUTHORITY + "|bichos", sent.intent.getStringExtra("sticker_pack_id") + "|"
                + sent.intent.getStringExtra("sticker_pack_authority") + "|" + sent.intent.getStringExtra("sticker_pack_name"));
        // RESULT_OK records the current version as originalVersion; a cancel with validation_error
        // shows WhatsApp's reason in a toast.
        a.onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(Integer.valueOf(p.version), packs.loadPack(app, "p1").originalVersion);
        assertEquals("foi pro whats! agora é só usar", ShadowToast.getTextOfLatestToast());
        a.onActivityResult(200, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "sem ícone"));
        assertEquals("o whats recusou: sem ícone", ShadowToast.getTextOfLatestToast());

        // With activity checking on, an intent no installed activity handles throws
        // ActivityNotFoundException, which the page must turn into a toast.
        shadowOf(app).checkActivities(true);
        tap(open(pack("p2", 3)).getBottomBar(), "adicionar ao whats");
        assertEquals("não achei o whats nesse celular", ShadowToast.getTextOfLatestToast());
    }

    /** Stand-in for WhatsApp's whitelist provider: every pack of this app's provider is in. */
    public static class Whitelist extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers a one-column "result" cursor holding 1 when the authority query parameter equals
         * AUTHORITY and 0 otherwise; every other argument is ignored.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"result"});
            c.addRow(new Object[]{AUTHORITY.equals(uri.getQueryParameter("authority")) ? 1 : 0});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void resumeAsksWhatsAppWhetherThePackIsIn() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        Robolectric.setupContentProvider(Whitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        StickerPack p = pack("p1", 3);
        PackActivity a = open(p);
        ctl.start().resume();
        // The whitelist check finishes on another thread, so this polls up to 500 times, about 5
        // s, sleeping real time and idling the looper so the posted result is applied.
        for (int i = 0; i < 500 && a.whatsAppAdded == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(Boolean.TRUE, a.whatsAppAdded);
        // Being found in WhatsApp records the current version as sent, so the bar shows done.
        assertEquals(Integer.valueOf(p.version), packs.loadPack(app, "p1").originalVersion);
        assertEquals("[já tá no whats ✓]", texts(a.getBottomBar()));

        Intent gone = new Intent(app, PackActivity.class).putExtra("id", "apagado");
        // An id with no saved pack leaves pack null, and the activity must still get through
        // create, start and resume.
        assertNull(Robolectric.buildActivity(PackActivity.class, gone).create().start().resume().get().pack); // no crash
    }
}
