/*
 * Exercises the offline side of TranslateActivity: downloading a language pair from the offline
 * dialog and translating with it, refusing the download without Wi-Fi, restoring the dialog after
 * recreation, and detecting the source language. Before each test, open calls TestServer.start and
 * englishToSpanish and builds a fresh activity. The helpers reach the dialog through the
 * btnOpenPopup menu, mark the network as Wi-Fi with Robolectric's network shadows, list downloaded
 * models through ML Kit's RemoteModelManager, and type text and wait for its translation.
 */
package com.evnelia.englishteachingvideos.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/** Offline models through the download dialog, the offline path, and language detection. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTranslationTest {
    /**
     * Kept so that a test can call recreate. After recreate, activity must be reassigned from it,
     * because offlineDialog and translate read views and fragments through that field.
     */
    private ActivityController<TranslateActivity> controller;
    private TranslateActivity activity;

    @Before
    public void open() {
        TestServer.start();
        TestServer.englishToSpanish();
        controller = Robolectric.buildActivity(TranslateActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Replaces the capabilities of the active network with ones carrying the Wi-Fi transport. The
     * test that skips this expects the download to be refused.
     */
    private void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
    }

    private DialogFragment openTheOfflineDialog() {
        activity.findViewById(R.id.btnOpenPopup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnOffTut).performClick();
        // Idling lets the dialog's fragment transaction commit before offlineDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return offlineDialog();
    }

    /**
     * Returns the first DialogFragment attached to the current activity, or null when none is,
     * which the recreate test checks after closing.
     */
    private DialogFragment offlineDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().orElse(null);
    }

    private void tapDownloadInTheOfflineDialog() {
        openTheOfflineDialog().getView().findViewById(R.id.btnDownload).performClick();
    }

    private Set<String> downloaded() {
        // Tasks.await blocks and must not be called on the main thread, hence offMain. The result
        // is the set of language codes, for example {en, es} after the pair has been downloaded.
        return TestServer.offMain(() -> Tasks.await(RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class)))
                .stream().map(TranslateRemoteModel::getLanguage).collect(Collectors.toSet());
    }

    private String translate(String text) {
        ((EditText) activity.findViewById(R.id.editSourceText)).setText(text);
        activity.findViewById(R.id.translateBtn).performClick();
        TextView target = activity.findViewById(R.id.targetLanguageText);
        TestServer.await(() -> target.getText().length() > 0);
        return target.getText().toString();
    }

    @Test
    public void aPairDownloadedThroughTheDialogIsListedAndTranslatesOffline() {
        onWifi();
        tapDownloadInTheOfflineDialog();
        // The models download in the background, so the test waits until both sides of the pair
        // are listed.
        TestServer.await(() -> downloaded().containsAll(Arrays.asList("en", "es")));
        // Offline the text keeps its punctuation; the online path turns it into spaces.
        TestServer.await(() -> !activity.isAnimVisible);
        assertEquals("hola, amigo!", translate("hello, friend!"));
    }

    @Test
    public void withoutWifiTheDownloadIsRefusedAndTheTextGoesOnline() {
        tapDownloadInTheOfflineDialog();
        assertEquals(activity.getString(R.string.adm_translation_connect_to_wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(downloaded().isEmpty());
        // The online result "hola  amigo " has one space for the comma, one original space and a
        // trailing space for "!". trim removes only the trailing one, so the double space stays.
        assertEquals("hola  amigo", translate("hello, friend!").trim());
    }

    @Test
    public void theOfflineDialogIsBackAfterTheScreenIsRecreatedAndStillCloses() {
        openTheOfflineDialog();
        controller.recreate();
        // Without this reassignment, offlineDialog would search the destroyed activity's fragment
        // manager.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        offlineDialog().getView().findViewById(R.id.btnCloseDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(offlineDialog());
    }

    @Test
    public void theDetectedLanguageShowsAndSetsTheSource() {
        ((EditText) activity.findViewById(R.id.editSourceText)).setText("bonjour mon ami");
        TextView detected = activity.findViewById(R.id.btnDetectedLang);
        // Only text is typed, with no translate tap, so detection is expected to run from the
        // typing alone.
        TestServer.await(() -> detected.getText().length() > 0);
        assertEquals("French", detected.getText().toString());
        detected.performClick();
        assertEquals(View.GONE, detected.getVisibility());
        Spinner source = activity.findViewById(R.id.sourceLanguageSpinner);
        // Tapping the detected language hides the chip and moves the source spinner to French's
        // position in the names list (argument 0).
        assertEquals(Arrays.asList(Language.getCountryNameOrCode(0)).indexOf("French"), source.getSelectedItemPosition());
    }
}
