/*
 * Room queries on the dbFavorites table, with link as the field that identifies a favourite.
 */
package com.evnelia.englishteachingvideos.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavoritesDao {
    /**
     * A row that clashes with an existing one on a unique key replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addFavorites(FavoritesItemModel favoritesItemModel);

    @Query("SELECT * FROM dbFavorites ORDER BY favorites_date DESC")
    List<FavoritesItemModel> readAllFavorites();

    @Query("SELECT EXISTS(SELECT 1 FROM dbFavorites WHERE link = :link)")
    boolean isFavorite(String link);

    @Query("DELETE FROM dbFavorites WHERE link = :link")
    void deleteFavorites(String link);
}
