/*
 * Tutorial screen for offline use: a ViewPager of TutorialAdapter pages with a dots indicator,
 * where each selected page puts the matching entry of ServiceLocator.TUTORIAL_TEXTS into the text
 * view below, plus a back arrow in the toolbar and ads.
 */
package com.dorradex.translationlib.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorradex.translationlib.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import app.translator.core.adapters.TutorialAdapter;
import app.translator.core.base.ServiceLocator;

import j.a.a.a.f_2;

public class OfflineModeTutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public DotsIndicator dotsIndicator;
    public TextView contentText;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(f_2.b(newBase));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes TUTORIAL_TEXTS, so it needs at least as many entries as the adapter has
        // pages; this runs only on a page change, not for the first page.
        contentText.setText(ServiceLocator.TUTORIAL_TEXTS[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_offline);

        viewPager = findViewById(R.id.mViewPager);
        contentText = findViewById(R.id.mtextContent);
        dotsIndicator = findViewById(R.id.dots_indicator);


        // Title and back arrow are only set when there is an action bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            setTitle(R.string.menu_usage_offline);
        }

        TutorialAdapter tutorialAdapter = new TutorialAdapter(this);

        viewPager.setAdapter(tutorialAdapter);
        viewPager.setOnPageChangeListener(this);
        dotsIndicator.setViewPager(viewPager);

        loadAds();
    }
}
