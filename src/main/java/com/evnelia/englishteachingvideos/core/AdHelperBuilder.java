/*
 * Collects the interstitial sources, click listener and follow-up screen for an AdHelper. build()
 * hands them over, and the helper starts every adapter loading at that moment. With no adapters
 * added, the helper goes straight to its runnable and follow-up screen.
 */
package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AdHelperBuilder {
    private final Activity activity;
    /**
     * Order matters: AdHelper shows the first loaded, enabled adapter in this list.
     */
    private final List<Adapter> adapters = new ArrayList<>();
    private AdHelper.ClickListener clickListener;
    private Intent thenStart;

    public AdHelperBuilder(Activity activity) {
        this.activity = activity;
    }

    public AdHelperBuilder add(Adapter adapter) {
        adapters.add(adapter);
        return this;
    }

    public AdHelperBuilder clickListener(AdHelper.ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /** The screen that opens, in place of this one, once the ad is over. */
    public AdHelperBuilder thenStart(Class<?> activityClass) {
        // The intent targets the builder's own activity as its context.
        return thenStart(new Intent(activity, activityClass));
    }

    public AdHelperBuilder thenStart(Intent intent) {
        this.thenStart = intent;
        return this;
    }

    public AdHelper build() {
        // The list itself is passed, not a copy. Each build re-inits the same adapters and
        // replaces their listener with the new helper.
        return new AdHelper(activity, adapters, clickListener, thenStart);
    }
}
