/*
 * Checks the main screen's back, share and rate-gate behaviour, each test on an activity built
 * fresh in open from MainActivity.createIntent. Dialogs are reached through ShadowDialog and the
 * fragment manager. The main looper is idled after each tap so the screen's posted work runs
 * before the next step.
 */
package com.evnelia.englishteachingvideos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity_ activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity_.class, MainActivity.createIntent(
                RuntimeEnvironment.getApplication(), true)).setup().get();
    }

    @Test
    public void backOnTheHomePageAsksThenYesLeavesTheApp() {
        // The translator's preferences outlive each test's application: the lock screen is off.
        Prefs.with(activity).setLSOpenable(false);
        // With not-show-again cleared, back is expected to show a dialog fragment first.
        // findFirst().get() throws if there is none, which fails the test.
        Prefs.with(activity).setNotShowAgainLS(false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lockScreenQuestion = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        // Closing that question is expected to bring up the exit AlertDialog, read below as the
        // latest dialog.
        lockScreenQuestion.getDialog().findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing is true once the activity has called finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareFromTheDrawerSendsTheShareTextThroughAChooser() {
        activity.findViewById(R.id.btn_9).performClick();
        // The chooser is read with no idling first, so the click must start it directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.shareBody)));
    }

    @Test
    public void theRateGateRunsTheActionOnEveryCallAndShowsTheDialogInItsWindow() {
        AtomicInteger runs = new AtomicInteger();
        int dialogs = 0;
        for (int call = 1; call <= 4; call++) {
            // Resetting drops earlier rounds' dialogs, so getLatestDialog reports only this call's
            // dialog.
            ShadowDialog.reset();
            // Over four calls with the key main_screen_gate and the numbers 2 and 3, the action
            // must run on every call and the dialog must show exactly twice.
            activity.askRate("main_screen_gate", 2, 3, runs::incrementAndGet);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                dialogs++;
                // Cancel closes the dialog before the run count is checked.
                ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // runs matches call, so the action ran once per call whether or not the dialog was
            // shown.
            assertEquals(call, runs.get());
        }
        assertEquals(2, dialogs);
    }
}
