/*
 * Room database of FavoritesItemModel rows at version 1, exporting no schema; favoritesDao() opens
 * its queries.
 */
package com.evnelia.englishteachingvideos.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = FavoritesItemModel.class, version = 1, exportSchema = false)
public abstract class FavoritesDatabase extends RoomDatabase {
    public abstract FavoritesDao favoritesDao();
}
