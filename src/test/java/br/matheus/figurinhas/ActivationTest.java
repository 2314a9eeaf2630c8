/*
 * The licence gate and the activation screen, driven from behind the gate (no licence key exists):
 * redirect and launchNext, device code, key refusals, pix against the StandInServer, the poll's
 * status branches (an in-test server answering the order as its status), dialogs, help and terms.
 */
package br.matheus.figurinhas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.sticker.ui.BackgroundTask;
import br.matheus.figurinhas.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;
import io.sentry.config.a_2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric, so activities, dialogs, toasts, the clipboard and the main looper are
 * simulated in-process. Threads that the screen starts are real threads, which is why results are
 * awaited with waitFor and not read at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Gives startStandIn a fresh folder in each test for the StandInServer to serve from, and
     * JUnit deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same "prefs" store that the screen writes ("license", "pixOrder", the terms flag), as
     * the assertions on it show, so a test can seed and inspect the screen's saved state directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
    private StandInServer server;
    /**
     * A JDK HttpServer, built only in pollStatusBranchesEndTheWatch, that answers any order by
     * sending that order's name back as its status.
     */
    private HttpServer statusServer;

    @After
    public void tearDown() {
        // Clearing the base URL keeps a URL that points at a stopped server from leaking into the
        // next test. Either server is null in tests that never start it, hence the null checks.
        System.clearProperty("figurinhas.baseUrl");
        if (server != null) server.stop();
        // stop(0) closes at once without waiting for open exchanges to finish.
        if (statusServer != null) statusServer.stop(0);
    }

    private static ActivationActivity screen(Intent intent) {
        // setup() runs create, start and resume, so the screen's views are built and any dialog it
        // opens on start is already showing when the test looks.
        return Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. Buttons are
     * TextViews too, so labels find buttons. It returns null when nothing matches, and callers use
     * that both in assertions and as a waitFor condition.
     */
    private static TextView byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        // The loop condition checks instanceof on every round, so a leaf view simply skips the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s in all. The main looper is idled after each
        // sleep, so results that worker threads post to it get delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if done never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** one round of the poll: the interrupt makes its 4 s sleep after a non-final answer throw */
    private static void pollOnce(ActivationActivity a, String order) {
        Thread.currentThread().interrupt();
        try {
            // run() is called directly, so one round runs synchronously on the test thread; the
            // catch swallows the InterruptedException thrown from its sleep.
            new BackgroundTask(a, order, a_2.r(a), 0).run();
        } catch (Exception expected) {
        } finally {
            // Clears the flag again. If the round ended without sleeping, which is the case for a
            // final status, the flag would stay set and make the next Thread.sleep in the test
            // throw.
            Thread.interrupted();
        }
    }

    private void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port. baseUrl() reports the port it chose, and the
        // system property points the app's requests at it.
        server = StandInServer.start(0, tmp.newFolder());
        System.setProperty("figurinhas.baseUrl", server.baseUrl());
    }

    @Test
    public void gatedScreenRedirectsWithItsIntentAsNext() {
        // create() alone is enough for the gate to act, and the assertions below require it to
        // have redirected and finished the activity.
        PackActivity pack = Robolectric.buildActivity(PackActivity.class,
                new Intent(app, PackActivity.class).putExtra("id", "7")).create().get();
        assertTrue(pack.redirected);
        assertTrue(pack.isFinishing());
        Intent started = shadowOf(pack).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), started.getComponent().getClassName());
        // The blocked intent travels whole as the "next" extra, extras included, so PackActivity
        // can be reopened with id 7 afterwards.
        Intent next = started.getParcelableExtra("next");
        assertEquals(PackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
    }

    @Test
    public void launchNextDropsTheLauncherActionCategoriesAndFlags() {
        // The launcher intent carries ACTION_MAIN, CATEGORY_LAUNCHER and launcher flags, so it is
        // the worst case for what launchNext has to strip.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivationActivity a = screen(new Intent(app, ActivationActivity.class).putExtra("next", launch));
        a.launchNext(true);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getAction());
        assertTrue(started.getCategories() == null || started.getCategories().isEmpty());
        // Flags of 0 mean that even the launcher's task flags are dropped. The test also requires
        // the "opf_liberou" extra to be set to true.
        assertEquals(0, started.getFlags());
        assertTrue(started.getBooleanExtra("opf_liberou", false));
    }

    @Test
    public void deviceCodeCardCopiesTheCode() {
        // Fixes ANDROID_ID so the code under test is repeatable. Its later change shows that the
        // result depends on this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ActivationActivity a = screen(null);
        String code = a_2.r(a);
        assertTrue(code.matches("[A-HJ-NP-Z2-9]{8}"));
        assertEquals(code, a_2.r(a));
        View root = a.getWindow().getDecorView();
        assertNotNull(byText(root, code));
        // Tapping the copy label must put exactly the code on the clipboard, as the first item of
        // the primary clip, and show a toast.
        byText(root, "copiar código").performClick();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("código copiado", ShadowToast.getTextOfLatestToast());

        // the shared id of old devices falls back to a seed kept in prefs: stable, and another code
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String seeded = a_2.r(a);
        assertEquals(seeded, a_2.r(a));
        assertFalse(seeded.equals(code));
    }

    @Test
    public void ativarShowsEachRefusalAndNoStoredLicencePasses() {
        ActivationActivity a = screen(null);
        View root = a.getWindow().getDecorView();
        // The field is found by its view tag and not by its text, because its text is replaced on
        // each round.
        EditText field = root.findViewWithTag("keyField");
        byte[] wellFormed = new byte[64]; // R = the base point B, S = 1: both valid, [1]B != B + [k]A
        wellFormed[0] = 0x58;
        for (int i = 1; i < 32; i++) wellFormed[i] = 0x66;
        wellFormed[32] = 1;
        // 64 bytes give 88 Base64 characters, so the split at 40 below falls inside the string.
        String signature = Base64.getEncoder().encodeToString(wellFormed);
        // Four inputs that must each be refused with its own message: whitespace only, text that
        // is not Base64, well-formed Base64 of 40 bytes and not 64, and the 64-byte signature
        // broken by a newline and spaces.
        String[] keys = {" \n ", "não é chave!", Base64.getEncoder().encodeToString(new byte[40]),
                signature.substring(0, 40) + "\n " + signature.substring(40)};
        Set<String> messages = new HashSet<>();
        for (String key : keys) {
            field.setText(key);
            byText(root, "ativar").performClick();
            assertEquals(View.VISIBLE, a.errorView.getVisibility());
            messages.add(a.errorView.getText().toString());
        }
        // The set proves that the four messages all differ, since a repeated message would make it
        // smaller than 4. The last input must reach the message about this device.
        assertEquals(4, messages.size());
        assertEquals("essa chave não vale pra este aparelho", a.errorView.getText().toString());

        assertNull(prefs.getString("license", null));
        assertFalse(a_2.K(a));
        // commit() writes synchronously, so a_2.K reads the stored signature at once and must
        // still return false.
        prefs.edit().putString("license", signature).commit();
        assertFalse(a_2.K(a));
    }

    @Test
    public void payWithPixShowsTheCardPollsPendingAndReportsFailure() throws Exception {
        startStandIn();
        ActivationActivity a = screen(null);
        a.activating = true; // the test runs the poll itself instead of the 4 s thread
        byText(a.getWindow().getDecorView(), "pagar com pix · r$ 5").performClick();
        assertNotNull(byText(a.messageContainer, "gerando o pix…"));
        waitFor(() -> prefs.getString("pixOrder", null) != null);
        String order = prefs.getString("pixOrder", null);
        assertTrue(order.startsWith("ORD"));
        assertNotNull(byText(a.messageContainer, "copiar pix copia e cola"));
        assertEquals("esperando o pagamento…", a.hintView.getText().toString());

        pollOnce(a, order); // the stand-in answers "pending": nothing ends
        assertEquals("esperando o pagamento…", a.hintView.getText().toString());
        // After a pending answer the saved order stays in place and activating stays true, so the
        // watch goes on.
        assertEquals(order, prefs.getString("pixOrder", null));
        assertTrue(a.activating);

        // Port 1 on loopback normally has no listener, so the connection fails fast. The test
        // relies on the property being read again when the second click makes its request.
        System.setProperty("figurinhas.baseUrl", "http://127.0.0.1:1"); // nobody answers: the message
        byText(a.getWindow().getDecorView(), "pagar com pix · r$ 5").performClick();
        waitFor(() -> byText(a.messageContainer, "não consegui falar com o servidor. tenta de novo daqui a pouco?") != null);
    }

    @Test
    public void pollStatusBranchesEndTheWatch() throws Exception {
        // Loopback with port 0 lets the system choose a free port, which is read back below. A
        // backlog of 0 means the system default.
        statusServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        statusServer.createContext("/", ex -> {
            // The regex takes the order query parameter, and the body sends it back as the status.
            // For example, ?order=expired gives {"status":"expired"}, so the saved order name
            // picks the branch the poll takes.
            String order = ex.getRequestURI().getQuery().replaceAll(".*order=([^&]*).*", "$1");
            byte[] body = ("{\"status\":\"" + order + "\"}").getBytes(StandardCharsets.UTF_8);
            // The exact length is sent as a fixed Content-Length, and close() ends the exchange.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        statusServer.start();
        System.setProperty("figurinhas.baseUrl", "http://127.0.0.1:" + statusServer.getAddress().getPort());

        // reopening with a saved order resumes the poll; "expired" drops the order and stops
        prefs.edit().putString("pixOrder", "expired").commit();
        // With "expired" saved before the screen opens, the screen resumes the poll by itself.
        // waitFor then needs both activating false and the order removed.
        ActivationActivity a = screen(null);
        waitFor(() -> !a.activating && prefs.getString("pixOrder", null) == null);

        a.activating = true;
        // A fresh TextView replaces hintView, so the assertion reads only what this one round
        // writes.
        a.hintView = new TextView(a);
        // Sent back as the status, "too_many_devices" must stop the watch and show the
        // device-limit message.
        pollOnce(a, "too_many_devices");
        assertFalse(a.activating);
        assertEquals("esse pagamento já liberou 2 aparelhos. manda um e-mail pra oi@suporte.example?", a.hintView.getText().toString());
    }

    private static void tryDialog(ActivationActivity a, String open, String fieldTag, String errorTag, String go,
                                  String bad, String badMessage, String typed, String refusal) throws Exception {
        // tryDialog opens a dialog by the label of its button and rejects a badly formed entry
        // locally. It then checks that typing hides the error, and that sending disables the
        // button until the server's refusal arrives.
        byText(a.getWindow().getDecorView(), open).performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText field = box.findViewWithTag(fieldTag);
        TextView error = box.findViewWithTag(errorTag);
        TextView button = byText(box, go);
        field.setText(bad);
        button.performClick();
        assertEquals(badMessage, error.getText().toString());
        field.setText(typed);
        // Editing the text must hide the old error at once.
        assertEquals(View.GONE, error.getVisibility());
        button.performClick();
        // The button stays disabled while the request runs; waitFor(button::isEnabled) then waits
        // for that request to end.
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals(refusal, error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void recoverAndGiftDialogsCheckInputAndShowTheRefusal() throws Exception {
        startStandIn();
        ActivationActivity a = screen(null);
        tryDialog(a, "já paguei, recuperar compra", "orderField", "recoverError", "recuperar", "ord-123",
                "esse número não parece certo. ele começa com ORD", "pedido ORD1234567890ab",
                "não achei esse pedido. confere o número?");
        tryDialog(a, "tenho um código de presente 🎁", "giftField", "giftError", "usar código", "amiga-12",
                "esse código não parece certo. ele é tipo AMIGA-XXXX-XXXX", "amiga-ab12 cd34",
                "não achei esse código. confere as letras?");
        // Neither refusal may store a licence.
        assertNull(prefs.getString("license", null));
    }

    @Test
    public void helpLinkOpensMailAndCombinadoAcceptsTheTerms() {
        ActivationActivity a = screen(null);
        // The terms dialog opens by itself on the first screen, because no acceptance flag is
        // saved yet.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        byText(terms.getWindow().getDecorView(), "combinado").performClick();
        // Accepting must save the flag and dismiss the dialog.
        assertTrue(prefs.getBoolean("legalAccepted_2026_10_13", false));
        assertFalse(terms.isShowing());

        byText(a.getWindow().getDecorView(), "dúvida ou problema? oi@suporte.example").performClick();
        // The help label must start an ACTION_VIEW intent with a mailto URI for the address shown.
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:oi@suporte.example", mail.getDataString());

        screen(null); // accepted: no notice again
        // getLatestDialog still returns the dismissed terms dialog, so this fails only if the new
        // screen showed another one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
