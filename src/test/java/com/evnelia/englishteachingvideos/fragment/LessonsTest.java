package com.evnelia.englishteachingvideos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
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

/** Lessons from the lessons server, the video screen and the favourites page, as the main screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    private MainActivity_ main;

    @Before
    public void open() {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
    }

    /** Taps the home grid's tile of the language (LNG's declaration order: doc, baby, pet, French, Spanish, ...). */
    private RecyclerView openLessons(int tile) {
        RecyclerView grid = main.findViewById(R.id.recyclerLng);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        TestServer.passRateGate();
        RecyclerView lessons = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Frament_4).findFirst().get().getView().findViewById(R.id.recyclerView);
        TestServer.await(() -> lessons.getAdapter().getItemCount() > 0);
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1080, 8000);
        return lessons;
    }

    private String label(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textContent)).getText().toString();
    }

    @Test
    public void aLanguageTileShowsThatCategorysLessonsFromTheServer() {
        RecyclerView lessons = openLessons(3);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(3, lessons.getAdapter().getItemCount());
        assertEquals("Greetings (French)", label(lessons, 0));
    }

    @Test
    public void aSeasonTabFiltersTheSpanishLessonsAndIsMarked() {
        RecyclerView lessons = openLessons(4);
        assertEquals(8, lessons.getAdapter().getItemCount());
        TextView season2 = main.findViewById(R.id.se2);
        season2.performClick();
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1080, 8000);
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertEquals("Colours (Spanish)", label(lessons, 0));
        assertEquals(ContextCompat.getColor(main, R.color.silver), ((ColorDrawable) season2.getBackground()).getColor());
    }

    @Test
    public void aLessonOpensTheVideoScreenWhoseFavouriteShowsOnTheFavouritesPageUntilDeleted() {
        RecyclerView lessons = openLessons(3);
        lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardView).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebView_.class.getName(), video.getComponent().getClassName());
        assertEquals("Numbers (French)", video.getStringExtra("titles"));
        assertEquals("https://www.dailymotion.com/video/x00002", video.getStringExtra("url"));
        assertEquals(0, video.getIntExtra("category", -1));

        ActivityWebView_ screen = Robolectric.buildActivity(ActivityWebView_.class, video).setup().get();
        screen.findViewById(R.id.btnFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_3).findFirst().get().getView().findViewById(R.id.recyclerView);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("x00002", MainActivity.favoritesDatabase.favoritesDao().readAllFavorites().get(0).getLink());

        favourites.measure(0, 0);
        favourites.layout(0, 0, 1080, 4000);
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertTrue(MainActivity.favoritesDatabase.favoritesDao().readAllFavorites().isEmpty());
    }
}
