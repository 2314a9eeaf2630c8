/*
 * Starts the app the way its launcher does and checks that, with no licence stored, the
 * activation screen with this device's code is what comes up. With -Dfigurinhas.screenshot=FILE
 * it also prints the screen's texts and writes a PNG screenshot of it (the README's start command).
 */
package br.matheus.figurinhas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.sentry.config.a_2;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Depth-first collection of non-empty texts. A view that is not VISIBLE is skipped together
     * with its whole subtree, so hidden parts add nothing.
     */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    @Test
    public void launcherOpensTheActivationScreenWithTheDeviceCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no licence stored, MainActivity must finish and start the activation screen, which
        // is then built from that very intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, next).setup().get();

        View root = activation.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The value of a_2.r for this screen must be one of the visible texts.
        assertTrue(texts.contains(a_2.r(activation)));

        String shot = System.getProperty("figurinhas.screenshot");
        // The property is unset in normal runs, so nothing is printed or written.
        if (shot != null) {
            for (String text : texts) System.out.println("tela: " + text);
            // Measuring and laying out at an exact 1080×2200 is needed before draw, since without
            // a layout pass the views have no size to draw into.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2200);
            Bitmap bitmap = Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + shot);
        }
    }
}
