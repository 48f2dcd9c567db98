/*
 * Declares the Room database for translation history, exposing its single DAO.
 */
package com.bridetor.translation.database;

import core.ads.translation.history.HistoryDao;
import androidx.room.RoomDatabase;

public abstract class AdmHistoryDatabase extends RoomDatabase {
    public abstract HistoryDao getHistoryDao();
}
