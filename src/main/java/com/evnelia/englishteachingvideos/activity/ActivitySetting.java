package com.evnelia.englishteachingvideos.activity;

import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;

/**
 * Settings screen logic only. ActivitySetting_ extends this class, fills the views and calls
 * afterViews: the copy-popup and lock-screen buttons are the translator's own.
 */
public class ActivitySetting extends AppCompatActivity {

    public Toolbar toolbar;
    public LinearLayout button_clipboard;
    public LinearLayout button_lockscreen;

    public void afterViews() {
        toolbar.setTitle(R.string.menu_settings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        TranslationApp.configureCopyAndLSButtons(button_clipboard, button_lockscreen);
    }
}
