package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.view.ViewGroup;

/** Fills a screen's native-ad container. */
public interface NativeAds {
    void loadNative(Activity activity, ViewGroup container);
}
