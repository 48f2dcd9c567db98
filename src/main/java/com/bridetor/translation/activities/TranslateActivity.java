/*
 * Hosts the translation screens in a navigation host and, on creation, either jumps to the camera
 * screen or keeps text and mode passed in the intent extras. The static starters build that
 * intent: startWithText starts it at once, while startCamera starts it only when AdGate runs its
 * callback. onCreate must set the layout before init and the navigation lookup, since both find
 * views in it. Ad settings come from the TranslationPrefs singleton in loadAdConfig, and showAd
 * picks a show call by which languages are set. onDestroy releases the ServiceClient that init
 * sets up.
 */
package com.bridetor.translation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.bridetor.translation.R;
import com.bridetor.translation.fragments.CameraFragment;

import lib.ads.core.AdLoader;
import lib.ads.gate.AdGate;
import lib.ads.translation.TranslationPrefs;
import lib.ads.translation.languages.TranslationDb;
import lib.ads.translation.popup.PopupController;
import vendor.service.api.ServiceClient;

import java.util.HashSet;
import java.util.Set;

public class TranslateActivity extends AppCompatActivity implements NavController.OnDestinationChangedListener
{
    public Toolbar toolbar;
    public ImageView openPopupButton;
    public ImageView deleteAllButton;
    public LinearLayout topBarMenu;
    public NavController navController;
    public String translationText;
    public String translationMode;
    public boolean downloading;
    public PopupController popupController;

    public AdLoader adManager;
    public String sourceLanguage;
    public String targetLanguage;
    public boolean adsEnabled;

    /** Opens the translation screen and shows the provided text and mode. */
    public static void startWithText(Context context, String languages, String text){
        Intent intent = new Intent(context, TranslateActivity.class);
        intent.putExtra("navigateToCam", false);
        // The languages argument goes under the translationMode key, which onCreate reads back
        // into translationMode.
        intent.putExtra("translationMode", languages);
        intent.putExtra("translationText", text);
        context.startActivity(intent);
    }

    /** Opens the translation screen on the camera screen once the gate lets it through. */
    public static void startCamera(Context context, boolean isObjectMode) {
        // The intent is built and started only inside the callback, so nothing opens unless AdGate
        // invokes it; the captured context is used at that later time.
        AdGate.show(context, TranslationDb.CAMERA,
            () -> {
                Intent intent = new Intent(context, TranslateActivity.class);
                intent.putExtra("navigateToCam", true);
                intent.putExtra("isObject", isObjectMode);
                context.startActivity(intent);
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both flags default to false, so an intent from startWithText stays on the start
        // destination; the two strings are null when absent, as after startCamera.
        boolean isObject = getIntent().getBooleanExtra("isObject", false);
        boolean navigateToCam = getIntent().getBooleanExtra("navigateToCam", false);
        translationText = getIntent().getStringExtra("translationText");
        translationMode = getIntent().getStringExtra("translationMode");

        setContentView(R.layout.adm_translation_activity_main);

        // init must follow setContentView because it looks up views of that layout; before it,
        // findViewById would return null.
        init();

        setTitle(R.string.adm_translation_modul_name);
        setSupportActionBar(toolbar);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        Set<Integer> topLevelDestinations = new HashSet<>();
        topLevelDestinations.add(R.id.translateFragment);

        // NavController calls a newly added listener at once with the current destination, so
        // topBarMenu's visibility is set before any navigation.
        navController.addOnDestinationChangedListener(this);

        // navigate to camera source picker screen.
        if(navigateToCam) {
            // Runs only after the controller is obtained and this activity is registered, so
            // onDestinationChanged also sees this navigation.
            CameraFragment.navigate(this, isObject, R.id.action_translateFragment_to_cameraFragment);
        }

        if (getSupportActionBar() != null) {
            // show back button on toolbar
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //setup click listeners
        deleteAllButton.setOnClickListener(view -> enablePopup(view));
        // popupController is set only through setPopupController, so it must be set before either
        // button is tapped.
        openPopupButton.setOnClickListener(view -> disablePopup(view));

        // Runs after setContentView because the banner loaders receive their containers from this
        // layout.
        loadAdConfig();
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // show toolbar menu(includes delete/clear button) only in translate fragment.
        int visibility = destination.getId() == R.id.translateFragment ? View.VISIBLE : View.GONE;
        // Moving to the camera screen hides the menu, and coming back to translateFragment shows
        // it again.
        topBarMenu.setVisibility(visibility);
    }

    /** Loads ad placements and creates the shared ad manager. */
    public final void loadAdConfig(){
        TranslationPrefs prefs = TranslationPrefs.getInstance();
        // With no prefs instance, adManager stays null, so showAd returns early, and adsEnabled
        // stays false.
        if(prefs != null){
            if(prefs.bannerLoader != null){
                prefs.bannerLoader.loadBottom(this, (LinearLayout) findViewById(R.id.bottomBanner));
                prefs.bannerLoader.loadTop(this, (LinearLayout) findViewById(R.id.topBanner));
            }
            if(prefs.adFactory != null) {
                adManager = prefs.adFactory.createAdManagerBuilder(this).build();
            }
            // The languages are taken only as a pair; if either is null, both fields keep their
            // previous values, null on first load.
            if(prefs.sourceLanguage != null && prefs.targetLanguage != null){
                sourceLanguage = prefs.sourceLanguage;
                targetLanguage = prefs.targetLanguage;
            }
            adsEnabled = prefs.adsEnabled;
        }
    }

    /**
     * Called when back button is pressed on toolbar.
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        // A null current destination means there is nothing to navigate from, so back does
        // nothing.
        if (navController.getCurrentDestination() == null) {
            return;
        }

        // From translateFragment back closes the activity; from any other screen it navigates to
        // translateFragment instead of popping, e.g. camera then translate.
        if (navController.getCurrentDestination().getId() == R.id.translateFragment) {
            finish();
        } else {
            navController.navigate(R.id.translateFragment);
        }
    }

    public final void init() {
        toolbar = findViewById(R.id.toolbar);
        openPopupButton = (ImageView) findViewById(R.id.btnOpenPopup);
        deleteAllButton = (ImageView) findViewById(R.id.btnDeleteAll);
        topBarMenu = (LinearLayout) findViewById(R.id.topBarMenu);
        // Paired with the release in onDestroy.
        ServiceClient.init(this, getPackageName());
    }


    //  shows clear item popup menu
    private void enablePopup(View v)
    {
        popupController.show(true);
    }

    private void disablePopup(View v) {
        popupController.show(false);
    }

    /**
     * Releases the registered service client.
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        ServiceClient.getInstance().release();
        super.onDestroy();
    }

    /**
     * Called when back click is pressed.
     * @param item the menu item
     * @return the result of the superclass handler
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is handled as back, yet the superclass result is still returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the popup controller. */
    public void setPopupController(PopupController controller){
        this.popupController = controller;
    }

    /** Displays a fullscreen ad for the active languages when available. */
    public void showAd(){
        // adManager is null when prefs or its adFactory was missing at load time.
        if(adManager == null){
            return;
        }
        // Both languages set calls showForLanguages; only the target set calls showForLanguage
        // with a null second argument; otherwise the plain show runs.
        if(sourceLanguage != null && targetLanguage != null){
            adManager.showForLanguages(sourceLanguage, targetLanguage);
        }else if(targetLanguage != null){
            adManager.showForLanguage(targetLanguage, null);
        }else {
            adManager.show();
        }
    }
}
