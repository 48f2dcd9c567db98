package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.evnelia.englishteachingvideos.config.RemoteConfigHelper;

import java.util.List;

/**
 * Shows the interstitials of its adapters. show() waits for the first one to load (at most its
 * timeout) and goes on when the ad has closed or none could load: then the follow-up runnable runs
 * and the then-start intent opens, closing this screen. The showOne forms show an ad only when one
 * is loaded, and always run their runnable.
 */
public class AdHelper implements Adapter.Listener {

    public interface ClickListener {
        void onClick(int id, Class type, String tag);
    }

    private static final String PREFS = "adm_ad_helper";
    private final Activity activity;
    private final List<Adapter> adapters;
    private final ClickListener clickListener;
    private final Intent thenStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable afterAd;
    private boolean waiting;
    private boolean showing;
    private int failed;

    AdHelper(Activity activity, List<Adapter> adapters, ClickListener clickListener, Intent thenStart) {
        this.activity = activity;
        this.adapters = adapters;
        this.clickListener = clickListener;
        this.thenStart = thenStart;
        for (Adapter adapter : adapters) {
            adapter.setListener(this);
            adapter.init();
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    /** Waits for an ad, shows it, then goes on; goes on at once when no adapter can show one. */
    public void show() {
        afterAd = null;
        if (!showLoaded()) {
            if (failed >= adapters.size()) {
                next();
                return;
            }
            waiting = true;
            long timeout = 0;
            for (Adapter adapter : adapters) timeout = Math.max(timeout, adapter.timeout());
            handler.postDelayed(() -> {
                if (waiting) {
                    waiting = false;
                    next();
                }
            }, timeout);
        }
    }

    public void showOne() {
        showOne((Runnable) null);
    }

    public void showOne(@Nullable Runnable runnable) {
        afterAd = runnable;
        if (!showLoaded()) next();
    }

    /** Shows only while the remote-config switch enableKey is on. */
    public void showOne(String enableKey, @Nullable Runnable runnable) {
        if (RemoteConfigHelper.getConfigs().getBoolean(enableKey)) showOne(runnable);
        else run(runnable);
    }

    public void showOneByTag(String frequencyTag) {
        showOneByTag(frequencyTag, (Runnable) null);
    }

    /**
     * Counts the calls per tag and shows an ad on every n-th one, n being the remote-config value
     * of the tag (1 when unset); the runnable runs in every case.
     */
    public void showOneByTag(String frequencyTag, @Nullable Runnable runnable) {
        if (isTurn(frequencyTag)) showOne(runnable);
        else run(runnable);
    }

    public void showOneByTag(String frequencyTag, String enableKey) {
        if (isTurn(frequencyTag)) showOne(enableKey, null);
    }

    private boolean isTurn(String frequencyTag) {
        long every = Math.max(1, RemoteConfigHelper.getConfigs().getLong(frequencyTag));
        android.content.SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = prefs.getInt(frequencyTag, 0) + 1;
        prefs.edit().putInt(frequencyTag, count).apply();
        return count % every == 0;
    }

    private boolean showLoaded() {
        for (Adapter adapter : adapters) {
            if (adapter.isLoaded() && (adapter.enableKey == null || RemoteConfigHelper.getConfigs().getBoolean(adapter.enableKey))) {
                showing = true;
                adapter.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoaded(Adapter adapter) {
        if (waiting) {
            waiting = false;
            if (!showLoaded()) next();
        }
    }

    @Override
    public void onFailed(Adapter adapter) {
        failed++;
        if (waiting && failed >= adapters.size()) {
            waiting = false;
            next();
        }
    }

    @Override
    public void onClosed(Adapter adapter) {
        if (showing || waiting) {
            showing = false;
            waiting = false;
            next();
        }
    }

    private void next() {
        Runnable runnable = afterAd;
        afterAd = null;
        run(runnable);
        if (thenStart != null && !AdmUtils.isContextInvalid(activity)) {
            activity.startActivity(thenStart);
            activity.finish();
        }
    }

    private static void run(@Nullable Runnable runnable) {
        if (runnable != null) runnable.run();
    }
}
