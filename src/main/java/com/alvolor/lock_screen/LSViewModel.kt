/*
 * Builds the lock-screen word list from a bundled JSON asset. Each entry gets a localized
 * description, its favorite flag from the database and a matching background image file. Loading
 * starts in init through WordsLoader: doInBackground builds the list and onPostExecute publishes
 * it to words. updateFav saves a history record and then reloads the whole list, so every favorite
 * flag is re-read.
 */
package com.alvolor.lock_screen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.alvolor.repo.TranslateHistory
import com.alvolor.repo.TranslateRepo
import app.files.FileUtils
import preferences.AppPreferences
import words.WordItem
import tasks.AsyncTask
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Locale

class LSViewModel(private val app: Application) :
    AndroidViewModel(app) {

    val repo = TranslateRepo(app)
    val lngPref = AppPreferences.getInstance(app.applicationContext)

    private val _words = MutableLiveData<ArrayList<WordItem>>()
    val words: MutableLiveData<ArrayList<WordItem>> get() = _words

    init {
        loadList()
    }

    /**
     * Reads the whole asset into a single buffer sized by available(). It returns null on
     * IOException, which the loader turns into an empty list.
     */
    private fun loadJSONFromAsset(): String? {
        val json: String?
        try {
            val input: InputStream = app.assets.open("tr_ls_words.json")
            val size: Int = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.forName("UTF-8"))

        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Picks the file whose name before the first dot equals the screen id, for example "3.jpg" for
     * id "3". It falls back to the first listed file when none match, and returns null when the
     * directory has no files.
     */
    private fun findBackgroundFile(s: String): File? {
        val files =
            FileUtils.listDirFiles(app.applicationContext, "Lock Screen Bg")
        if (files.isNullOrEmpty()) return null
        files.forEach { file ->
            val name = file.name.substring(0, file.name.indexOf("."))
            if (name == s) return@findBackgroundFile file
        }
        return files[0]
    }

    inner class WordsLoader : AsyncTask<TranslateHistory, Boolean, ArrayList<WordItem>>() {

        override fun doInBackground(vararg params: TranslateHistory?): ArrayList<WordItem> {
            try {
                val jsonStr = loadJSONFromAsset()
                if (jsonStr != null) {
                    val json = JSONObject(jsonStr)
                    // Each object in "screens" needs "words", "id", "desc" and "words_map". Any
                    // missing key throws JSONException, which abandons the whole list.
                    val jsonArray = json.getJSONArray("screens")
                    val list = arrayListOf<WordItem>()
                    for (i in 0 until jsonArray.length()) {
                        val item = jsonArray.getJSONObject(i)

                        val word = item.getString("words")
                        val id = item.getString("id")
                        val desc = item.getString("desc")

                        val desc_s = item.getJSONObject("words_map")
                        // The description falls back in this order: the saved language code, then
                        // the device locale's language, then "es". For example, with preference
                        // "de" absent and locale "fr" present, the French text is used. If all
                        // three are absent, the value stays null.
                        var desc_ = desc_s.optString(lngPref.languageCode, null)
                        if (desc_ == null) {
                            desc_ = desc_s.optString(Locale.getDefault().language, null)
                        }
                        if (desc_ == null) {
                            desc_ = desc_s.optString("es", null)
                        }
                        // One favorite lookup is made per word, so the flags reflect the database
                        // at load time.
                        val isFav = repo.dao.isFavorite(word)
                        val bgFile = findBackgroundFile(id)
                        list.add(
                            WordItem(
                                word,
                                desc,
                                desc_,
                                bgFile?.absolutePath,
                                isFav
                            )
                        )
                    }
                    return list
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // A missing asset or malformed JSON ends here, so observers receive an empty list
            // rather than nothing.
            return arrayListOf()
        }

        override fun onPostExecute(result: ArrayList<WordItem>?) {
            if (result != null)
                // Only non-null results are published, so a null leaves the previous list in
                // place.
                _words.value = result
        }
    }

    fun loadList() {
        WordsLoader().execute()
    }

    fun updateFav(history: TranslateHistory) {
        // The reload in the completion callback re-reads every favorite flag after the save.
        repo.saveHistory(history) {
            loadList()
        }
    }
}
