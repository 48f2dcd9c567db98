/*
 * Shows the first splash interstitial, tagged inters_s1 with AdMost ids looked up by remote config
 * keys and a timeout from AdmUtils, then starts SplashSecond once the helper is done. Ad clicks
 * are logged as the interstitial event.
 */
package com.evnelia.englishteachingvideos.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.adjust.AdmAdjust;
import com.evnelia.englishteachingvideos.admost.AdMostAdapter;
import com.evnelia.englishteachingvideos.core.AdHelperBuilder;
import com.evnelia.englishteachingvideos.core.AdmUtils;

public class SplashFirst extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_frist);

    new AdHelperBuilder(this)
        .add(new AdMostAdapter("admobSplash_1_Enable")
            .tag("inters_s1")
            .withRemoteConfigId("admost_app_id", "admost_inters_id")
            .withTimeout(AdmUtils.getTimeout(1621415782315L)))
        .clickListener((id, type, tag) -> logInterstitialEvent(id, type, tag))
        .thenStart(SplashSecond.class)
        .build().show();
  }

  /**
   * All three arguments are ignored; every click logs the same event.
   */
  private void logInterstitialEvent(int id, Class type, String tag){
    AdmAdjust.event(this, R.string.event_inters);
  }

}
