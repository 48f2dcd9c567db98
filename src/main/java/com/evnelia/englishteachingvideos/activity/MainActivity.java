/*
 * Hosts the app's main screen: a toolbar with a navigation drawer over a three-page ViewPager,
 * plus interstitial ads, sharing, rating and exit handling. The subclass MainActivity_ binds the
 * view fields and the showAds extra and then calls afterViews. afterViews wires the drawer, opens
 * the shared favorites database and, depending on showAds, loads banners and the menu interstitial
 * helper. Other screens drive it through EventBus events received between onCreate and onDestroy,
 * for example to switch pages, close the drawer, show an ad or finish. showOneByTag is the single
 * gate for interstitials: it either hands the follow-up action to adUtils or runs it directly.
 */
package com.evnelia.englishteachingvideos.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.adjust.AdmAdjust;
import com.evnelia.englishteachingvideos.admost.AdMostAdapter;
import com.evnelia.englishteachingvideos.alert.AlertExitClass;
import com.evnelia.englishteachingvideos.baby_translator.activity.BabyTranslatorActivity;
import com.evnelia.englishteachingvideos.baby_translator.activity.PetActivity;
import com.evnelia.englishteachingvideos.core.AdHelper;
import com.evnelia.englishteachingvideos.core.AdHelperBuilder;
import com.evnelia.englishteachingvideos.core.ShareUtils;
import com.evnelia.englishteachingvideos.database.FavoritesDatabase;
import com.evnelia.englishteachingvideos.event.AlertExitYesButtonEvent;
import com.evnelia.englishteachingvideos.event.HideDrawerEvent;
import com.evnelia.englishteachingvideos.event.ShowAdsEvent;
import com.evnelia.englishteachingvideos.event.ShowFragmentEvent;
import com.evnelia.englishteachingvideos.event.ShowSelectedCategory;
import com.evnelia.englishteachingvideos.event.ShowShareEvent;
import com.evnelia.englishteachingvideos.fragment.Fragment_1;
import com.evnelia.englishteachingvideos.fragment.Fragment_3_;
import com.evnelia.englishteachingvideos.fragment.Frament_4_;
import com.evnelia.englishteachingvideos.popuprate.dialog.RateDialog;
import com.evnelia.englishteachingvideos.translation.TranslationApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

  public Toolbar toolbar;
  public ViewPager viewPager;
  public TabLayout tabLayout;
  public DrawerLayout drawer_layout;

  /**
   * Boxed so it can stay null when the launching intent carries no showAds extra; afterViews then
   * loads no ads at all.
   */
  public Boolean showAds;

  /**
   * Static, so the open database is reachable without an activity reference and outlives a single
   * activity instance; afterViews replaces it on each run.
   */
  public static FavoritesDatabase favoritesDatabase;

  public AdHelper adUtils;
  /**
   * Set from ShowFragmentEvent and read when page 2 is selected; it starts at 0 until an event
   * sets it, and only -1 suppresses the category post.
   */
  private int category;

  /**
   * Targets MainActivity_, not this class, because the subclass injects the views and extras, reading
   * this extra under the same key.
   */
  public static Intent createIntent(Context context, boolean showAds) {
    Intent intent = new Intent(context, MainActivity_.class);
    intent.putExtra(MainActivity_.SHOW_ADS_EXTRA, showAds);
    return intent;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with the unregister in onDestroy; the @Subscribe handlers only fire in between.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Runs once the view fields are bound, so toolbar, viewPager and drawer_layout must be non-null
   * here.
   */
  public void afterViews() {
    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(Color.WHITE);

    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer_layout.addDrawerListener(toggle);
    // Aligns the toggle icon with the drawer's current open or closed state; the listener added
    // above lets the icon follow drawer slides.
    toggle.syncState();

    // A recreated activity builds the database again; the earlier instance is closed first.
    if (favoritesDatabase != null) favoritesDatabase.close();
    // allowMainThreadQueries lets callers query on the UI thread, and
    // fallbackToDestructiveMigration makes Room drop and rebuild the tables when the schema
    // version changes without a migration.
    favoritesDatabase = Room.databaseBuilder(getApplicationContext(),
        FavoritesDatabase.class, "dbFavorites")
        .fallbackToDestructiveMigration()
        .allowMainThreadQueries()
        .build();

    // Replaces the toggle's default navigation click so the keyboard is hidden before the drawer
    // opens.
    toolbar.setNavigationOnClickListener(v -> openNavDrawer(v));
    viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
    // With three pages and a limit of 3, no page is destroyed when swiping, so every fragment
    // keeps its state.
    viewPager.setOffscreenPageLimit(3);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {

        // Positions follow PagerTab order: 0 is tab1, 1 is tab3, 2 is tab4; only position 1 gets
        // the favorites title.
        if (position == 1) {
          setTitle(getString(R.string.fav_video));
        } else {
          setTitle(getString(R.string.app_name));
        }

        // Forwards the category chosen via ShowFragmentEvent to subscribers of
        // ShowSelectedCategory, then shows an interstitial with no follow-up action.
        if (position == 2 && category != -1) {
          EventBus.getDefault().post(new ShowSelectedCategory(category));
          showOneByTag(null);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // With showAds null nothing below runs; false loads banners only, true also builds the
    // interstitial helper.
    if (showAds == null) {
      return;
    }

    loadBanners();

    if (showAds) {
      initSecondAds();
    }
  }

  /**
   * adUtils is assigned only here, so showOneByTag shows no ad unless showAds was true.
   */
  private void initSecondAds() {
    loadNSecInters();
    adUtils = new AdHelperBuilder(this)
        .add(new AdMostAdapter("admobMenuClick_Enable")
            .tag("inters_main")
            .withRemoteConfigId("admost_app_id", "admost_inters_id"))
        .clickListener((id, type, tag) -> logInterstitialEvent(id, type, tag)).build();
  }

  private void logInterstitialEvent(int id, Class type, String tag) {
    AdmAdjust.event(this, R.string.event_inters);
  }

  @Override
  public void onBackPressed() {

    // Back first closes an open drawer; only with the drawer closed does it move toward exit.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      showAlertExit();
    }
  }

  private void showAlertExit() {
    // From any page but the first, back returns to page 0; on page 0 the TranslationApp dialog
    // runs and its callback opens the exit confirmation. For example, from page 2 a second press
    // is needed to reach that dialog.
    if (viewPager.getCurrentItem() == 0) {
      TranslationApp.askLSDialog(this,true,()-> showExitDialog());
    } else {
      viewPager.setCurrentItem(0);
    }
  }

  @Subscribe
  public void on_HideDrawerEvent(HideDrawerEvent event) {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    }
  }

  @Subscribe
  public void on_ShowAdsEvent(ShowAdsEvent event) {
    showOneByTag(null);
  }

  @Subscribe
  public void on_ShowShareEvent(ShowShareEvent event) {
    AdmAdjust.event(this, R.string.event_share);
    ShareUtils.shareApp(this, getString(R.string.shareBody), true);
  }

  @Subscribe
  public void on_ShowFragmentEvent(ShowFragmentEvent event) {
    // Stored before switching pages so onPageSelected reads the new value.
    category = event.getCategory();
    viewPager.setCurrentItem(event.getPage());
  }

  @Subscribe
  public void on_AlertExitYesButtonEvent(AlertExitYesButtonEvent event) {
    // The exit dialog's yes button reaches this activity as an event, which ends it.
    finish();
  }

  private void openNavDrawer(View v) {
    hideKeyboard(v);
    DrawerLayout drawer = findViewById(R.id.drawer_layout);

    if (!drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.openDrawer(GravityCompat.START);
    }
  }

  private void showExitDialog() {
    AlertExitClass alertExitClass = new AlertExitClass(this, getString(R.string.exit_quest), getString(R.string.yes), getString(R.string.no));
    alertExitClass.show();
  }

  private void hideKeyboard(View view) {
    // Uses the view's window token; without an input method service nothing happens.
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }


  /**
   * Declaration order sets the page count and each page's position and title.
   */
  public enum PagerTab {
    tab1("tab1"),
    tab3("tab3"),
    tab4("tab4");

    private final String name;

    PagerTab(String s) {
      name = s;
    }

    public String getName() {
      return name;
    }
  }

  public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // Equals the number of PagerTab constants, so adding one adds a page.
      return PagerTab.values().length;
    }


    public Fragment getFragment(PagerTab page) {
      Fragment fragment ;
      switch (page) {
        case tab1:
          fragment = new Fragment_1();
          break;
        case tab3:
          fragment = new Fragment_3_();
          break;
        case tab4:
          fragment = new Frament_4_();
          break;
        default:
          fragment = new Fragment();
      }
      return fragment;
    }


    @Override
    public Fragment getItem(int position) {
      // A new fragment is made per call; FragmentPagerAdapter only calls this when no fragment for
      // the position exists yet.
      return getFragment(PagerTab.values()[position]);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      // Titles are the enum's fixed name strings such as tab1, not localized resources.
      return PagerTab.values()[position].getName();
    }
  }

  public void startPetTranslator() {
    PetActivity.start(this);
  }

  /**
   * The opener is passed as the callback to showOneByTag, which runs it at once when adUtils is
   * null.
   */
  public void startBabyTranslator() {
    showOneByTag(() -> openBabyTranslator());
  }

  private void openBabyTranslator() {
    BabyTranslatorActivity.start(this);
    AdmAdjust.event(this, R.string.event_baby_translator);
  }

  public void askRate(String configEventId, int minNumToRate, int maxNumToRate, Runnable yesFn) {
    // yesFn runs on any dialog result, ignoring rated, rating and comment, so it must be non-null.
    new RateDialog(this, (rated, rating, comment) -> {
      yesFn.run();
    }).showByTag(configEventId, minNumToRate, maxNumToRate);
  }

  /**
   * Shows no ad when adUtils is null; the runnable then runs at once.
   */
  public void showOneByTag(@Nullable Runnable runnable) {
    if (adUtils != null) {
      if (runnable != null) {
        adUtils.showOneByTag("inters_frequency_main", runnable);
      } else {
        adUtils.showOneByTag("inters_frequency_main");
      }
    } else if (runnable != null) {
      runnable.run();
    }
  }

  public void sendLogEvent(String logEvent) {
    // Logs the event name with no parameters bundle.
    FirebaseAnalytics.getInstance(this).logEvent(logEvent, null);
  }

}
