/*
 * Stand-in for ML Kit's on-device language identification (see MlKitContext): the language whose
 * bundled word list holds most of the text's words wins; text in a script only one listed language
 * writes goes to that language; "und" when nothing matches.
 */
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageIdentification {

    public static LanguageIdentifier getClient() {
        return text -> Tasks.call(MlKitContext.EXECUTOR, () -> identify(text));
    }

    static String identify(String text) throws IOException {
        List<String> words = new ArrayList<>();
        Matcher word = Pattern.compile("[\\p{L}']+").matcher(text.toLowerCase());
        while (word.find()) words.add(word.group());
        String best = LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        int bestCount = 0;
        for (String language : languages()) {
            Collection<String> known;
            try (InputStream in = list(language)) {
                known = MlKitContext.readWords(in).values();
            }
            int count = 0;
            for (String w : words) if (known.contains(w)) count++;
            // A tie keeps the language listed first in the index, where ML Kit weighs its model's
            // confidence instead.
            if (count > bestCount) {
                best = language;
                bestCount = count;
            }
        }
        if (bestCount > 0) return best;
        // Unmatched text falls back on its script alone, so unknown Cyrillic words give "ru"
        // whatever their language.
        if (text.matches("(?s).*\\p{IsArabic}.*")) return "ar";
        if (text.matches("(?s).*\\p{IsCyrillic}.*")) return "ru";
        if (text.matches("(?s).*\\p{IsHan}.*")) return "zh";
        return best;
    }

    private static List<String> languages() throws IOException {
        List<String> languages = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(list("index"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) if (!line.trim().isEmpty()) languages.add(line.trim());
        }
        return languages;
    }

    private static InputStream list(String name) throws IOException {
        InputStream in = LanguageIdentification.class.getResourceAsStream("/mlkit/words/" + name + ".txt");
        if (in == null) throw new IOException("No word list " + name);
        return in;
    }
}
