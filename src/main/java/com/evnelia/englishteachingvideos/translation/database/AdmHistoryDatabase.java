package com.evnelia.englishteachingvideos.translation.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evnelia.englishteachingvideos.translation.model.History;

/**
 * Implemented by Room's generated AdmHistoryDatabase_Impl, which builds the AdmHistoryDao once and reuses it.
 */
@Database(entities = History.class, version = 1)
public abstract class AdmHistoryDatabase extends RoomDatabase {
    public abstract AdmHistoryDao historyDao();
}
