/*
 * Extends MainActivity to bind its views and the showAds extra before its setup runs. In onCreate
 * it reads the extra, lets MainActivity register on the event bus, then sets the layout; each
 * setContentView call notifies the listener, whose onViewChanged fills the view fields and calls
 * afterViews. IntentBuilder_ offers a fluent way to build and start intents for this activity from
 * a context or a fragment.
 */
package com.evnelia.englishteachingvideos.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.evnelia.englishteachingvideos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener {

  public static final String SHOW_ADS_EXTRA = "showAds";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in so the listener registered in init_ attaches to this activity's
    // notifier; the previous one is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so showAds is already set when MainActivity and
    // later afterViews read it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_main);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each form of setContentView triggers view binding and afterViews, so a second call runs them
    // again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOW_ADS_EXTRA)) {
        // A boolean put by createIntent reads back as a Boolean; without the key showAds keeps its
        // prior value.
        showAds = (Boolean) extras_.getSerializable(SHOW_ADS_EXTRA);
      }
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = hasViews.internalFindViewById(R.id.toolbar);
    viewPager = hasViews.internalFindViewById(R.id.viewPager);
    tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
    drawer_layout = hasViews.internalFindViewById(R.id.drawer_layout);
    afterViews();
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Updates showAds from a new intent but does not rerun afterViews.
    injectExtras_();
  }

  public static MainActivity_.IntentBuilder_ intent(Context context) {
    return new MainActivity_.IntentBuilder_(context);
  }

  public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new MainActivity_.IntentBuilder_(fragment);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MainActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MainActivity_.class);
      fragmentSupport_ = fragment;
    }

    public MainActivity_.IntentBuilder_ showAds(Boolean showAds) {
      return super.extra(SHOW_ADS_EXTRA, showAds);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // From a fragment the result returns to that fragment; a non-activity context starts the
      // activity without a result, dropping requestCode.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }
  }

}
