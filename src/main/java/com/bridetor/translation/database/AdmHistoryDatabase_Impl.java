/*
 * Implements AdmHistoryDatabase on Room with a single table, adm_translate_history. Room calls
 * createOpenHelper. The RoomOpenHelper built there creates the table on first use, checks the
 * stored schema against the expected one on later opens, and drops the table on destructive
 * migration. Lifecycle events are forwarded to any RoomDatabase.Callback instances in mCallbacks.
 * onOpen stores the open database and starts the invalidation tracker before callbacks run.
 * getHistoryDao creates one shared HistoryDao_Impl on first call and returns it from then on.
 */
package com.bridetor.translation.database;

import core.ads.translation.history.HistoryDao;
import core.ads.translation.history.HistoryDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AdmHistoryDatabase_Impl extends AdmHistoryDatabase {
    /**
     * volatile lets threads that read this outside the lock in getHistoryDao see a DAO assigned
     * inside it.
     */
    public volatile HistoryDao _historyDao;

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's own transaction, so invalidation tracking sees it as a
            // normal write.
            super.beginTransaction();
            db.execSQL("DELETE FROM `adm_translate_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction has ended, so committed WAL pages reach
            // the main file. SQLite refuses VACUUM inside an open transaction, hence the
            // inTransaction check.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. Only
        // adm_translate_history is observed for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "adm_translate_history");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version this code expects.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only id and isFavorite are NOT NULL. The three text columns accept null, and id
                // is assigned by AUTOINCREMENT when inserted as 0 or null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `adm_translate_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceLanguageText` TEXT, `targetLanguageText` TEXT, `targetCountry` TEXT, `isFavorite` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the same identity string passed as the first hash below.
                // RoomOpenHelper compares the two when opening an existing file.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fd1d81946b045884c00c6cd63f7d057d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `adm_translate_history`");
                // A null mCallbacks means no callbacks were registered, so nothing is notified.
                if (AdmHistoryDatabase_Impl.this.mCallbacks != null) {
                    int _size = AdmHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AdmHistoryDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AdmHistoryDatabase_Impl.this.mCallbacks != null) {
                    int _size = AdmHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AdmHistoryDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the tracker initialised before user callbacks run, so
                // callbacks that query through Room find the database ready.
                AdmHistoryDatabase_Impl.this.mDatabase = _db;
                AdmHistoryDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AdmHistoryDatabase_Impl.this.mCallbacks != null) {
                    int _size = AdmHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AdmHistoryDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // TableInfo.Column takes name, type, notNull and primary-key position, then
                // default value and creation source. Only id has position 1, and 0 marks a non-key
                // column.
                HashMap<String, TableInfo.Column> _columnsAdmTranslateHistory = new HashMap<>(5);
                _columnsAdmTranslateHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAdmTranslateHistory.put("sourceLanguageText", new TableInfo.Column("sourceLanguageText", "TEXT", false, 0, null, 1));
                _columnsAdmTranslateHistory.put("targetLanguageText", new TableInfo.Column("targetLanguageText", "TEXT", false, 0, null, 1));
                _columnsAdmTranslateHistory.put("targetCountry", new TableInfo.Column("targetCountry", "TEXT", false, 0, null, 1));
                _columnsAdmTranslateHistory.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysAdmTranslateHistory = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAdmTranslateHistory = new HashSet<>(0);
                TableInfo _infoAdmTranslateHistory = new TableInfo("adm_translate_history", _columnsAdmTranslateHistory, _foreignKeysAdmTranslateHistory, _indicesAdmTranslateHistory);
                TableInfo _existingAdmTranslateHistory = TableInfo.read(_db, "adm_translate_history");
                // The expected info has no foreign keys or indices, so any extra index or key on
                // disk also fails the comparison.
                if (_infoAdmTranslateHistory.equals(_existingAdmTranslateHistory)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The false result carries the expected and found schemas as text for the failure
                // RoomOpenHelper raises.
                return new RoomOpenHelper.ValidationResult(false, "adm_translate_history(com.bridetor.translation.model.History).\n Expected:\n" + _infoAdmTranslateHistory + "\n Found:\n" + _existingAdmTranslateHistory);
            }
        }, "fd1d81946b045884c00c6cd63f7d057d", "871c8d5d4845ba77751e271b888e7907");
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        // The configured factory builds the concrete helper. It opens the file named by
        // configuration.name and routes create, open and migrate events through _openCallback.
        SupportSQLiteOpenHelper sqliteOpenHelper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
        return sqliteOpenHelper;
    }

    @Override // com.bridetor.translation.database.AdmHistoryDatabase
    public HistoryDao getHistoryDao() {
        HistoryDao historyDao;
        // This fast path skips the lock once the DAO exists.
        if (this._historyDao != null) {
            return this._historyDao;
        }
        synchronized (this) {
            // The second check inside the lock lets concurrent first callers create only one
            // HistoryDao_Impl.
            if (this._historyDao == null) {
                this._historyDao = new HistoryDao_Impl(this);
            }
            historyDao = this._historyDao;
        }
        return historyDao;
    }
}
