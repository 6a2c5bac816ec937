/*
 * Supplies Room with the open helper, invalidation tracker and DAO for the one-table
 * translate_history database. createOpenHelper wraps a RoomOpenHelper whose delegate creates the
 * table and the master table on first use. On each open, the delegate stores the database and
 * starts invalidation tracking, which getAll's LiveData relies on. translateDao builds its
 * HistoryDao_Impl lazily, once per database instance.
 */
package com.alvolor.repo;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation Room's processor would make for TranslateHistoryDatabase (version 1, one
 * table), written by hand since the build runs no annotation processor. Room.databaseBuilder finds
 * it by this name.
 */
public final class TranslateHistoryDatabase_Impl extends TranslateHistoryDatabase {
  private volatile HistoryDao _historyDao;

  static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `translate_history` (`srcText` TEXT NOT NULL, "
      + "`targetText` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `historyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)";
  /**
   * The same string is written into room_master_table on creation and passed as both identity
   * hashes below, so a file created by this class carries the value the helper compares on open.
   */
  private static final String IDENTITY_HASH = "translate_history_v1";

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `translate_history`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        mDatabase = db;
        // Starts the invalidation tracker on the opened connection; getAll's LiveData depends on
        // it to rerun after writes.
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(openCallback).build();
    return config.sqliteOpenHelperFactory.create(helperConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "translate_history");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      db.execSQL("DELETE FROM `translate_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the delete's transaction has ended. VACUUM is skipped
      // while an outer transaction is still open, because SQLite rejects it inside one.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao translateDao() {
    // Double-checked locking on the volatile field: the unsynchronized read serves later calls,
    // and the second check inside the lock keeps two threads from each building a DAO.
    if (_historyDao != null) {
      return _historyDao;
    }
    synchronized (this) {
      if (_historyDao == null) {
        _historyDao = new HistoryDao_Impl(this);
      }
      return _historyDao;
    }
  }
}
