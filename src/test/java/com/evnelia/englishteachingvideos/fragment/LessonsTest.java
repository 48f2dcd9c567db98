/*
 * Drives the main screen's lessons flow against the server named by the lessons.api.url property.
 * Tapping a language tile turns the pager to the lessons page and fills Frament_4's list, which
 * must change only on the main thread. A lesson opens ActivityWebView_, whose favourite button
 * stores an entry that Fragment_3 lists until its delete button is pressed. Tests that change
 * lessons.api.url restore it in finally, because later tests read the same property.
 */
package com.evnelia.englishteachingvideos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.ActivityWebView_;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Lessons from the lessons server, the video screen and the favourites page, as the main screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    private MainActivity_ main;

    @Before
    public void open() {
        // Starts the test server before the main screen is built.
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
    }

    /** Taps the home grid's tile of the language (LNG's declaration order: doc, baby, pet, French, Spanish, ...). */
    private void tapTile(int tile) {
        RecyclerView grid = main.findViewById(R.id.recyclerLng);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        TestServer.passRateGate();
    }

    /** Taps the tile and waits for the server's lessons, which must reach the list on the main thread. */
    private RecyclerView openLessons(int tile) {
        // Finds the list before the tile is tapped, so the observer below is registered before any
        // lessons arrive.
        RecyclerView lessons = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Frament_4).findFirst().get().getView().findViewById(R.id.recyclerView);
        // A one-element array lets the anonymous observer set the flag; |= keeps it true once any
        // change arrives off the main thread.
        boolean[] offMain = {false};
        lessons.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        tapTile(tile);
        // Waits until the server's lessons are in the adapter.
        TestServer.await(() -> lessons.getAdapter().getItemCount() > 0);
        assertFalse("the lessons reached the list off the main thread", offMain[0]);
        // Lays the list out tall enough that the rows read by label() have view holders.
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1080, 8000);
        return lessons;
    }

    /**
     * Returns the text of a row's textContent view; the row must be laid out, or the holder is
     * null and this throws.
     */
    private String label(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textContent)).getText().toString();
    }

    @Test
    public void aLanguageTileShowsThatCategorysLessonsFromTheServer() {
        // Tile 3 is French in the order doc 0, baby 1, pet 2, French 3, Spanish 4.
        RecyclerView lessons = openLessons(3);
        // Page index 2 of the pager is the lessons page the tap turned to.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(3, lessons.getAdapter().getItemCount());
        assertEquals("Greetings (French)", label(lessons, 0));
    }

    @Test
    public void withTheLessonsServerDownTheLessonsPageTellsTheUser() throws Exception {
        String url = System.getProperty("lessons.api.url");
        // Port 0 takes a free port, and stopping the server at once leaves that URL pointing at a
        // closed port, so the request fails to connect.
        StubServer stopped = new StubServer(0, new File("stubs"));
        stopped.stop();
        System.setProperty("lessons.api.url", stopped.url());
        try {
            tapTile(3);
            TestServer.await(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        } finally {
            System.setProperty("lessons.api.url", url);
        }
    }

    @Test
    public void anEarlierCategorysLateAnswerDoesNotReplaceTheLessonsShown() throws Exception {
        String url = System.getProperty("lessons.api.url");
        // release holds back the reply; answered counts down in finally, so it fires even if the
        // proxying fails.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        // Answers as the lessons server does, once released.
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", exchange -> {
            // Forwards the request path to the real server, with substring(1) dropping the leading
            // slash because url ends in "/" (e.g. "/a" becomes url + "a"). The answer is read only
            // after release.
            try (InputStream in = new URL(url + exchange.getRequestURI().toString().substring(1)).openStream()) {
                release.await();
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                // HttpHandler.handle may throw only IOException, so an interruption is wrapped in
                // one.
                throw new IOException(e);
            } finally {
                exchange.close();
                answered.countDown();
            }
        });
        late.start();
        try {
            // Only the French tap goes to the delaying server; the property is set back before the
            // Spanish tap.
            System.setProperty("lessons.api.url", "http://127.0.0.1:" + late.getAddress().getPort() + "/");
            tapTile(3);
            // Back to the home page at once, for another language.
            ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
            System.setProperty("lessons.api.url", url);
            RecyclerView lessons = openLessons(4);
            // Releases the French reply only after the Spanish lessons are already shown.
            release.countDown();
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // About 500 ms of sleeping and idling gives the late French reply time to be posted to
            // the main thread and applied, if the code applied it.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Eight is the Spanish count, as in the season test; French has 3, so the late answer
            // was not applied.
            assertEquals(8, lessons.getAdapter().getItemCount());
        } finally {
            System.setProperty("lessons.api.url", url);
            // Releases again so the handler thread cannot stay blocked if an assertion failed
            // earlier; stop(0) stops without waiting for exchanges.
            release.countDown();
            late.stop(0);
        }
    }

    @Test
    public void aSeasonTabFiltersTheSpanishLessonsAndIsMarked() {
        RecyclerView lessons = openLessons(4);
        assertEquals(8, lessons.getAdapter().getItemCount());
        TextView season2 = main.findViewById(R.id.se2);
        // Season 2 keeps 2 of the 8 Spanish lessons, and the list must be laid out again to bind
        // the filtered rows.
        season2.performClick();
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1080, 8000);
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertEquals("Colours (Spanish)", label(lessons, 0));
        // The selected tab is marked with a silver ColorDrawable background.
        assertEquals(ContextCompat.getColor(main, R.color.silver), ((ColorDrawable) season2.getBackground()).getColor());
    }

    /**
     * Native graphics are needed so the thumbnail can be drawn and its pixels compared with the
     * served image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLessonOpensTheVideoScreenWhoseFavouriteShowsOnTheFavouritesPageUntilDeleted() {
        RecyclerView lessons = openLessons(3);
        // Row 1 of the French list is "Numbers (French)".
        lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardView).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebView_.class.getName(), video.getComponent().getClassName());
        assertEquals("Numbers (French)", video.getStringExtra("titles"));
        assertEquals("https://www.dailymotion.com/video/x00002", video.getStringExtra("url"));
        // The French lesson carries category 0 in its extras, although its tile is at position 3.
        assertEquals(0, video.getIntExtra("category", -1));

        ActivityWebView_ screen = Robolectric.buildActivity(ActivityWebView_.class, video).setup().get();
        screen.findViewById(R.id.btnFavorite).performClick();
        // Lets the stored favourite reach the favourites page before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_3).findFirst().get().getView().findViewById(R.id.recyclerView);
        assertEquals(1, favourites.getAdapter().getItemCount());
        // The stored link is the video id, the last path segment of the lesson's URL.
        assertEquals("x00002", MainActivity.favoritesDatabase.favoritesDao().readAllFavorites().get(0).getLink());

        favourites.measure(0, 0);
        favourites.layout(0, 0, 1080, 4000);
        ImageView thumbnail = favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img);
        // The thumbnail loads after the row binds, so this waits for a drawable.
        TestServer.await(() -> thumbnail.getDrawable() != null);
        Drawable shown = thumbnail.getDrawable();
        // Draws the shown drawable into a bitmap at its own size, then compares its centre pixel
        // with pixel (24, 24) of the served file, read from a path relative to the working folder.
        Bitmap pixels = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, pixels.getWidth(), pixels.getHeight());
        shown.draw(new Canvas(pixels));
        Bitmap served = BitmapFactory.decodeFile("stubs/stubserver/data/files/lesson_0.png");
        assertEquals(served.getPixel(24, 24), pixels.getPixel(pixels.getWidth() / 2, pixels.getHeight() / 2));

        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        // Lets the deletion reach the list before both the adapter and the database are checked as
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertTrue(MainActivity.favoritesDatabase.favoritesDao().readAllFavorites().isEmpty());
    }
}
