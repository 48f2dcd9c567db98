/*
 * Checks, under Robolectric, when AdHelper runs the action that follows an ad. With DummyAdapter
 * added, the next screen starts and the activity finishes only once the main looper has run its
 * posted work. With no adapter added, each showOneByTag call runs its action directly.
 */
package com.evnelia.englishteachingvideos.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void theNextScreenOpensOnlyOnceTheAdHasClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent next = new Intent("next.screen");
        AdHelper helper = new AdHelperBuilder(activity).add(new DummyAdapter()).thenStart(next).build();
        helper.show();
        // Before the looper is idled, nothing has started and the activity is not finishing, so
        // show() posts the start rather than doing it inline.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("next.screen", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoLoadedAdTheActionRunsAtOnceOnEveryCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper helper = new AdHelperBuilder(activity).build();
        AtomicInteger runs = new AtomicInteger();
        // All three calls use the same tag, and each one runs the action, so a count of 3 means no
        // call was held back.
        for (int i = 0; i < 3; i++) helper.showOneByTag("ad_helper_rule", runs::incrementAndGet);
        assertEquals(3, runs.get());
        assertFalse(activity.isFinishing());
    }
}
