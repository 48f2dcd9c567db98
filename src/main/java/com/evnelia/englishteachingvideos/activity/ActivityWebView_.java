/*
 * Wires the video screen to ActivityWebView. It reads the "titles" and "url" intent extras before
 * super.onCreate, then sets the layout. onViewChanged fills the toolbar, web view and favourite
 * button and calls afterViews. So afterViews always sees the extras that were passed.
 */
package com.evnelia.englishteachingvideos.activity;

import android.os.Bundle;
import android.view.View;

import com.evnelia.englishteachingvideos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_web_view, injects the "titles" and "url" extras, finds the views, then calls
 * afterViews.
 */
public final class ActivityWebView_ extends ActivityWebView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read here, before the layout is set, because afterViews uses titles and url
        // for the toolbar, the page load and the favourite state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_web_view);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // With no extras bundle, both fields stay null; afterViews then loads no page.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves the field untouched, while a key present with a null value sets
            // it to null.
            if (extras_.containsKey("titles")) titles = extras_.getString("titles");
            if (extras_.containsKey("url")) url = extras_.getString("url");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails at the field assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        webView = hasViews.internalFindViewById(R.id.webView);
        btnFavorite = hasViews.internalFindViewById(R.id.btnFavorite);
        // Runs only after all three fields are set; a view missing from the layout stays null.
        afterViews();
    }
}
