package com.evnelia.englishteachingvideos.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.evnelia.englishteachingvideos.R;

import com.evnelia.englishteachingvideos.core.BannerAdsImp;

/** The main screens' base: their banner containers and the interstitial that follows a few seconds in. */
public abstract class BaseActivity extends AppCompatActivity {

    /** Fills the screen's banner containers (ids topBanner and bottomBanner) where it has them. */
    public void loadBanners() {
        BannerAdsImp banners = new BannerAdsImp();
        banners.loadTop(this, findViewById(R.id.topBanner));
        banners.loadBottom(this, findViewById(R.id.bottomBanner));
    }

    /** The delayed interstitial: with no ad network configured there is none to show. */
    public void loadNSecInters() {
    }
}
