/*
 * Sets up the app-wide services once per process before any screen opens. The remote-config
 * defaults go in first, so every later read of those keys sees them. Then the attribution and rate
 * modules start. The translator and the baby translator get the default ad classes, which hide
 * banner containers and build interstitial helpers with no source. The baby translator's button
 * clicks become analytics events.
 */
package com.evnelia.englishteachingvideos;

import android.app.Activity;
import android.app.Application;

import com.evnelia.englishteachingvideos.adjust.AdmAdjust;
import com.evnelia.englishteachingvideos.baby_translator.BabyTranslatorApp;
import com.evnelia.englishteachingvideos.baby_translator.listeners.ButtonsClickListener;
import com.evnelia.englishteachingvideos.config.RemoteConfigHelper;
import com.evnelia.englishteachingvideos.core.BannerAdsImp;
import com.evnelia.englishteachingvideos.core.InterstitialAdsImp;
import com.evnelia.englishteachingvideos.core.staticnotification.StaticNotification;
import com.evnelia.englishteachingvideos.popuprate.RateApp;
import com.evnelia.englishteachingvideos.popuprate.model.RATE_DESIGN;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates, once for the process, what the screens expect to exist: the remote-config defaults,
 * Adjust, the rate module, the translator and the baby translator with their ads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // With "inters_frequency_main" at 3, AdHelper.showOneByTag with that tag shows an ad on
        // the 3rd, 6th, 9th call and so on.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("min_rate_limit_to_go_store", 4L);
        defaults.put("inters_frequency_main", 3L);
        defaults.put("admobSplash_1_Enable", true);
        defaults.put("admobMenuClick_Enable", true);
        defaults.put("admobTutNativeEnable", true);
        RemoteConfigHelper.setDefaults(defaults);

        // The two trailing nulls are passed as they stand.
        AdmAdjust.init(this, R.string.adjust_app_token, R.string.adjust_secret_id, R.string.adjust_info_1,
                R.string.adjust_info_2, R.string.adjust_info_3, R.string.adjust_info_4, null, null);

        new RateApp.Builder(this).setDesign(RATE_DESIGN.SMILEY).build();

        // InterstitialAdsImp builds helpers with no adapters, so AdHelper.show goes on at once:
        // failed 0 is already >= size 0.
        new TranslationApp.Builder(this, new StaticNotification())
                .ads(new BannerAdsImp(), new InterstitialAdsImp())
                .build();

        new BabyTranslatorApp.Builder(this)
                .ads(new InterstitialAdsImp(), new BannerAdsImp(), (activity, container) -> { })
                .listener(new ButtonsClickListener() {
                    @Override
                    public void onReceiveVoiceClick(Activity activity) {
                        log(activity, "baby_receive_voice_click");
                    }

                    @Override
                    public void onUploadVoiceClick(Activity activity) {
                        log(activity, "baby_upload_voice_click");
                    }

                    @Override
                    public void onUploadVideoClick(Activity activity) {
                        log(activity, "baby_upload_video_click");
                    }
                })
                .build();
    }

    private static void log(Activity activity, String event) {
        // The event is logged with no parameters, only its name.
        FirebaseAnalytics.getInstance(activity).logEvent(event, null);
    }
}
