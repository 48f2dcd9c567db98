/*
 * Hosts the translation screens in a navigation graph, with a toolbar, top-bar buttons and ads.
 * onCreate copies the launch extras into public fields: the translation mode and text, and whether
 * to open the camera screen and in which mode. It then sets up the NavController and listens for
 * destination changes, so the top-bar menu shows only on translateFragment. The delete-all and
 * popup buttons forward to a TopBarButtonListener registered through setListener. configureAds
 * copies ad objects and settings from the application, and showInters picks how to show an
 * interstitial from the fields that are set. Three start overloads build the launching intents.
 */
package com.evnelia.englishteachingvideos.translation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.evnelia.englishteachingvideos.core.AdHelper;
import com.evnelia.englishteachingvideos.core.BannerAds;
import com.evnelia.englishteachingvideos.core.InterstitialAds;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.fragments.CameraFragment;
import com.evnelia.englishteachingvideos.translation.interfaces.TopBarButtonListener;
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker;

import java.util.HashSet;
import java.util.Set;

public class TranslateActivity extends AppCompatActivity implements NavController.OnDestinationChangedListener {
    private Toolbar toolbar;
    public NavController navController;
    public String translationMode;
    public String translatableText;
    public boolean isAnimVisible;
    public LinearLayout topBarMenu;
    public boolean disableFeatures;
    private ImageView btnPopupMenu, btnDeleteAll;
    private boolean isOfflineMode;
    private String intersFrequency;
    private String enableKey;
    private AdHelper adHelper;
    /**
     * Must be set through setListener before either top-bar button is tapped, because the click
     * handlers call it without a null check.
     */
    private TopBarButtonListener listener;

    private void onDeleteAllClick(View v) {
        // true means delete-all and false means the popup menu; that flag is all the receiver gets
        // to tell them apart.
        listener.onButtonsClick(true);
    }

    private void onPopupMenuClick(View v) {
        listener.onButtonsClick(false);
    }

    /**
     * Every ad part is optional. A missing application or null field simply leaves that part
     * unset, so an enable key may come without a frequency tag.
     */
    private void configureAds() {
        TranslationApp application = TranslationApp.getInstance();

        if (application != null) {
            if (application.bannerAds != null) {
                BannerAds bannerAds = application.bannerAds;
                bannerAds.loadBottom(this, findViewById(R.id.bottomBanner));
                bannerAds.loadTop(this, findViewById(R.id.topBanner));
            }
            if (application.interstitialAds != null) {
                InterstitialAds interstitialAds = application.interstitialAds;
                adHelper = interstitialAds.createAdHelperBuilder(this).build();
            }

            // Copied whether or not the ad objects exist, so showInters can still pick a case when
            // adHelper is null.
            this.intersFrequency = application.intersFrequency;
            this.enableKey = application.enableKey;
            disableFeatures = application.disableFeatures;
        }
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        btnPopupMenu = findViewById(R.id.btnOpenPopup);
        btnDeleteAll = findViewById(R.id.btnDeleteAll);
        topBarMenu = findViewById(R.id.topBarMenu);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TranslateActivity.class));
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    @Override
    public void onBackPressed() {

        // With no current destination, back does nothing.
        if (navController.getCurrentDestination() == null) return;

        int id = navController.getCurrentDestination().getId();
        // Other screens navigate straight to translateFragment instead of popping one step, so
        // back from any screen lands on the main one.
        if (id == R.id.translateFragment) finish();
        else navController.navigate(R.id.translateFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent booleans default to false. The two strings stay null when launched through the
        // start overloads that do not set them.
        boolean isObject = getIntent().getBooleanExtra("isObject", false);
        boolean navigateToCam = getIntent().getBooleanExtra("navigateToCam", false);

        translatableText = getIntent().getStringExtra("translationText");
        translationMode = getIntent().getStringExtra("translationMode");

        setContentView(R.layout.adm_translation_activity_main);
        init();
        setTitle(R.string.adm_translation_modul_name);
        setSupportActionBar(toolbar);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        Set<Integer> destinations = new HashSet<>();
        destinations.add(R.id.translateFragment);
        navController.addOnDestinationChangedListener(this);

        // Runs only after navController exists, because the camera screen is reached through a
        // navigation action.
        if (navigateToCam) CameraFragment.start(this, isObject, R.id.action_translateFragment_to_cameraFragment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        btnDeleteAll.setOnClickListener(this::onDeleteAllClick);
        btnPopupMenu.setOnClickListener(this::onPopupMenuClick);
        // Runs after setContentView, so the banner containers can be found.
        configureAds();
    }

    public void setListener(TopBarButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow follows the same rules as back, then falls through to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOfflineMode(boolean offlineMode) {
        isOfflineMode = offlineMode;
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        int visibility = View.GONE;
        // Only translateFragment shows the top-bar menu; every other destination hides it.
        if (destination.getId() == R.id.translateFragment) visibility = View.VISIBLE;
        topBarMenu.setVisibility(visibility);
    }

    public void showInters() {
        // adHelper exists only when the application had interstitialAds, so without them nothing
        // is shown.
        if (adHelper == null) return;

        // Frequency and key together use the tagged call. A key alone uses showOne(key, null). A
        // frequency with no key falls to the plain showOne().
        if (intersFrequency != null && enableKey != null) {
            adHelper.showOneByTag(intersFrequency, enableKey);
        } else if (enableKey != null) {
            adHelper.showOne(enableKey, null);
        } else {
            adHelper.showOne();
        }
    }

    public static void start(Context context, boolean isObject) {
        // The intent is built inside the callback given to AdmPermissionChecker, so the launch
        // happens only when that callback runs.
        AdmPermissionChecker.checkPermissionAndRun(context, Common.cameraPermissions, () -> {
            Intent i = new Intent(context, TranslateActivity.class);
            i.putExtra("navigateToCam", true);
            i.putExtra("isObject", isObject);
            context.startActivity(i);
        });
    }

    public static void start(Context context, String mode, String text) {
        Intent intent = new Intent(context, TranslateActivity.class);
        intent.putExtra("navigateToCam", false);
        intent.putExtra("translationMode", mode);
        intent.putExtra("translationText", text);
        context.startActivity(intent);
    }
}
