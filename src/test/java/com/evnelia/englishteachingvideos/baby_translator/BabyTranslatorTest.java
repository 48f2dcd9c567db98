/*
 * Drives the baby and pet translator from the home grid. Each test builds the main screen, taps a
 * tile, passes the rate gate, and builds the translator from the started intent, keeping its
 * controller for lifecycle steps. Recording goes through Robolectric's speech recognizer shadow
 * and a done button, while a file goes through the picker's result. Both must reach the result
 * fragment. Sharing registers a media store provider under the media authority, backed by cache
 * files, so a picture can be inserted and written through it.
 */
package com.evnelia.englishteachingvideos.baby_translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;
import com.evnelia.englishteachingvideos.baby_translator.activity.BabyTranslatorActivity;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;

/** The baby and pet translator, from the home grid's tiles. */
@RunWith(RobolectricTestRunner.class)
public class BabyTranslatorTest {

    /** The device's media store, which Robolectric lacks: pictures inserted are kept as files. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Count of inserts so far. Each insert returns the given URI with the next count appended,
         * starting at 1.
         */
        private int next;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(++next));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment names the cache file, so .../1 maps to media-1. parseMode
            // turns "w" into write, create and truncate, so a first write creates the file.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Granted on the application before each test, so checks for these permissions pass
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Set by openTile. The tests use it to pause, stop, start and resume the same activity.
     */
    private ActivityController<BabyTranslatorActivity> controller;

    /** Taps the home grid's tile (LNG's order: 1 baby, 2 pet). */
    private BabyTranslatorActivity openTile(int tile) {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        RecyclerView grid = main.findViewById(com.evnelia.englishteachingvideos.R.id.recyclerLng);
        // Measuring and laying out the grid at a fixed size makes it bind items. Without this,
        // findViewHolderForAdapterPosition would find no holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Tile 1 or 2 of the grid's adapter. passRateGate cancels the rate dialog if one shows, so
        // the translator still starts.
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        TestServer.passRateGate();
        Intent baby = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(BabyTranslatorActivity.class, baby).setup();
        return controller.get();
    }

    private static void resultScreenShown(BabyTranslatorActivity activity) {
        // Polls with the main looper running until the navigation controller's current destination
        // is the result fragment, and fails after ten seconds.
        TestServer.await(() -> activity.getNavController().getCurrentDestination().getId() == R.id.resultFragment);
    }

    /** Records through the speech recognizer up to the result screen. */
    private static void record(BabyTranslatorActivity activity) {
        // The record button is expected to start a speech recognizer, which the shadow below then
        // answers.
        activity.findViewById(R.id.btnReceiveAudio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle heard = new Bundle();
        // An empty list of recognized texts: the flow must reach the result whatever was heard.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        // Two seconds of looper time let the delayed steps after done run before the result screen
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        resultScreenShown(activity);
    }

    /** Taps Share on the result card and returns what goes to the chooser, and checks it is the card's text. */
    private static Intent share(BabyTranslatorActivity activity) {
        // Registered just before the tap, so an insert into the media authority during sharing
        // lands in MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The sent text must equal what sharetxt shows at the moment of sharing.
        assertEquals(((TextView) activity.findViewById(R.id.sharetxt)).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void recordingLeadsToTheResultWhoseCardShowsAtHundredAndIsShared() {
        BabyTranslatorActivity activity = openTile(1);
        record(activity);
        // After eight seconds of looper time the percentage must read %100, and after four more
        // the share layout must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("%100", ((TextView) activity.findViewById(R.id.txtPercent)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareLayout).getVisibility());

        Intent send = share(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A stream must be attached as well as the text.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theCounterGoesOnWhenTheUserComesBack() {
        BabyTranslatorActivity activity = openTile(1);
        record(activity);
        // Ten seconds pass while the activity is stopped. After resuming, eight more must still
        // end on %100, so the counter carries on rather than stalling.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("%100", ((TextView) activity.findViewById(R.id.txtPercent)).getText().toString());
    }

    @Test
    public void inPetModeShareSendsThePetTextTheCardShows() {
        BabyTranslatorActivity activity = openTile(2);
        // The cat is chosen before recording. Twelve seconds match the eight plus four the baby
        // test waits before sharing.
        activity.findViewById(R.id.btnCat).performClick();
        record(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        share(activity);
    }

    @Test
    public void aPickedFileLeadsToTheResult() {
        BabyTranslatorActivity activity = openTile(1);
        activity.findViewById(R.id.btnUploadAudio).performClick();
        // The picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.parse("content://media/external/audio/media/1"));
        // Returns RESULT_OK with a single content URI in MEDIA_FILES, the extra the picker's
        // result is read from.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES, picked));
        resultScreenShown(activity);
    }

    @Test
    public void petModeStartsOnTheDogAndSwitchesToTheCat() {
        BabyTranslatorActivity activity = openTile(2);
        // Pet mode must show petLayout with the red circle selected. Tapping the cat must hide red
        // as INVISIBLE, not GONE, and show blue.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.petLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectedCircleRed).getVisibility());
        activity.findViewById(R.id.btnCat).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.selectedCircleRed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectedCircleBlue).getVisibility());
    }
}
