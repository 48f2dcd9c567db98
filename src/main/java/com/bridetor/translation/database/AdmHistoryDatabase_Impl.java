package com.bridetor.translation.database;

import core.ads.translation.history.HistoryDao;
import core.ads.translation.history.HistoryDao_Impl;
import e.w.f_2;
import e.w.i_2;
import e.w.k_2;
import e.w.r.g_2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Every table-specific part here names adm_translate_history only: createAllTables, dropAllTables,
 * onValidateSchema, clearAllTables and the invalidation tracker. A new or renamed table has to
 * change all of them together.
 */
public final class AdmHistoryDatabase_Impl extends AdmHistoryDatabase {
    /**
     * Volatile, so a thread taking the unlocked fast path in getHistoryDao sees a fully
     * constructed instance.
     */
    public volatile HistoryDao _historyDao;

    @Override // e.w.i_2
    public void clearAllTables() {
        super.assertNotMainThread();
        e.y.a.b db = super.getOpenHelper().b();
        try {
            // Rows are deleted inside a transaction. The checkpoint and VACUUM come after
            // endTransaction because SQLite refuses VACUUM inside an open transaction.
            super.beginTransaction();
            db.t("DELETE FROM `adm_translate_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This sits in finally, so it runs even when the delete throws. Its result is closed
            // straight away so nothing stays open.
            db.S("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.p0()) {
                db.t("VACUUM");
            }
        }
    }

    @Override // e.w.i_2
    public f_2 createInvalidationTracker() {
        // adm_translate_history is the only table named here. The two maps are empty, so no other
        // names are registered.
        return new f_2(this, new HashMap(0), new HashMap(0), "adm_translate_history");
    }

    @Override // e.w.i_2
    public e.y.a.c createOpenHelper(e.w.a configuration) {
        // The first string after this callback equals the identity_hash inserted in
        // createAllTables, so the two must change together.
        k_2 _openCallback = new k_2(configuration, new k_2.a(1) {
            @Override // e.w.k_2.a
            public void createAllTables(e.y.a.b _db) {
                _db.t("CREATE TABLE IF NOT EXISTS `adm_translate_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceLanguageText` TEXT, `targetLanguageText` TEXT, `targetCountry` TEXT, `isFavorite` INTEGER NOT NULL)");
                _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 is replaced rather than added, so running this again leaves a single
                // row.
                _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fd1d81946b045884c00c6cd63f7d057d')");
            }

            @Override // e.w.k_2.a
            public void dropAllTables(e.y.a.b _db) {
                _db.t("DROP TABLE IF EXISTS `adm_translate_history`");
                // mCallbacks may be null. The same null check and indexed loop appear in onCreate
                // and onOpen.
                if (AdmHistoryDatabase_Impl.this.mCallbacks != null) {
                    int _size = AdmHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i_2.b) AdmHistoryDatabase_Impl.this.mCallbacks.get(_i)).b(_db);
                    }
                }
            }

            @Override // e.w.k_2.a
            public void onCreate(e.y.a.b _db) {
                if (AdmHistoryDatabase_Impl.this.mCallbacks != null) {
                    int _size = AdmHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i_2.b) AdmHistoryDatabase_Impl.this.mCallbacks.get(_i)).a(_db);
                    }
                }
            }

            @Override // e.w.k_2.a
            public void onOpen(e.y.a.b _db) {
                // mDatabase is set before the tracker is initialised and before the callbacks run,
                // so they all see the open database.
                AdmHistoryDatabase_Impl.this.mDatabase = _db;
                AdmHistoryDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AdmHistoryDatabase_Impl.this.mCallbacks != null) {
                    int _size = AdmHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i_2.b) AdmHistoryDatabase_Impl.this.mCallbacks.get(_i)).c(_db);
                    }
                }
            }

            @Override // e.w.k_2.a
            public void onPreMigrate(e.y.a.b _db) {
                e.w.r.c.a(_db);
            }

            @Override // e.w.k_2.a
            public void onPostMigrate(e.y.a.b _db) {
            }

            @Override // e.w.k_2.a
            public k_2.b onValidateSchema(e.y.a.b _db) {
                // These entries must agree column for column with the CREATE TABLE in
                // createAllTables. Only id and isFavorite are NOT NULL there, and only id is the
                // primary key. Any mismatch makes the equals check fail.
                HashMap<String, g_2.a> _columnsAdmTranslateHistory = new HashMap<>(5);
                _columnsAdmTranslateHistory.put("id", new g_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsAdmTranslateHistory.put("sourceLanguageText", new g_2.a("sourceLanguageText", "TEXT", false, 0, null, 1));
                _columnsAdmTranslateHistory.put("targetLanguageText", new g_2.a("targetLanguageText", "TEXT", false, 0, null, 1));
                _columnsAdmTranslateHistory.put("targetCountry", new g_2.a("targetCountry", "TEXT", false, 0, null, 1));
                _columnsAdmTranslateHistory.put("isFavorite", new g_2.a("isFavorite", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                g_2 _infoAdmTranslateHistory = new g_2("adm_translate_history", _columnsAdmTranslateHistory, hashSet, hashSet2);
                g_2 _existingAdmTranslateHistory = g_2.a(_db, "adm_translate_history");
                if (_infoAdmTranslateHistory.equals(_existingAdmTranslateHistory)) {
                    return new k_2.b(true, null);
                }
                // On a mismatch the message carries both the expected and the found table
                // description.
                return new k_2.b(false, "adm_translate_history(com.bridetor.translation.model.History).\n Expected:\n" + _infoAdmTranslateHistory + "\n Found:\n" + _existingAdmTranslateHistory);
            }
        }, "fd1d81946b045884c00c6cd63f7d057d", "871c8d5d4845ba77751e271b888e7907");
        e.y.a.c.b.a _sqliteConfigBuilder = e.y.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        _sqliteConfigBuilder.b(_openCallback);
        e.y.a.c sqliteOpenHelper = configuration.a.a(_sqliteConfigBuilder.a());
        return sqliteOpenHelper;
    }

    @Override // com.bridetor.translation.database.AdmHistoryDatabase
    public HistoryDao getHistoryDao() {
        HistoryDao historyDao;
        // This is double-checked locking. The unlocked read avoids synchronising once the DAO
        // exists, and the locked re-check stops two threads from each creating one.
        if (this._historyDao != null) {
            return this._historyDao;
        }
        synchronized (this) {
            if (this._historyDao == null) {
                this._historyDao = new HistoryDao_Impl(this);
            }
            historyDao = this._historyDao;
        }
        return historyDao;
    }
}
