/*
 * Exposes the repository's translation history as LiveData and detects the language of input text
 * with ML Kit language identification. setDetectedLng works asynchronously: on success the most
 * confident tag is matched against TranslateConfig's code list, and the display name and index are
 * published through detectedLng and detectedLngPosition. The identifier client is closed when the
 * task completes, whether it succeeded or failed. insert, delete and updateFav pass history
 * records on to TranslateRepo.
 */
package com.alvolor.fragments.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.alvolor.TranslateConfig
import com.alvolor.repo.TranslateHistory
import com.alvolor.repo.TranslateRepo
import detection.LanguageScore

class TranslateViewModel(var app: Application) : AndroidViewModel(app) {

    val repo = TranslateRepo(app)
    private val _detectedLng = MutableLiveData<String>()
    val detectedLng: MutableLiveData<String> get() = _detectedLng

    private val _detectedLngPosition = MutableLiveData<Int>()
    val detectedLngPosition: MutableLiveData<Int> get() = _detectedLngPosition

    private val TAG = "TranslateViewModel_"

    private val _historyList: LiveData<List<TranslateHistory>> = repo.allHistory
    val historyList: LiveData<List<TranslateHistory>> get() = _historyList

    fun insert(vararg history: TranslateHistory) {
        repo.insertHistory(*history)
    }

    /**
     * The code and name lists are treated as parallel. For example, with codes ["en","fr"] and tag
     * "fr", position 1 and names[1] are published. If no code matches, neither LiveData changes.
     */
    private fun findLng(s: String) {
        var names = TranslateConfig.getDisplayNames(app.applicationContext)
        val code = TranslateConfig.getLanguageCodes(app.applicationContext)
        for (i in code.indices) {
            if (code[i] == s) {
                _detectedLng.value = names[i]
                _detectedLngPosition.value = i
                break
            }
        }
    }

    fun setDetectedLng(text: String) {
        val identifier = LanguageIdentification.getClient()

        identifier.identifyPossibleLanguages(text)
            .addOnSuccessListener {

                val list = mutableListOf<LanguageScore>()
                for (lng in it) {
                    list.add(LanguageScore(lng.languageTag, lng.confidence))
                }

                // Sorting by descending confidence puts the likeliest tag first. For example, en
                // 0.3 and fr 0.6 makes "fr" list[0].
                if (list.size > 1) {
                    list.sortByDescending { dt -> dt.confidence }
                }
                val tag = list[0].tag
                // "und" is returned when no language could be identified
                if (tag != "und")
                    // Assigning .value inside findLng relies on this listener running on the main
                    // thread, which is where Task listeners run when no executor is given.
                    findLng(tag)

            }
            .addOnFailureListener { exception ->
                exception.printStackTrace()

                Log.d(TAG, "setDetectedLng: $Unit")
            }
            .addOnCompleteListener { identifier.close() }
    }

    /**
     * Builds a copy with isFavorite inverted and the same historyId, so the change targets the
     * existing record.
     */
    fun updateFav(history: TranslateHistory) {
        val updated = TranslateHistory(
            history.srcText,
            history.targetText, !history.isFavorite, history.historyId
        )
        repo.updateSilently(updated)
    }

    fun delete(vararg history: TranslateHistory) {
        repo.deleteHistory(*history)
    }

}
