/*
 * Stand-in for ML Kit (not served): holds the application context the other ML Kit stand-ins
 * work in, and their shared word lists (stubs/resources/mlkit/words/<language>.txt, one
 * "english=word" pair a line) and model folder.
 */
package com.google.mlkit.common.sdkinternal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class MlKitContext {
    private static MlKitContext instance;
    private final Context context;

    private MlKitContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Needed once for each application (Robolectric makes a new one for each test). */
    public static synchronized MlKitContext initializeIfNeeded(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new MlKitContext(context);
        return instance;
    }

    public static MlKitContext getInstance() {
        if (instance == null) throw new IllegalStateException("MlKitContext has not been initialized");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Where downloaded translation models lie: one word list a language. */
    public File modelDir() {
        File dir = new File(context.getFilesDir(), "mlkit_translate_models");
        dir.mkdirs();
        return dir;
    }

    /** Reads a word list ("english=word" lines) into a map from the English word to the word. */
    public static Map<String, String> readWords(InputStream in) throws IOException {
        Map<String, String> words = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) words.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim().toLowerCase());
            }
        }
        return words;
    }
}
