package com.evnelia.englishteachingvideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stand-in server for the whole test run, with every setting pointed at it; and waiting helpers. */
public final class TestServer {
    private static StubServer server;

    public static synchronized String start() {
        if (server == null) {
            try {
                server = new StubServer(0, new File("stubs"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String key : new String[]{"lessons.api.url", "model.api.url", "translate.api.url",
                    "gifs.api.url", "stickers.api.url", "thumbnails.url"}) {
                System.setProperty(key, server.url());
            }
            System.setProperty("mlkit.models.url", server.url() + "v1/mlkit/model");
        }
        return server.url();
    }

    /**
     * Puts the translator back on English to Spanish: its preferences are a process-wide singleton
     * that outlives each test's application.
     */
    public static void englishToSpanish() {
        List<String> codes = Arrays.asList(Language.getCountryNameOrCode(1));
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.saveSrcLngPos(codes.indexOf("en"));
        prefs.saveTargetLngPos(codes.indexOf("es"));
    }

    /**
     * FileProvider caches each authority's folders for the process, and each test's application
     * has folders of its own: forget the last test's.
     */
    public static void forgetFileProviderFolders() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs a query off the main thread, as Room asks, and returns its answer. */
    public static <T> T offMain(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the rate dialog when the rate gate shows it, so the action behind it goes on. */
    public static void passRateGate() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnCancel) != null) {
            dialog.findViewById(R.id.btnCancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
