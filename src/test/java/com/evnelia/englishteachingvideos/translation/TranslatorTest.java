/*
 * Follows translation as a user drives it: text typed on the home panel opens TranslateActivity
 * and is saved to the history; the swap button reverses the language pair; a starred row shows in
 * favourites and delete-all clears the history; voice input runs through Robolectric's
 * SpeechRecognizer and TextToSpeech shadows; and selected text goes to the floating
 * DialogActivity. Each test starts from server (TestServer.start, then englishToSpanish). From
 * there, translateFromHomePanel types, taps translate and builds the TranslateActivity the home
 * screen started, and result waits for that activity's output. The assertions expect word-by-word
 * output, with unknown words such as "my" passed through unchanged.
 */
package com.evnelia.englishteachingvideos.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;
import com.evnelia.englishteachingvideos.translation.activities.DialogActivity;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.database.AdmHistoryDao;
import com.evnelia.englishteachingvideos.translation.fragments.TranslateFragment;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Text and voice translation through the stand-in translate endpoint, the history and the floating translator. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    @Before
    public void server() {
        TestServer.start();
        TestServer.englishToSpanish();
    }

    private static MainActivity_ home() {
        return Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
    }

    /**
     * The translation shows up in the TranslateActivity built from the started intent, not on the
     * home screen. Idling runs any posted start before the intent is read.
     */
    private TranslateActivity translateFromHomePanel(MainActivity_ main, String text) {
        ((EditText) main.findViewById(com.evnelia.englishteachingvideos.R.id.editSourceText)).setText(text);
        main.findViewById(com.evnelia.englishteachingvideos.R.id.translateBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    /**
     * Waits for non-empty output and trims it, so surrounding spaces in the translated text do not
     * affect the comparisons.
     */
    private static String result(TranslateActivity activity) {
        TextView target = activity.findViewById(R.id.targetLanguageText);
        TestServer.await(() -> target.getText().length() > 0);
        return target.getText().toString().trim();
    }

    @Test
    public void textTypedOnTheHomePanelComesBackTranslatedAndLandsInTheHistory() {
        TranslateActivity activity = translateFromHomePanel(home(), "hello my friend");
        // hello becomes hola, my is unchanged and friend becomes amigo.
        assertEquals("hola my amigo", result(activity));
        AdmHistoryDao dao = Common.getHistoryDatabase(activity).historyDao();
        // The history row is written asynchronously. get(0) is safe once the list is non-empty,
        // because this test saves only one translation.
        TestServer.await(() -> !TestServer.offMain(dao::getHistoryList).isEmpty());
        assertEquals("hello my friend", TestServer.offMain(dao::getHistoryList).get(0).sourceLanguageText);
    }

    @Test
    public void theSwapButtonTurnsEnglishToSpanishIntoSpanishToEnglish() {
        List<String> codes = Arrays.asList(Language.getCountryNameOrCode(1));
        MainActivity_ main = home();
        main.findViewById(com.evnelia.englishteachingvideos.R.id.switchLng).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The swap must change both the spinners and the positions stored in Prefs. The
        // translation that follows shows the new direction is used: "hola amigo" comes back as
        // "hello friend".
        assertEquals(codes.indexOf("es"), ((Spinner) main.findViewById(com.evnelia.englishteachingvideos.R.id.sourceLanguageSpinner)).getSelectedItemPosition());
        assertEquals(codes.indexOf("en"), ((Spinner) main.findViewById(com.evnelia.englishteachingvideos.R.id.targetLanguageSpinner)).getSelectedItemPosition());
        assertEquals(codes.indexOf("es"), Prefs.with(main).getSrcLngPos());
        assertEquals(codes.indexOf("en"), Prefs.with(main).getTargetLngPos());
        assertEquals("hello friend", result(translateFromHomePanel(main, "hola amigo")));
    }

    @Test
    public void aStarredRowShowsInFavouritesAndDeleteAllClearsTheHistory() {
        result(translateFromHomePanel(home(), "thank you"));
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        RecyclerView history = activity.findViewById(R.id.recyclerHistory);
        TestServer.await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition(0) returns null; the 1080 by 2000 size leaves room for
        // row 0.
        history.measure(0, 0);
        history.layout(0, 0, 1080, 2000);
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.historyFav).performClick();
        AdmHistoryDao dao = Common.getHistoryDatabase(activity).historyDao();
        TestServer.await(() -> TestServer.offMain(() -> dao.getFavList(true)).size() == 1);

        activity.findViewById(R.id.btnOpenPopup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnFavs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView starred = activity.findViewById(R.id.recyclerStarred);
        TestServer.await(() -> starred.getAdapter().getItemCount() == 1);

        // Back leaves the favourites list, and btnDeleteAll is then looked up on the same
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnDeleteAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> TestServer.offMain(dao::getHistoryList).isEmpty());
    }

    private static TranslateActivity voiceTranslation() {
        // RECORD_AUDIO is granted before the activity is built, so voice mode can start listening
        // during setup without asking. Idling then runs whatever setup posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("translationMode", TranslateFragment.START_VOICE_TRANSLATION);
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, voice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void whatTheSpeechRecognizerHearsIsTranslated() {
        TranslateActivity activity = voiceTranslation();
        Bundle heard = new Bundle();
        ArrayList<String> words = new ArrayList<>();
        words.add("good morning");
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, words);
        ShadowSpeechRecognizer latest = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer's results are delivered by hand: "good morning" is expected back as
        // "bueno mañana".
        latest.triggerOnResults(heard);
        assertEquals("bueno mañana", result(activity));
    }

    @Test
    public void voiceInputStartsOnceAndItsRecognizersAndSpeechEnginesAreReleased() {
        TranslateActivity activity = voiceTranslation();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        activity.findViewById(R.id.voiceBtn).performClick();
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Tapping the voice button makes a new recognizer, and the one created during setup must
        // be destroyed by then.
        assertTrue(shadowOf(first).isDestroyed());

        // Read aloud to the end, then again: the first engine is shut down for the second.
        activity.findViewById(R.id.speakTranslate).performClick();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(engine).getUtteranceProgressListener().onDone("UniqueID");
        activity.findViewById(R.id.speakTranslate).performClick();
        assertTrue(shadowOf(engine).isShutdown());

        // To the favourites and back: voice input does not start again.
        activity.findViewById(R.id.btnOpenPopup).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnFavs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // If voice input had started again on return from favourites, a newer recognizer would be
        // the latest one.
        assertSame(second, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void theFloatingTranslatorTranslatesSelectedText() {
        // ACTION_PROCESS_TEXT with EXTRA_PROCESS_TEXT is how Android hands selected text to an
        // app. Here "my friend" is expected to become "my amigo".
        Intent selected = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .setClass(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "my friend");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, selected).setup().get();
        TextView output = dialog.findViewById(R.id.outputText);
        TestServer.await(() -> output.getText().length() > 0);
        assertTrue(output.getText().toString().trim().equals("my amigo"));
    }
}
