/*
 * Shows a three-column grid of images whose URLs come from one JSON request, and saves a tapped
 * image to internal storage. onCreate sets up the toolbar and the list, then fetches listUrl()
 * with OkHttp. The parsed array goes into MediaAdapter, and a failed request shows a status
 * message. Each row's tap calls download, and DownloadFileFromURL reports back through the
 * OnDownloadListener methods, which drive the progress bar and finally pass the file to the
 * subclass's onDownloaded.
 */
package com.evnelia.englishteachingvideos.gifs.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.gifs.utils.DownloadFileFromURL;
import com.evnelia.englishteachingvideos.gifs.utils.OnDownloadListener;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A grid of the pictures a media API lists (a JSON array of their URLs), shown with Glide; a tap
 * downloads the picture with DownloadFileFromURL, showing the progress, and hands the saved file
 * to onDownloaded.
 */
public abstract class MediaListActivity extends AppCompatActivity implements OnDownloadListener {
    /**
     * Shown when a download starts and hidden when it finishes; in between it shows the reported
     * percentage.
     */
    private ProgressBar progress;
    /**
     * Made visible only by showStatus, when the list cannot be loaded.
     */
    private TextView status;

    /** The list's address: its setting (system property), else the stand-in server on this machine. */
    protected abstract String listUrl();

    /**
     * String resource id for the toolbar title.
     */
    protected abstract int title();

    /**
     * Receives the saved file after the saved toast has been shown.
     */
    protected abstract void onDownloaded(File file);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        progress = findViewById(R.id.mediaProgress);
        status = findViewById(R.id.mediaStatus);
        RecyclerView list = findViewById(R.id.mediaList);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        MediaAdapter adapter = new MediaAdapter(this);
        list.setAdapter(adapter);
        // OkHttp runs both callbacks on a background thread, so each switches to the UI thread
        // before touching views.
        new OkHttpClient().newCall(new Request.Builder().url(listUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> showStatus(R.string.check_internet_connection));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Parsing happens here, off the UI thread; a non-2xx reply leaves urls null, which
                // is shown the same way as a network failure.
                String[] urls = response.isSuccessful() ? new Gson().fromJson(response.body().string(), String[].class) : null;
                runOnUiThread(() -> {
                    if (urls == null) showStatus(R.string.check_internet_connection);
                    else adapter.setData(java.util.Arrays.asList(urls));
                });
            }
        });
    }

    private void showStatus(int text) {
        // The request may finish after the activity is gone, so the views are left alone when
        // AdmUtils.isContextInvalid reports it unusable.
        if (AdmUtils.isContextInvalid(this)) return;
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    private void download(String url) {
        File dir = new File(getFilesDir(), "media");
        dir.mkdirs();
        new DownloadFileFromURL(url, Uri.parse(url).getLastPathSegment(), dir.getAbsolutePath(), this).execute();
    }

    @Override
    public void onDownloadStart(String url) {
        // Reset so that a new download does not start from the previous one's percentage.
        progress.setProgress(0);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadProgress(String url, int percent) {
        progress.setProgress(percent);
    }

    @Override
    public void onDownloadFinished(String downloadedUrl, String directory, String filename) {
        progress.setVisibility(View.GONE);
        Toast.makeText(this, R.string.media_saved, Toast.LENGTH_SHORT).show();
        onDownloaded(new File(directory, filename));
    }

    private class MediaAdapter extends BaseAdapter<String, MediaAdapter.Holder> {
        MediaAdapter(Activity activity) {
            super(activity, R.layout.item_media);
        }

        @Override
        public Holder createViewHolder(View view) {
            return new Holder(view);
        }

        class Holder extends BindableViewHolder<String> {
            private final ImageView media;

            Holder(@NonNull View itemView) {
                super(itemView);
                media = itemView.findViewById(R.id.media);
            }

            @Override
            public void bindTo(Activity activity, String url, int pos) {
                // Glide.with(activity) ties the image load to the activity's lifecycle.
                Glide.with(activity).load(url).into(media);
                // Set on every bind, so a recycled row downloads the URL it now shows rather than
                // its earlier one.
                itemView.setOnClickListener(v -> download(url));
            }
        }
    }
}
