package com.evnelia.englishteachingvideos.popuprate;

import static org.junit.Assert.assertEquals;

import com.evnelia.englishteachingvideos.popuprate.common.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The counts behind the rate gate: the root count stops one past its limit, the tag count does not. */
@RunWith(RobolectricTestRunner.class)
public class RatePrefsTest {

    @Test
    public void rootCountStopsOnePastItsLimitWhileTagCountGoesOn() {
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 6; i++) {
            prefs.saveShowByRootTag("root_rule", 3);
            prefs.saveShowByTagNum("tag_rule");
        }
        assertEquals(4, prefs.getShowByRootTag("root_rule"));
        assertEquals(6, prefs.getShowByTagNum("tag_rule"));
    }
}
