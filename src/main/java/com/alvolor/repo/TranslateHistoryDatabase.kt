/*
 * Declares the Room database holding TranslateHistory rows and hands out one shared instance
 * through a synchronized lazy getter.
 */
package com.alvolor.repo

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Version 1 with no exported schema; any version bump wipes stored history because of the
 * destructive migration fallback.
 */
@Database(entities = [TranslateHistory::class], version = 1, exportSchema = false)
abstract class TranslateHistoryDatabase : RoomDatabase() {
    abstract fun translateDao(): HistoryDao

    companion object {
        private var database: TranslateHistoryDatabase? = null

        @Synchronized
        fun getInstance(context: Context): TranslateHistoryDatabase = database ?: let {
            // Using applicationContext keeps the singleton from holding on to whatever Activity or
            // Service was passed in.
            database = Room.databaseBuilder(
                context.applicationContext,
                TranslateHistoryDatabase::class.java,
                "Translate_History_Database"
            )
                .fallbackToDestructiveMigration()
                .build()

            database!!
        }

    }
}
