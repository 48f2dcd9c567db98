package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.view.ViewGroup;

/** Fills a screen's top and bottom banner containers. */
public interface BannerAds {
    void loadTop(Activity activity, ViewGroup container);

    void loadBottom(Activity activity, ViewGroup container);
}
