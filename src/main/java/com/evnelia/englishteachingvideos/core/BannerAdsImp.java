package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** The default banners: no ad network is configured, so the containers stay empty and hidden. */
public class BannerAdsImp implements BannerAds {
    @Override
    public void loadTop(Activity activity, ViewGroup container) {
        if (container != null) container.setVisibility(View.GONE);
    }

    @Override
    public void loadBottom(Activity activity, ViewGroup container) {
        if (container != null) container.setVisibility(View.GONE);
    }
}
