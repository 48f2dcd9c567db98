/*
 * Base activity for screens that run fullscreen with a transparent status bar, show an ad built by
 * the subclass, and log which notification opened them. onCreate is final and fixes the order:
 * window flags, analytics, optional layout, ad display, notification logging, then the subclass's
 * init() hook.
 */
package com.evnelia.englishteachingvideos.core.tutorial;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelia.englishteachingvideos.core.AdHelperBuilder;

public abstract class AdmS1Activity extends AppCompatActivity {

    private static final String TAG = "AdmS1Activity";

    private FirebaseAnalytics firebaseAnalytics;

    private void hideStatusBar() {
        // Make status bar transparent
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void logNotificationEvents() {
        // log events triggered from notification
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Each extra is optional: the boolean ones default to false and a missing suffix skips
            // the periodic event, so one launch can log up to three events.
            boolean ifnotif = getIntent().getBooleanExtra("notification_clicked", false);
            boolean ibooster = getIntent().getBooleanExtra("booster_clicked", false);
            String iperiodic = getIntent().getStringExtra("perinotif_suffix");
            // log ifnotif
            if (ifnotif) firebaseAnalytics.logEvent("clicked_static_notif", null);
            // log iboost
            if (ibooster) firebaseAnalytics.logEvent("clicked_booster_notif", null);
            // log iperiodic
            if (iperiodic != null)
                firebaseAnalytics.logEvent("clicked_periodicnotif_" + iperiodic, null);

        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideStatusBar();
        // Must be set before logNotificationEvents(), which uses this instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A layout() of 0 means no content view is set here.
        if (layout() != 0) {
            setContentView(layout());
        }
        // The ad is shown before init(), so subclass setup runs after it.
        createAdHelperBuilder().build().show();
        logNotificationEvents();
        init();
    }

    public abstract AdHelperBuilder createAdHelperBuilder();

    public void init() {
    }

    @LayoutRes
    public abstract int layout();

}
