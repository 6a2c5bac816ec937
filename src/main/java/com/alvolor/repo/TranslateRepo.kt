/*
 * Wraps the shared history database's DAO, exposing all history as LiveData and doing writes away
 * from the caller. saveHistory runs SaveHistoryTask, which calls updateExisting with the source
 * and target text and inserts when that reports false. It then chains into updateHistory, which
 * calls dao.update on the IO dispatcher and reports back on the main dispatcher.
 */
package com.alvolor.repo

import android.app.Application
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import task.BackgroundTask

class TranslateRepo(private var application: Application) {

    private val database: TranslateHistoryDatabase = TranslateHistoryDatabase.getInstance(application)

    var dao: HistoryDao = database.translateDao()
        private set

    /**
     * Fetched once at construction; observers get later changes through this same LiveData.
     */
    val allHistory: LiveData<List<TranslateHistory>> = dao.getAll()

    class SaveHistoryTask(
        private val dao: HistoryDao,
        private val onDone: (Boolean) -> Unit
    ) : BackgroundTask<TranslateHistory, Boolean, Boolean>() {
        override fun doInBackground(vararg params: TranslateHistory): Boolean {
            // Only the first history is passed to updateExisting, yet every param is inserted when
            // it reports false.
            val isUpdated = dao.updateExisting(params[0].srcText, params[0].targetText)
            if (!isUpdated) dao.insert(*params)
            return isUpdated
        }

        // A null result skips onDone entirely.
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            result?.let { onDone(it) }
        }
    }

    fun saveHistory(history: TranslateHistory, onDone: (Boolean) -> Unit) {
        // This lambda drops the task's Boolean, so the caller's onDone gets the value from
        // updateHistory instead.
        SaveHistoryTask(dao) { updateHistory(history, onDone) }.execute(history)
    }

    @Suppress("UNUSED")
    fun deleteHistory(vararg history: TranslateHistory) {
        // Each call makes a fresh IO scope, so the job is tied to no lifecycle and nothing here
        // can cancel it.
        CoroutineScope(Dispatchers.IO).launch { dao.delete(*history) }
    }

    @Suppress("UNUSED")
    fun insertHistory(vararg history: TranslateHistory) {
        CoroutineScope(Dispatchers.IO).launch {
            if (!dao.updateExisting(history[0].srcText, history[0].targetText)) {
                dao.insert(*history)
            }
        }
    }

    /**
     * Same update path, with a callback that does nothing.
     */
    fun updateSilently(history: TranslateHistory) = updateHistory(history) {}

    fun updateHistory(history: TranslateHistory, onDone: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            dao.update(history)
            // onDone always gets true, on the main dispatcher, after dao.update returns.
            CoroutineScope(Dispatchers.Main).launch { onDone(true) }
        }
    }
}
