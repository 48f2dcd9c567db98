/*
 * Drives the app with Robolectric from the home screen into settings, then into the lock-screen
 * and copy-popup flows, checking which dialog, activity or service each tap brings up. Two helpers
 * are shared: openSettings taps btn_6 on the home screen and builds the settings activity from the
 * intent that tap started, and lockScreenDialog idles the main looper before it looks up the
 * LSEnableDialog. setUp runs before every test, so each one starts with
 * TestServer.englishToSpanish applied, and the expected words (hello as hola) depend on that.
 * Lock-screen state also comes from Prefs, which two tests set directly before building the
 * service or activity.
 */
package com.evnelia.englishteachingvideos.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.ActivitySetting_;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;
import com.evnelia.englishteachingvideos.translation.activities.LockScreenActivity;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.alert.AlertTranslatePerm;
import com.evnelia.englishteachingvideos.translation.alert.LSEnableDialog;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.model.History;
import com.evnelia.englishteachingvideos.translation.remote.CopyPopupService;
import com.evnelia.englishteachingvideos.translation.remote.LockScreenService;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Settings, the lock-screen translator and the copy popup, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Activities and services started outside one activity are read from this application's
     * shadow, and the screen-on broadcast is sent through it.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.englishToSpanish();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The assertion fails here if btn_6 leads anywhere other than ActivitySetting_, instead of
     * failing later in a findViewById on the wrong screen.
     */
    private ActivitySetting_ openSettings() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(app, true)).setup().get();
        main.findViewById(com.evnelia.englishteachingvideos.R.id.btn_6).performClick();
        TestServer.passRateGate();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySetting_.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySetting_.class, settings).setup().get();
    }

    /**
     * Idling comes first because DialogFragment.show commits its fragment transaction
     * asynchronously; without it, a dialog that was just opened is not yet in getFragments.
     * Returns null when no LSEnableDialog is attached, and the recreate test relies on that to
     * prove the dialog was closed.
     */
    private static LSEnableDialog lockScreenDialog(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (LSEnableDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LSEnableDialog).findFirst().orElse(null);
    }

    @Test
    public void settingsOpensTheLockScreenAndCopyPopupQuestions() {
        ActivitySetting_ settings = openSettings();
        settings.findViewById(com.evnelia.englishteachingvideos.R.id.button_lockscreen).performClick();
        assertNotNull(lockScreenDialog(settings));
        // The lock-screen button opens a dialog inside settings, but the clipboard button starts a
        // separate AlertTranslatePerm activity, so that one is read from the application's
        // started-activity queue.
        settings.findViewById(com.evnelia.englishteachingvideos.R.id.button_clipboard).performClick();
        assertEquals(AlertTranslatePerm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enablingStartsTheServiceWhichOpensTheWordsOnScreenOnAndAFavouriteLandsInTheHistory() {
        ActivitySetting_ settings = openSettings();
        settings.findViewById(com.evnelia.englishteachingvideos.R.id.button_lockscreen).performClick();
        LSEnableDialog dialog = lockScreenDialog(settings);
        dialog.getView().findViewById(R.id.btnEnable).performClick();
        // The overlay permission is granted only after the tap. The Enable button is therefore
        // expected to ask for it with startActivityForResult, and the RESULT_OK delivered on the
        // next lines finds it granted.
        ShadowSettings.setCanDrawOverlays(true);
        Intent overlay = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(overlay, Activity.RESULT_OK, null);
        // Posted work from onActivityResult has to run before the started service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());

        // The service is created and given a start command (flags 0, start id 1) before the
        // screen-on broadcast is sent, so whatever it sets up on start is in place when the
        // broadcast arrives.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        LockScreenActivity words = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        TextView word = words.findViewById(R.id.srcWord);
        // The word is filled in after setup, not during it, so the test waits for non-empty text
        // before comparing.
        TestServer.await(() -> word.getText().length() > 0);
        assertEquals("hello", word.getText().toString());
        assertEquals("hola", ((TextView) words.findViewById(R.id.meaning)).getText().toString());

        words.findViewById(R.id.btnFav).performClick();
        // DAO calls run through TestServer.offMain because Room refuses queries on the main thread
        // unless allowMainThreadQueries is set. The wait ends only when there is exactly one
        // favourite.
        TestServer.await(() -> TestServer.offMain(() -> Common.getHistoryDatabase(words).historyDao().getFavList(true)).size() == 1);
        History favourite = TestServer.offMain(() -> Common.getHistoryDatabase(words).historyDao().getFavList(true)).get(0);
        assertEquals("hello", favourite.sourceLanguageText);
        assertEquals("hola", favourite.targetLanguageText);
    }

    @Test
    public void theLockScreenQuestionIsBackAfterTheScreenIsRecreated() {
        ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class).setup();
        // This dialog is reached from TranslateActivity's popup menu (btnLS), not from settings.
        controller.get().findViewById(R.id.btnOpenPopup).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnLS).performClick();
        assertNotNull(lockScreenDialog(controller.get()));
        controller.recreate();
        // After recreate, the fragment manager restores the dialog on the new activity. If it did
        // not, dialog would be null and getView would throw.
        LSEnableDialog dialog = lockScreenDialog(controller.get());
        dialog.getView().findViewById(R.id.btnClose).performClick();
        assertNull(lockScreenDialog(controller.get()));
    }

    @Test
    public void theLockScreenServiceStartedWhileTheLockScreenIsOffStopsCleanly() {
        Prefs.with(app).setLSOpenable(false);
        // There is no assertion: the test passes as long as create, startCommand and destroy throw
        // nothing while the lock screen is switched off.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1).destroy();
    }

    @Test
    public void theLockScreenHasTheWordsOfEveryLanguageItOffers() throws Exception {
        // Argument 1 gives the list that is searched for codes such as ja, and argument 0 gives
        // the one searched for names such as French. If ja were missing, the saved position would
        // be -1.
        Prefs.with(app).saveTargetLngPos(Arrays.asList(Language.getCountryNameOrCode(1)).indexOf("ja"));
        LockScreenActivity words = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        TextView word = words.findViewById(R.id.srcWord);
        TestServer.await(() -> word.getText().length() > 0);
        assertEquals("hello", word.getText().toString());
        assertEquals("こんにちは", ((TextView) words.findViewById(R.id.meaning)).getText().toString());

        // Every screen in the asset must hold a words_map key for every code in
        // Language.lockScreenLng. For example, 3 screens and 2 codes make 6 checks, and a failure
        // message such as "ja on screen 2" names the gap.
        try (InputStream in = app.getAssets().open("lockscreen/adm_translate_lock_screen.json")) {
            JSONArray screens = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("screens");
            for (int i = 0; i < screens.length(); i++) {
                for (String code : Language.lockScreenLng) {
                    assertTrue(code + " on screen " + i, screens.getJSONObject(i).getJSONObject("words_map").has(code));
                }
            }
        }
    }

    @Test
    public void theCopyPopupAnswerStartsOrStopsItsService() {
        TranslationApp.openCopyPopupDialog(app);
        Intent question = shadowOf(app).getNextStartedActivity();
        // Both the Yes and the No activities are built from the same question intent.
        AlertTranslatePerm yes = Robolectric.buildActivity(AlertTranslatePerm.class, question).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CopyPopupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(true, Prefs.with(app).isCopyPopupEnabled());

        // The No path runs after Yes has already enabled the popup and started its service, so it
        // is checked as a stop and as a flag turning back to false.
        AlertTranslatePerm no = Robolectric.buildActivity(AlertTranslatePerm.class, question).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CopyPopupService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(false, Prefs.with(app).isCopyPopupEnabled());
    }
}
