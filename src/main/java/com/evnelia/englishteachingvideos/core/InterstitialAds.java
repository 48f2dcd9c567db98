package com.evnelia.englishteachingvideos.core;

import android.app.Activity;

/** Gives a screen the AdHelperBuilder of its interstitials. */
public interface InterstitialAds {
    AdHelperBuilder createAdHelperBuilder(Activity activity);
}
