/*
 * Shared parent of the library's screens: loadAds looks up the TranslationHub singleton and, when
 * it holds an ad loader, fills the top and bottom banner views of the current layout, so it must
 * run after setContentView; the toolbar's home button closes the screen.
 */
package com.dorradex.translationlib.activities;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dorradex.translationlib.R;

import g.a.j.f_2;
import app.translator.core.base.TranslationHub;

public abstract class BaseActivity extends AppCompatActivity {

    public void loadAds(){
        TranslationHub app = TranslationHub.getInstance();
        if(app == null){
            Log.e("ADM", "init TranslateApp module in Application class");
            finish();
        }
        else{
            // No loader means no ads; the banner views are left untouched.
            if(app.adsLoader != null){
                f_2 adsLoader = app.adsLoader;

                adsLoader.loadTop(this, findViewById(R.id.topAdmobBanner));
                adsLoader.loadBottom(this, findViewById(R.id.bottomNativeBanner));
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
