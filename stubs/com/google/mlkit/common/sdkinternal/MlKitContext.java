/*
 * Stand-in for ML Kit (not served): holds the application context the other ML Kit stand-ins
 * work in, their model folder, and the word lists they and the stand-in server share
 * (stubs/resources/mlkit/words/<language>.txt, one "english=word" pair a line).
 */
package com.google.mlkit.common.sdkinternal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MlKitContext {
    /** Where the stand-ins' tasks run, off the main thread. */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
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

    /**
     * Maps each word of the text through the source list to its English word and on through the
     * target list (both read by readWords); words the lists don't hold stay as they are.
     */
    public static String translateWords(String text, Map<String, String> source, Map<String, String> target) {
        Map<String, String> toEnglish = new HashMap<>();
        for (Map.Entry<String, String> e : source.entrySet()) toEnglish.put(e.getValue(), e.getKey());
        StringBuffer out = new StringBuffer();
        Matcher word = Pattern.compile("[\\p{L}']+").matcher(text);
        while (word.find()) {
            String english = toEnglish.get(word.group().toLowerCase());
            String translated = english == null ? null : target.get(english);
            word.appendReplacement(out, Matcher.quoteReplacement(translated == null ? word.group() : translated));
        }
        word.appendTail(out);
        return out.toString();
    }
}
