package com.evnelia.englishteachingvideos.admost;

import com.evnelia.englishteachingvideos.core.Adapter;
import com.evnelia.englishteachingvideos.core.DummyAdapter;

/**
 * Stand-in for the AdMost interstitial network, which is not rebuilt here: it never has an ad.
 * Loading fails at once, so every flow goes on as after a failed load.
 */
public class AdMostAdapter extends Adapter {
    private long timeout;

    public AdMostAdapter(String enableKey) {
        super("AdMost", enableKey);
    }

    public AdMostAdapter tag(String tag) {
        return this;
    }

    public AdMostAdapter withRemoteConfigId(String appIdKey, String zoneIdKey) {
        return this;
    }

    public AdMostAdapter withTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public long timeout() {
        return timeout > 0 ? timeout : super.timeout();
    }

    @Override
    public void init() {
        DummyAdapter.HANDLER.post(this::failed);
    }

    @Override
    public void show() {
        DummyAdapter.HANDLER.post(this::closed);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }
}
