/* Stand-in for PRDownloader's DownloadRequest (see com.downloader.PRDownloader). */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger IDS = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Starts the download in the background and returns its id. */
    public int start(OnDownloadListener listener) {
        // A failed download deletes its partial file in this stub, so it cannot be resumed later,
        // as PRDownloader's downloads can be.
        new Thread(() -> {
            File target = new File(dirPath, fileName);
            File part = new File(dirPath, fileName + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                new File(dirPath).mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        Progress progress = new Progress(done, total);
                        if (progressListener != null) main.post(() -> progressListener.onProgress(progress));
                    }
                }
                if (!part.renameTo(target)) throw new IOException("Cannot write " + target);
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                part.delete();
                main.post(() -> listener.onError(new Error(e.getMessage())));
            }
        }).start();
        // The id is a plain counter in this stub, while PRDownloader derives it from the URL,
        // folder and file name, so the same file started twice gets two ids here.
        return IDS.incrementAndGet();
    }
}
