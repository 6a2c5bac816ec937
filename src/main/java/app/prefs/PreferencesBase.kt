package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Based on provided context creates [SharedPreferences] with given name, or default preferences
 * if [prefsName] is `null`. [SharedPreferences] can be retrieved through the [preferences] property.
 *
 * @param context Some context from app package
 * @param prefsName Optional name of custom preferences file
 */
abstract class PreferencesBase(context: Context, prefsName: String? = null) : Preferences {

    /**
     * Shared preferences we are creating with this class
     */
    override val preferences: SharedPreferences = if (prefsName == null)
        /**
         * A null name selects the app-wide default preferences file, shared with other
         * PreferenceManager users; otherwise a private named file.
         */
        PreferenceManager.getDefaultSharedPreferences(context)
    else
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
}
