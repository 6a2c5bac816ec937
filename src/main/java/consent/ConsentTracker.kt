/*
 * Stores a personalization consent choice in private shared preferences and reads it back.
 * getOrCreate makes the shared instance lazily: the first context passed to it wins, and later
 * ones are ignored.
 */
package consent

import android.content.Context

class ConsentTracker(private var context: Context) {

    private val trackerPrefsName = "zaltetor_consent_tracker"
    private val personalizationKey = "zaltetor_personalization"

    /**
     * Writes go through this editor and reads go through preferences; both open the same file
     * name, so they see the same data.
     */
    private var editor = context.getSharedPreferences(trackerPrefsName,
        Context.MODE_PRIVATE
    )
        .edit()
    private var preferences = context.applicationContext
        .getSharedPreferences(trackerPrefsName, Context.MODE_PRIVATE)

    companion object {
        private var instance: ConsentTracker? = null

        fun setInstance(consentTracker: ConsentTracker?) {
            instance = consentTracker
        }

        fun getInstance(): ConsentTracker? {
            return instance
        }

        fun getOrCreate(context: Context): ConsentTracker? {
            if (getInstance() == null) {
                setInstance(ConsentTracker(context))
            }
            return getInstance()
        }

    }

    /**
     * Save personalization or non-personalization
     */
    fun savePersonalization(personalization: Boolean?) {
        // A null choice is stored as an empty string, matching the read default, so null and never
        // saved look alike.
        editor.putString(
            personalizationKey,
            if (personalization != null) personalization.toString() else ""
        )
        editor.apply()
    }

    /**
     * Get personalization or non-personalization
     */
    fun getPersonalization(): String? {
        return preferences.getString(personalizationKey, "")
    }
}
