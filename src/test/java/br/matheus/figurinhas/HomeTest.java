/*
 * The home screen's jobs, driven behind the licence gate on a created MainActivity: the pack list
 * with its summaries, icons and empty state; the copied-link card; the editor and new-pack buttons;
 * the first-run terms notice and name prompt; the undo bar of a deleted pack; the purchase dialog
 * with its long-press test error; and the bug-report mail.
 */
package br.matheus.figurinhas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.sticker.ui.StickerPack;
import app.sticker.ui.StickerPacks;
import app.sticker.ui.OnboardingTask;
import io.sentry.config.a_2;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Recreated before each test by home().
     */
    MainActivity a;

    @Before
    public void home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        a = c.get();
        // After create() the gate has started an activity and marked this one finishing. Both are
        // cleared so tests see only their own effects.
        shadowOf(a).resetIsFinishing();
        shadowOf(a).getNextStartedActivity(); // the gate's ActivationActivity
        c.start().resume().visible(); // resume builds the home
    }

    /**
     * Moves the main looper's clock forward by seconds and runs what falls due. idle(0) runs only
     * what is due now.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search for the first view whose content description equals s, or a TextView
     * whose text equals s. Returns null when none matches.
     */
    static View find(View v, String s) {
        if (s.equals(v.getContentDescription()) || v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Appends to out and returns it, so each caller passes a fresh list.
     */
    static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    View screen() { return a.getRootFrame(); }
    View dialog() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }
    /**
     * The icon of a pack row is its first child.
     */
    static ImageView icon(View row) { return (ImageView) ((ViewGroup) row).getChildAt(0); }
    static boolean has(View root, String s) { return find(root, s) != null; }
    /**
     * The i-th EditText of the latest dialog, in tree order.
     */
    EditText field(int i) { return all(dialog(), EditText.class, new ArrayList<>()).get(i); }
    void tap(View root, String s) { find(root, s).performClick(); }
    Intent started() { return shadowOf(a).getNextStartedActivity(); }
    SharedPreferences prefs() { return a.getSharedPreferences("prefs", 0); }

    /**
     * Saves an empty pack, then adds stickers one at a time, each with one byte and one emoji.
     */
    StickerPack pack(String id, String name, int stickers) throws Exception {
        StickerPack p = new StickerPack(id, name, "ana", 1, new ArrayList(), false, 120);
        StickerPacks.sharedInstance.savePack(a, p, false);
        for (int i = 0; i < stickers; i++) {
            StickerPacks.sharedInstance.addSticker(a, p, new byte[]{1}, "😀");
            Thread.sleep(2); // sticker files are named by the millisecond
        }
        return p;
    }

    @Test
    public void listsPacksWithSummaryAndIconOrTheEmptyCard() throws Exception {
        // With no packs the empty card shows.
        assertTrue(has(screen(), "nada por aqui ainda"));
        // Only pack1 gets a 40×40 tray icon. buildHome re-reads the packs after these changes on
        // disk.
        StickerPacks.sharedInstance.setTrayIcon(a, pack("pack1", "gatos", 1), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        pack("pack2", "cachorros", 3);
        pack("pack3", "vazio", 0);
        a.buildHome();
        assertNull(find(screen(), "nada por aqui ainda"));
        // Rows are found by a content description holding the name, the count and a hint. It is
        // singular at 1 and plural at 0 and 3.
        View gatos = find(screen(), "pacote gatos, 1 figurinha. toque pra abrir");
        View cachorros = find(screen(), "pacote cachorros, 3 figurinhas. toque pra abrir");
        assertTrue(has(gatos, "gatos") && has(gatos, "1 figurinha") && has(cachorros, "3 figurinhas"));
        assertTrue(has(screen(), "pacote vazio, 0 figurinhas. toque pra abrir"));
        // The 40 px icon is shown 96 px wide. A pack without an icon shows the mascot drawable.
        assertEquals(96, ((BitmapDrawable) icon(gatos).getDrawable()).getBitmap().getWidth());
        assertSame(a.getDrawable(R.drawable.mascote).getConstantState(),
                icon(cachorros).getDrawable().getConstantState());
        // Tapping a row opens PackActivity with that pack's id.
        cachorros.performClick();
        Intent open = started();
        assertEquals(PackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pack2", open.getStringExtra("id"));
    }

    @Test
    public void copiedPostLinkShowsTheCardAndOtherTextDoesNot() {
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        clip.setPrimaryClip(ClipData.newPlainText("", "https://x.com/user/status/123"));
        // Regaining focus re-reads the clipboard. A post link shows the card, and "usar" opens the
        // editor in link mode with that link.
        a.onWindowFocusChanged(true);
        assertTrue(has(screen(), "achei um link copiado. usar esse?"));
        tap(screen(), "usar");
        Intent editor = started();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("link", editor.getStringExtra("mode"));
        assertEquals("https://x.com/user/status/123", editor.getStringExtra("link"));

        clip.setPrimaryClip(ClipData.newPlainText("", "oi, tudo bem?"));
        // Ordinary text clears copiedLink and removes the card.
        a.onWindowFocusChanged(true);
        assertNull(a.copiedLink);
        assertNull(find(screen(), "achei um link copiado. usar esse?"));
    }

    @Test
    public void pasteLinkAndGalleryOpenTheEditor() {
        // Pasting opens the editor in link mode with no link extra. The gallery button uses
        // gallery mode.
        tap(screen(), "＋ colar link");
        Intent link = started();
        assertEquals(EditorActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("link", link.getStringExtra("mode"));
        assertNull(link.getStringExtra("link"));
        tap(screen(), "▣ da galeria");
        assertEquals("gallery", started().getStringExtra("mode"));
    }

    @Test
    public void newPackAsksTheNameFirstThenCreatesAndOpensThePack() {
        // With no stored publisher the name is asked first.
        tap(screen(), "criar pacote novo");
        assertTrue(has(dialog(), "como te chamam?"));
        field(0).setText("Ana");
        tap(dialog(), "salvar");
        // idle(0) runs the posted step, so field(0) then belongs to the new-pack dialog. That
        // dialog is pre-filled from the saved name.
        idle(0);
        assertEquals("Ana", prefs().getString("publisher", null));
        assertEquals("figurinhas de Ana", field(0).getText().toString());
        tap(dialog(), "criar pacote");
        StickerPack made = StickerPacks.sharedInstance.loadPack(a, "pack1");
        assertEquals("figurinhas de Ana", made.name);
        assertEquals("Ana", made.publisher);
        Intent open = started();
        assertEquals(PackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pack1", open.getStringExtra("id"));
    }

    @Test
    public void skippedNameIsNotStoredAndIsNotAskedAgain() {
        tap(screen(), "criar pacote novo");
        // Skipping pre-fills a default name, leaves the second field empty and stores no
        // publisher. The pack then uses "eu", and the next creation opens the new-pack dialog
        // directly.
        tap(dialog(), "pular");
        idle(0);
        assertEquals("minhas figurinhas", field(0).getText().toString());
        assertEquals("", field(1).getText().toString());
        tap(dialog(), "criar pacote");
        assertFalse(prefs().contains("publisher"));
        assertEquals("eu", StickerPacks.sharedInstance.loadPack(a, "pack1").publisher);
        tap(screen(), "criar pacote novo");
        assertTrue(has(dialog(), "novo pacote"));
    }

    @Test
    public void firstRunShowsTheTermsThenAsksTheName() {
        // Runs the first-run task at once on this activity.
        new OnboardingTask(14, a).run();
        assertTrue(has(dialog(), "antes de começar ✦"));
        // Each link opens its page through an intent with that URL.
        tap(dialog(), "ler os termos de uso");
        assertEquals("https://obrigada-pela-figurinha.example/termos", started().getDataString());
        tap(dialog(), "ler a política de privacidade");
        assertEquals("https://obrigada-pela-figurinha.example/privacidade", started().getDataString());
        // Accepting stores the flag and then asks for the name.
        tap(dialog(), "combinado");
        idle(0);
        assertTrue(prefs().getBoolean("legalAccepted_2026_10_13", false));
        assertTrue(has(dialog(), "como te chamam?"));
        // The name is trimmed before it is stored: "  Bia " becomes "Bia".
        field(0).setText("  Bia ");
        tap(dialog(), "salvar");
        idle(0);
        assertEquals("Bia", prefs().getString("publisher", null));
    }

    /**
     * Builds a deletion: the pack moves from packs/ into trash/, and result 30 names it. That
     * brings up the undo bar. Returns the trash path.
     */
    File deleted() throws Exception {
        pack("pack1", "gatos", 1);
        File trash = new File(a.getFilesDir(), "trash/pack1");
        trash.getParentFile().mkdirs();
        assertTrue(new File(a.getFilesDir(), "packs/pack1").renameTo(trash));
        a.buildHome();
        a.onActivityResult(30, Activity.RESULT_OK, new Intent().putExtra("deleted", "pack1").putExtra("name", "gatos"));
        assertTrue(has(screen(), "“gatos” apagado"));
        return trash;
    }

    @Test
    public void undoRestoresThePackAndTheTimeoutThenDoesNothing() throws Exception {
        File trash = deleted();
        // Undo moves the pack back out of trash, removes the bar and shows the row again.
        tap(screen(), "desfazer");
        assertFalse(trash.exists());
        assertNull(find(screen(), "“gatos” apagado"));
        assertTrue(has(screen(), "pacote gatos, 1 figurinha. toque pra abrir"));
        // A second trash entry created after the undo is still there once the 6 s pass, so undo
        // stops the trash from being emptied.
        File other = new File(trash.getParentFile(), "pack9");
        other.mkdirs();
        idle(6);
        assertTrue(other.exists());
    }

    @Test
    public void withoutUndoTheBarGoesAfterSixSecondsAndTheTrashIsEmptied() throws Exception {
        File trash = deleted();
        // The bar stays at 5 s and is gone at 6 s. Only then is the trash folder emptied.
        idle(5);
        assertTrue(has(screen(), "“gatos” apagado"));
        idle(1);
        assertNull(find(screen(), "“gatos” apagado"));
        assertFalse(trash.exists());
        assertEquals(0, trash.getParentFile().list().length);
    }

    @Test
    public void aboutThePurchaseShowsTheOrderWithCopyAndTheDeviceCode() {
        // With paidOrder stored, the dialog shows the order number and the device code. Copying
        // puts the order number in the clipboard and shows a confirmation.
        prefs().edit().putString("paidOrder", "PED-42").apply();
        tap(screen(), "sobre a compra");
        assertTrue(has(dialog(), "número do pedido"));
        assertTrue(has(dialog(), "PED-42"));
        assertTrue(has(dialog(), "código do aparelho: " + a_2.r(a)));
        tap(dialog(), "copiar");
        assertEquals("PED-42", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(has(screen(), "número copiado ✦"));
    }

    @Test
    public void aboutThePurchaseFallsBackToTheGiftCodeThenToTheNote() {
        // Without a paid order the gift code is shown. Without either, a note starting "esse
        // aparelho foi liberado antes" appears instead.
        prefs().edit().putString("giftCode", "PRESENTE1").apply();
        tap(screen(), "sobre a compra");
        assertTrue(has(dialog(), "seu código de presente"));
        prefs().edit().remove("giftCode").apply();
        tap(screen(), "sobre a compra");
        assertNull(find(dialog(), "seu código de presente"));
        assertTrue(all(dialog(), TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> t.getText().toString().startsWith("esse aparelho foi liberado antes")));
    }

    @Test
    public void holdingAboutFiveSecondsSendsTheTestError() throws Exception {
        View about = screen().findViewWithTag("aboutBtn");
        // A 4 s hold then release counts as a tap. No error message appears and the about dialog
        // opens, making one dialog shown.
        about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(4);
        about.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(2);
        assertNull(find(screen(), "erro de teste enviado ✦"));
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // a short press is a tap

        about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After a 5 s hold the error message is expected. It is polled for up to 500 × 10 ms,
        // since it may appear only after background work.
        idle(5);
        for (int i = 0; i < 500 && find(screen(), "erro de teste enviado ✦") == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(has(screen(), "erro de teste enviado ✦"));
        // Releasing after the long hold opens no second dialog, so the count stays 1.
        about.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bugReportStartsTheMailOrShowsTheAddress() {
        tap(screen(), "achou um bug?");
        // The first tap starts a SENDTO mailto intent with one recipient.
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"oi@stickerapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // From here Robolectric starts only intents an activity can resolve. The second tap then
        // finds no mail app and shows the address on screen instead.
        shadowOf(a.getApplication()).checkActivities(true);
        tap(screen(), "achou um bug?");
        assertTrue(has(screen(), "não achei app de e-mail. manda pra oi@stickerapp.example ✦"));
    }
}
