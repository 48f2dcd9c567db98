/*
 * Builds the launcher activity, then repeatedly saves the current screen, runs the main looper's
 * queued work, and opens whatever activity that screen started, numbering the output files by
 * screen. The loop stops at the first screen that starts nothing. For each screen it forces the
 * window to 1080 by 1920, draws it to a PNG, and walks the visible view tree to collect its
 * non-empty texts into a TXT that is also printed to standard output.
 */
package com.evnelia.englishteachingvideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnelia.englishteachingvideos.activity.SplashFirst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's start (README: scripts/start.sh), not a test: with the stand-in server running, it
 * launches the launcher activity under Robolectric and follows the screens that open by
 * themselves, up to the first one that waits for the user, writing each one's texts and a PNG to
 * target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // Called before any activity is built, so the URL system properties it sets are already in
        // place.
        TestServer.start();
        File out = new File("target/start");
        out.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashFirst.class).setup().get();
        // Numbering starts at 1, so the first files are 1-SplashFirst.png and 1-SplashFirst.txt.
        for (int screen = 1; activity != null; screen++) {
            write(activity, new File(out, screen + "-" + activity.getClass().getSimpleName()));
            // Idling runs the work already queued on the main thread; a screen that moves on by
            // itself starts its next activity there.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, and null ends the loop.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built with the started intent, so it sees the same extras it
            // would in the app.
            activity = next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents work here, since the class is taken from the component's name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Activity activity, File base) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand gives the decor view a fixed phone size before it is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(base + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName() + "\n");
        collect(root, texts);
        try (OutputStream txt = new FileOutputStream(base + ".txt")) {
            txt.write(texts.toString().getBytes("UTF-8"));
        }
        System.out.print(texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are collected depth first, parents before children, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
