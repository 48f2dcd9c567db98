/*
 * Walks the launch path. The first splash starts the second and finishes; two taps on the tutorial
 * button start the main screen with showAds set; the main screen's pager then has three pages and
 * an ad helper. Each activity is built from the intent the previous one started, so extras flow as
 * they do in the app.
 */
package com.evnelia.englishteachingvideos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.evnelia.englishteachingvideos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashAndTutorialLeadToTheMainScreenWithThreePages() {
        SplashFirst splash = Robolectric.buildActivity(SplashFirst.class).setup().get();
        // Idling runs the splash's queued work, which is where it starts the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tutorial = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashSecond.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashSecond second = Robolectric.buildActivity(SplashSecond.class, tutorial).setup().get();
        // The main screen's intent is checked only after the second tap.
        second.findViewById(R.id.tutButton).performClick();
        second.findViewById(R.id.tutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("showAds", false));

        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // adUtils must be set by the time setup returns.
        assertTrue(activity.adUtils != null);
    }
}
