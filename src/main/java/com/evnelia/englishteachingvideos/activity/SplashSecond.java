/*
 * Presents a two-page tutorial through AdmTutorialActivity, with a native ad under the pages and
 * no top ad. Its ad helper uses a DummyAdapter and then starts MainActivity with showAds set to
 * true, so the main screen loads banners and builds its interstitial helper.
 */
package com.evnelia.englishteachingvideos.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.adjust.AdmAdjust;
import com.evnelia.englishteachingvideos.admost.AdMostNativeLoader;
import com.evnelia.englishteachingvideos.core.AdHelperBuilder;
import com.evnelia.englishteachingvideos.core.DummyAdapter;
import com.evnelia.englishteachingvideos.core.tutorial.AdmTutorialActivity;
import com.evnelia.englishteachingvideos.core.tutorial.AdmTutorialConfiguration;

public class SplashSecond extends AdmTutorialActivity {

  @Override
  public void addTutorialPages() {
    addPage(R.string.tut_desc_1, R.drawable.tut_a);
    addPage(R.string.tut_desc_2, R.drawable.tut_b);
  }

  @NonNull
  @Override
  public AdmTutorialConfiguration configure() {
    return new AdmTutorialConfiguration(this)
        .bgColor(R.color.white)
        .buttonTextColor(R.color.colorPrimaryDark)
        .buttonBg(R.color.white)
        .dotsColor(R.color.colorPrimaryDark);
  }

  @Override
  public void loadTopAd(LinearLayout container) {
    //empty
  }

  @Override
  public void loadAd(LinearLayout container) {
    // Loads an extra-large native ad tagged native_tut into the given container; clicks log the
    // native event.
    new AdMostNativeLoader(this, container, "admobTutNativeEnable")
        .size(AdMostNativeLoader.NativeType.NATIVE_XL)
        .tag("native_tut")
        .withClickListener(tag -> logNativeEvent(tag))
        .loadWithRemoteConfigId("admost_app_id", "admost_native_id");
  }

  @Override
  public AdHelperBuilder createAdHelperBuilder() {
    // createIntent targets MainActivity_, and true makes afterViews call initSecondAds.
    Intent intent = MainActivity.createIntent(this, true);
    return new AdHelperBuilder(this)
        .add(new DummyAdapter()).clickListener((id, type, tag) -> logInterstitialEvent(id, type, tag))
        .thenStart(intent);
  }

  private void logInterstitialEvent(int id, Class type, String tag){
    AdmAdjust.event(this, R.string.event_inters);
  }

  /**
   * The tag argument is unused; each native click logs one event.
   */
  private void logNativeEvent(String s){
    AdmAdjust.event(this, R.string.event_native);
  }
}
