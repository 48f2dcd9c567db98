/*
 * Room queries on adm_translate_history, where a row is found either by its id or by its source
 * text, and lists come newest first by descending id.
 */
package com.evnelia.englishteachingvideos.translation.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.evnelia.englishteachingvideos.translation.model.History;

import java.util.List;

/** The translation history; a row's source text is how the lock screen finds it again. */
@Dao
public interface AdmHistoryDao {
    /**
     * No conflict strategy is given, so Room's default ABORT applies on a key clash.
     */
    @Insert
    void insertTranslate(History history);

    @Query("SELECT * FROM adm_translate_history ORDER BY id DESC")
    List<History> getHistoryList();

    @Query("SELECT * FROM adm_translate_history WHERE isFavorite = :isFavorite ORDER BY id DESC")
    List<History> getFavList(boolean isFavorite);

    @Query("SELECT isFavorite FROM adm_translate_history WHERE id = :id")
    boolean isFav(int id);

    /**
     * Reads the flag of the newest row with this text.
     */
    @Query("SELECT isFavorite FROM adm_translate_history WHERE sourceLanguageText = :sourceText ORDER BY id DESC LIMIT 1")
    boolean isFav(String sourceText);

    @Query("UPDATE adm_translate_history SET isFavorite = :isFavorite WHERE id = :id")
    void updateFav(boolean isFavorite, int id);

    /**
     * Sets the flag on every row with this text, so the newest-row read above agrees afterwards.
     */
    @Query("UPDATE adm_translate_history SET isFavorite = :isFavorite WHERE sourceLanguageText = :sourceText")
    void updateFav(boolean isFavorite, String sourceText);

    @Query("SELECT EXISTS(SELECT 1 FROM adm_translate_history WHERE sourceLanguageText = :sourceText)")
    boolean exists(String sourceText);

    @Query("DELETE FROM adm_translate_history WHERE id = :id")
    void deleteItem(int id);

    /**
     * Deletes every row, favourites included.
     */
    @Query("DELETE FROM adm_translate_history")
    void deleteHistory();
}
