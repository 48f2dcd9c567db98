/*
 * Opens the GIF and sticker screens from the main screen's drawer against files served at
 * gifs.api.url, and checks what a tap on the first item sends. A GIF is saved and shared through a
 * chooser; a GIF whose download fails sends nothing; a sticker goes in an ACTION_SEND aimed at the
 * WhatsApp package. openFromDrawer builds whichever MediaListActivity subclass the drawer button
 * started, and tapFirst waits for the three served items before tapping.
 */
package com.evnelia.englishteachingvideos.gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;
import com.evnelia.englishteachingvideos.gifs.activities.MediaListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The GIFs and stickers screens, from the drawer, with the stand-in server's files. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.forgetFileProviderFolders();
    }

    /**
     * Class.forName returns Class<?>, so narrowing it to a MediaListActivity subclass is an
     * unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static MediaListActivity openFromDrawer(int item) throws ClassNotFoundException {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        main.findViewById(item).performClick();
        TestServer.passRateGate();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the exact class named in the started intent, so each drawer button yields its own
        // screen type.
        Class<? extends MediaListActivity> type = (Class<? extends MediaListActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list, taps its first picture and waits for what the screen then sends. */
    private static Intent tapFirst(MediaListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.mediaList);
        // The server lists three files, so the list is ready once it holds three items.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The screen may send only after downloading the file, so this waits for a start.
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theGifListShowsTheServersFilesAndATapSavesOneToShare() throws Exception {
        MediaListActivity gifs = openFromDrawer(R.id.btn_gifs);
        Intent chooser = tapFirst(gifs);
        // The GIF is saved as files/media/goodbye.gif with content before it is shared.
        assertTrue(new File(new File(gifs.getFilesDir(), "media"), "goodbye.gif").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its stream Uri names the saved file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("goodbye.gif", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void aGifWhoseDownloadFailsIsNotShared() throws Exception {
        String url = System.getProperty("gifs.api.url");
        // A separate server is used so it can be stopped after the list loads while the shared
        // server keeps running.
        StubServer gone = new StubServer(0, new File("stubs"));
        System.setProperty("gifs.api.url", gone.url());
        try {
            MediaListActivity gifs = openFromDrawer(R.id.btn_gifs);
            RecyclerView list = gifs.findViewById(R.id.mediaList);
            TestServer.await(() -> list.getAdapter().getItemCount() == 3);
            // Stopping the server now lets the list load but makes the later download fail.
            gone.stop();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2000);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The download runs on AsyncTask's serial executor: the next task there runs after it.
            CountDownLatch downloaded = new CountDownLatch(1);
            // A task queued behind the download runs only after it, so its countdown marks the
            // download's end.
            AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
            assertTrue(downloaded.await(10, TimeUnit.SECONDS));
            // Runs whatever the finished download posted to the main thread before checking for a
            // start.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(gifs).getNextStartedActivity());
        } finally {
            System.setProperty("gifs.api.url", url);
        }
    }

    @Test
    public void aTappedStickerIsSentToWhatsApp() throws Exception {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, filter);

        MediaListActivity stickers = openFromDrawer(R.id.btn_stickers);
        Intent send = tapFirst(stickers);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is aimed at the WhatsApp package, not at a chooser.
        assertEquals("com.whatsapp", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
