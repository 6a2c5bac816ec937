package app.prefs

import android.content.SharedPreferences

/**
 * Holds the [SharedPreferences] that the preference delegates read and write.
 */
interface PrefsHolder {
    val preferences: SharedPreferences

    /**
     * Keys stored so far; a delegate whose key is absent has never been written.
     */
    val keys: Set<String> get() = preferences.all.keys
}

/**
 * A preferences class whose properties are declared with the delegates (booleanPref ...).
 */
interface Preferences : PrefsHolder
