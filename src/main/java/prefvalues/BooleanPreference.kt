/*
 * Stores a Boolean preference through PreferenceDelegate, reading with getBoolean and writing with
 * putBoolean.
 */
package prefvalues

import android.content.SharedPreferences
import prefdelegate.PreferenceDelegate

class BooleanPreference(name: String? = null) : PreferenceDelegate<Boolean>(name) {
    /**
     * A key that was never written reads as false.
     */
    override fun read(preferences: SharedPreferences, key: String): Boolean =
        preferences.getBoolean(key, false)

    override fun write(editor: SharedPreferences.Editor, key: String, value: Boolean) {
        editor.putBoolean(key, value)
    }
}
