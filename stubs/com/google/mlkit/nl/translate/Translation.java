/*
 * Stand-in for ML Kit's on-device translation (see MlKitContext). A model is the language's word
 * list, downloaded from the model server that the setting "mlkit.models.url" names (the stand-in
 * server in stubs/ answers GET <url>?lang=xx); translate maps each word through the source list
 * to its English word and on through the target list, and leaves words it doesn't know as they are.
 */
package com.google.mlkit.nl.translate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class Translation {
    public static Translator getClient(TranslatorOptions options) {
        // This client has no close(), which ML Kit's Translator offers to free its model.
        return new Translator() {
            @Override
            public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
                return Tasks.call(MlKitContext.EXECUTOR, () -> {
                    if (conditions.isWifiRequired() && !onWifi()) throw new IOException("Wi-Fi is required");
                    download(options.source);
                    download(options.target);
                    return null;
                });
            }

            @Override
            public Task<String> translate(String text) {
                return Tasks.call(MlKitContext.EXECUTOR, () -> MlKitContext.translateWords(text, model(options.source), model(options.target)));
            }
        };
    }

    private static File modelFile(String language) {
        return new File(MlKitContext.getInstance().modelDir(), language + ".txt");
    }

    private static Map<String, String> model(String language) throws IOException {
        File file = modelFile(language);
        if (!file.exists()) throw new IllegalStateException("The model for " + language + " is not downloaded");
        try (InputStream in = new FileInputStream(file)) {
            return MlKitContext.readWords(in);
        }
    }

    private static void download(String language) throws IOException {
        File file = modelFile(language);
        if (file.exists()) return;
        String base = System.getProperty("mlkit.models.url", "http://127.0.0.1:8080/v1/mlkit/model");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "?lang=" + language).openConnection();
        if (connection.getResponseCode() != 200) throw new IOException("No model for " + language);
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static boolean onWifi() {
        Context context = MlKitContext.getInstance().getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
