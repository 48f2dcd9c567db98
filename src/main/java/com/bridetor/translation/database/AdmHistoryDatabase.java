package com.bridetor.translation.database;

import core.ads.translation.history.HistoryDao;
import e.w.i_2;

/**
 * Implemented by AdmHistoryDatabase_Impl, which builds the HistoryDao once and reuses it.
 */
public abstract class AdmHistoryDatabase extends i_2 {
    public abstract HistoryDao getHistoryDao();
}
