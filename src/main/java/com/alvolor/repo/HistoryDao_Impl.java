/*
 * Implements HistoryDao on a RoomDatabase with prepared statements and bound parameters. The
 * constructor builds an insertion adapter, a deletion adapter, an update adapter and a shared
 * statement for touch. Each write method runs its adapter inside a transaction that commits only
 * if the adapter returns normally. getAll wraps its query in invalidation-tracked LiveData, while
 * isFavorite and getHistoryId query once on the calling thread and read the first row.
 */
package com.alvolor.repo;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * The implementation Room's processor would make for HistoryDao, written by hand: each query takes
 * its values as bound parameters.
 */
public final class HistoryDao_Impl extends HistoryDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<TranslateHistory> __insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<TranslateHistory> __deletionAdapter;
  private final EntityDeletionOrUpdateAdapter<TranslateHistory> __updateAdapter;
  private final SharedSQLiteStatement __touch;

  public HistoryDao_Impl(@NonNull RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapter = new EntityInsertionAdapter<TranslateHistory>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a historyId of 0 into NULL, so a new entity with id 0 gets an AUTOINCREMENT
        // key. Any other id is inserted as given, and an id that already exists aborts the
        // statement.
        return "INSERT OR ABORT INTO `translate_history` (`srcText`,`targetText`,`isFavorite`,`historyId`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull TranslateHistory entity) {
        statement.bindString(1, entity.getSrcText());
        statement.bindString(2, entity.getTargetText());
        // Booleans are stored as 1 or 0 in the INTEGER column; getAll reads them back by comparing
        // with 0.
        statement.bindLong(3, entity.isFavorite() ? 1 : 0);
        statement.bindLong(4, entity.getHistoryId());
      }
    };
    this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<TranslateHistory>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `translate_history` WHERE `historyId` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull TranslateHistory entity) {
        statement.bindLong(1, entity.getHistoryId());
      }
    };
    this.__updateAdapter = new EntityDeletionOrUpdateAdapter<TranslateHistory>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `translate_history` SET `srcText` = ?,`targetText` = ?,`isFavorite` = ?,`historyId` = ? WHERE `historyId` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull TranslateHistory entity) {
        statement.bindString(1, entity.getSrcText());
        statement.bindString(2, entity.getTargetText());
        statement.bindLong(3, entity.isFavorite() ? 1 : 0);
        // The id is bound twice, once as the value to set and once in the WHERE clause, so an
        // update matches its row by key and keeps that key.
        statement.bindLong(4, entity.getHistoryId());
        statement.bindLong(5, entity.getHistoryId());
      }
    };
    this.__touch = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE translate_history SET targetText = ? WHERE srcText = ? AND targetText = ?";
      }
    };
  }

  @Override
  public void insert(final TranslateHistory... history) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes a multi-entity insert all-or-nothing. If one row aborts,
    // endTransaction runs without setTransactionSuccessful and rolls back the rows inserted before
    // it.
    __db.beginTransaction();
    try {
      __insertionAdapter.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TranslateHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapter.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TranslateHistory... history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapter.handleMultiple(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected int touch(final String src, final String tgt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = __touch.acquire();
    // The slot order differs from the method's parameters: slots 1 and 3 take tgt and slot 2 takes
    // src, matching the SET and WHERE placeholders of the shared query.
    stmt.bindString(1, tgt);
    stmt.bindString(2, src);
    stmt.bindString(3, tgt);
    // The statement is released in the outer finally, so it returns to the shared statement even
    // when the update or the transaction throws.
    try {
      __db.beginTransaction();
      try {
        // For a stored pair this returns at least 1, which updateExisting reads as already
        // present; an unknown pair returns 0.
        final int result = stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __touch.release(stmt);
    }
  }

  @Override
  public LiveData<List<TranslateHistory>> getAll() {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM translate_history ORDER BY historyId DESC", 0);
    // The query runs when the LiveData is active and runs again after writes to translate_history,
    // so observers see each insert, update and delete.
    return __db.getInvalidationTracker().createLiveData(new String[] {"translate_history"}, false, () -> {
      final Cursor cursor = DBUtil.query(__db, statement, false, null);
      try {
        final int src = cursor.getColumnIndexOrThrow("srcText");
        final int target = cursor.getColumnIndexOrThrow("targetText");
        final int fav = cursor.getColumnIndexOrThrow("isFavorite");
        final int id = cursor.getColumnIndexOrThrow("historyId");
        // Rows arrive newest first because of the ORDER BY, and each becomes a TranslateHistory
        // with its flag decoded from 0 or 1.
        final List<TranslateHistory> result = new ArrayList<TranslateHistory>(cursor.getCount());
        while (cursor.moveToNext()) {
          result.add(new TranslateHistory(cursor.getString(src), cursor.getString(target),
              cursor.getInt(fav) != 0, cursor.getInt(id)));
        }
        return result;
      } finally {
        cursor.close();
      }
    });
  }

  @Override
  public boolean isFavorite(final String src) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT isFavorite FROM translate_history WHERE srcText = ? LIMIT 1", 1);
    statement.bindString(1, src);
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, statement, false, null);
    try {
      // No row gives false, so an unknown source text reads as not a favourite. When several rows
      // share the text, the first row SQLite returns decides.
      return cursor.moveToFirst() && cursor.getInt(0) != 0;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public int getHistoryId(final String src, final String tgt) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT historyId FROM translate_history WHERE srcText = ? AND targetText = ? LIMIT 1", 2);
    statement.bindString(1, src);
    statement.bindString(2, tgt);
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, statement, false, null);
    try {
      // 0 stands for no match, since AUTOINCREMENT keys start at 1 and no stored row has that id.
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
