package com.evnelia.englishteachingvideos.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.database.FavoritesDao;
import com.evnelia.englishteachingvideos.database.FavoritesItemModel;
import com.evnelia.englishteachingvideos.event.RefreshFragment_3_Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Video screen logic only. ActivityWebView_ extends this class, fills the views and the extras
 * (titles, url) and calls afterViews once the layout is set. The favourite button stores the
 * lesson (its link is the video id, the last part of the URL) or takes it out.
 */
public class ActivityWebView extends AppCompatActivity {

    public Toolbar toolbar;
    public WebView webView;
    public ImageView btnFavorite;
    public String titles;
    public String url;

    public void afterViews() {
        toolbar.setTitle(titles);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) webView.loadUrl(url);
        showFavorite();
        btnFavorite.setOnClickListener(v -> toggleFavorite());
    }

    private String videoId() {
        return url == null ? null : Uri.parse(url).getLastPathSegment();
    }

    private void toggleFavorite() {
        FavoritesDao dao = MainActivity.favoritesDatabase.favoritesDao();
        if (dao.isFavorite(videoId())) {
            dao.deleteFavorites(videoId());
        } else {
            dao.addFavorites(new FavoritesItemModel(System.currentTimeMillis(), titles, titles, videoId()));
        }
        showFavorite();
        EventBus.getDefault().post(new RefreshFragment_3_Event());
    }

    private void showFavorite() {
        boolean favorite = MainActivity.favoritesDatabase != null
                && MainActivity.favoritesDatabase.favoritesDao().isFavorite(videoId());
        btnFavorite.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        btnFavorite.setContentDescription(getString(favorite ? R.string.remove_favourite : R.string.add_favourite));
    }
}
