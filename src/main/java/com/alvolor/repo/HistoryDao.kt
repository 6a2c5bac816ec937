/*
 * Declares the translate_history queries run through Room: a live newest-first listing, insert,
 * update, delete, and lookups keyed on the source text or on the source and target pair. touch
 * rewrites a matching pair's target text to the same value, and updateExisting turns its
 * affected-row count into an existence test.
 */
package com.alvolor.repo

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
abstract class HistoryDao {

    /**
     * Newest first.
     */
    @Query("SELECT * FROM translate_history ORDER BY historyId DESC")
    abstract fun getAll(): LiveData<List<TranslateHistory>>

    @Insert
    abstract fun insert(vararg history: TranslateHistory)

    @Update
    abstract fun update(history: TranslateHistory)

    @Delete
    abstract fun delete(vararg history: TranslateHistory)

    @Query("SELECT isFavorite FROM translate_history WHERE srcText = :src LIMIT 1")
    abstract fun isFavorite(src: String): Boolean

    @Query("SELECT historyId FROM translate_history WHERE srcText = :src AND targetText = :tgt LIMIT 1")
    abstract fun getHistoryId(src: String, tgt: String): Int

    /**
     * The SET writes the value the row already holds, so no data changes; the returned count is
     * the number of rows whose pair matched.
     */
    @Query("UPDATE translate_history SET targetText = :tgt WHERE srcText = :src AND targetText = :tgt")
    protected abstract fun touch(src: String, tgt: String): Int

    /**
     * True when the pair is already stored, so the caller does not insert it twice.
     */
    open fun updateExisting(src: String, tgt: String): Boolean = touch(src, tgt) > 0
}
