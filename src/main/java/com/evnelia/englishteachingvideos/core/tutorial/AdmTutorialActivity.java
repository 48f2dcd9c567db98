/*
 * Builds a paged tutorial from resource pairs the subclass registers, then hands control to an ad
 * helper when the user finishes. onCreate calls addTutorialPages and configure first, so the pages
 * and colours exist before the pager adapter, the dots and the button read them. The button and
 * the page-change listener both compare the pager position with pages.size() - 1 to find the last
 * page: the button uses it to decide what a tap does, and the listener uses it to relabel the
 * button. Subclasses also fill the top and bottom ad containers.
 */
package com.evnelia.englishteachingvideos.core.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.core.AdHelperBuilder;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial pages in a pager with dots and one button: the button goes to the next page, and on
 * the last page it leaves the tutorial through createAdHelperBuilder().build().show().
 */
public abstract class AdmTutorialActivity extends AppCompatActivity {
    /**
     * Each entry is {string resource, drawable resource}, kept in the order added; PagesAdapter
     * reads it by position.
     */
    private final List<int[]> pages = new ArrayList<>();
    private ViewPager pager;

    /**
     * Called once from onCreate before the adapter is set, so addPage calls belong here; the
     * adapter is never told of pages added later.
     */
    public abstract void addTutorialPages();

    @NonNull
    public abstract AdmTutorialConfiguration configure();

    public abstract void loadTopAd(LinearLayout container);

    public abstract void loadAd(LinearLayout container);

    public abstract AdHelperBuilder createAdHelperBuilder();

    public void addPage(@StringRes int desc, @DrawableRes int image) {
        pages.add(new int[]{desc, image});
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_tutorial_activity);
        addTutorialPages();
        AdmTutorialConfiguration config = configure();
        findViewById(R.id.tutRoot).setBackgroundColor(config.bgColor);
        pager = findViewById(R.id.tutPager);
        pager.setAdapter(new PagesAdapter());
        DotsIndicator dots = findViewById(R.id.tutDots);
        dots.setDotsColor(config.dotsColor);
        dots.setViewPager(pager);
        Button button = findViewById(R.id.tutButton);
        button.setTextColor(config.buttonTextColor);
        button.setBackgroundColor(config.buttonBg);
        button.setOnClickListener(v -> {
            // With 3 pages, taps on positions 0 and 1 advance, and a tap on position 2 shows the
            // ad helper. With no pages the check is 0 < -1, so the first tap shows it.
            if (pager.getCurrentItem() < pages.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                createAdHelperBuilder().build().show();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                button.setText(position == pages.size() - 1 ? R.string.adm_tutorial_start : R.string.adm_tutorial_next);
            }
        });
        // onPageSelected does not fire for the starting page, so the first label is set here: Next
        // for more than one page, Start otherwise.
        button.setText(pages.size() > 1 ? R.string.adm_tutorial_next : R.string.adm_tutorial_start);
        loadTopAd(findViewById(R.id.tutTopAd));
        loadAd(findViewById(R.id.tutBottomAd));
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false and added below, so the same view can be returned
            // as the page's key.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.adm_tutorial_page, container, false);
            ((TextView) page.findViewById(R.id.tutPageText)).setText(pages.get(position)[0]);
            ((ImageView) page.findViewById(R.id.tutPageImage)).setImageResource(pages.get(position)[1]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
