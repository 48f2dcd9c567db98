package com.evnelia.englishteachingvideos.core;

import android.app.Activity;

/** The default interstitials: a helper with no source, so every action runs at once. */
public class InterstitialAdsImp implements InterstitialAds {
    @Override
    public AdHelperBuilder createAdHelperBuilder(Activity activity) {
        return new AdHelperBuilder(activity);
    }
}
