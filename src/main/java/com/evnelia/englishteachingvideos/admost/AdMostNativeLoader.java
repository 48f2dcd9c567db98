package com.evnelia.englishteachingvideos.admost;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the AdMost native-ad loader, which is not rebuilt here: it never has an ad, so the
 * container stays empty.
 */
public class AdMostNativeLoader {

    public enum NativeType {NATIVE_XL}

    public interface ClickListener {
        void onClick(String tag);
    }

    private final LinearLayout container;

    public AdMostNativeLoader(Activity activity, LinearLayout container, String enableKey) {
        this.container = container;
    }

    public AdMostNativeLoader size(NativeType type) {
        return this;
    }

    public AdMostNativeLoader tag(String tag) {
        return this;
    }

    public AdMostNativeLoader withClickListener(ClickListener listener) {
        return this;
    }

    public void loadWithRemoteConfigId(String appIdKey, String zoneIdKey) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
