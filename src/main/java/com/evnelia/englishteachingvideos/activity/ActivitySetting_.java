/*
 * Wires the settings screen's layout to ActivitySetting through the AndroidAnnotations view
 * notifier. onCreate sets the layout, and setContentView reports the new views. onViewChanged then
 * fills the three view fields and calls afterViews.
 */
package com.evnelia.englishteachingvideos.activity;

import android.os.Bundle;
import android.view.View;

import com.evnelia.englishteachingvideos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** Sets activity_setting, finds the views, then calls afterViews. */
public final class ActivitySetting_ extends ActivitySetting implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the register call attach this activity to it; the
        // previous one is restored so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so afterViews runs once
        // views exist.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call re-finds the views and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: an id of the wrong view type fails with ClassCastException at the field
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        button_clipboard = hasViews.internalFindViewById(R.id.button_clipboard);
        button_lockscreen = hasViews.internalFindViewById(R.id.button_lockscreen);
        afterViews();
    }
}
