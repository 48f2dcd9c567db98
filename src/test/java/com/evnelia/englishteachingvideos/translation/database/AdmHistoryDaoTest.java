/*
 * Checks AdmHistoryDao queries against an in-memory Room database that is built before each test
 * and closed after it, so no rows carry over between tests. The insert helper builds a History
 * whose target text is the upper-cased source and whose country is fr, stores it, and reads back
 * the first row of getHistoryList to get its generated id. Each test uses that returned id only
 * for the first row it inserts, while the table still holds one row.
 */
package com.evnelia.englishteachingvideos.translation.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.evnelia.englishteachingvideos.translation.model.History;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history rules the translator's favourites, lock screen and delete rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdmHistoryDaoTest {
    private AdmHistoryDatabase database;
    private AdmHistoryDao dao;

    @Before
    public void open() {
        // allowMainThreadQueries lets the tests call the DAO directly on the test thread. Without
        // it, Room would reject every query.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AdmHistoryDatabase.class)
                .allowMainThreadQueries().build();
        dao = database.historyDao();
    }

    @After
    public void close() {
        database.close();
    }

    private History insert(String source, boolean favourite) {
        History history = new History();
        history.sourceLanguageText = source;
        history.targetLanguageText = source.toUpperCase();
        history.targetCountry = "fr";
        history.isFavorite = favourite;
        dao.insertTranslate(history);
        // get(0) is the just-inserted row only when the table was empty before, which is why the
        // returned History is used only for the first insert.
        return dao.getHistoryList().get(0);
    }

    @Test
    public void favouritesFollowTheFlagByIdAndBySourceText() {
        History cat = insert("cat", false);
        insert("dog", true);
        // With cat unstarred and dog starred, getFavList(true) holds only dog and
        // getFavList(false) holds only cat.
        assertEquals("dog", dao.getFavList(true).get(0).sourceLanguageText);
        assertEquals(1, dao.getFavList(false).size());

        // The flag can be set by id or by source text. After both calls, cat is the only favourite
        // left.
        dao.updateFav(true, cat.id);
        assertTrue(dao.isFav(cat.id));
        dao.updateFav(false, "dog");
        assertFalse(dao.isFav("dog"));
        assertEquals("cat", dao.getFavList(true).get(0).sourceLanguageText);
        assertEquals(1, dao.getFavList(true).size());
    }

    @Test
    public void existsAndDeleteItemTouchOnlyTheirRow() {
        History cat = insert("cat", false);
        insert("dog", false);
        assertTrue(dao.exists("cat"));
        assertFalse(dao.exists("bird"));

        // Deleting by id removes cat and leaves dog. deleteHistory then empties the table.
        dao.deleteItem(cat.id);
        assertFalse(dao.exists("cat"));
        assertTrue(dao.exists("dog"));
        dao.deleteHistory();
        assertTrue(dao.getHistoryList().isEmpty());
    }
}
