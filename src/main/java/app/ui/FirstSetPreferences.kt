/*
 * Keeps the isFirstSetShowed Boolean flag in default shared preferences, reading false by default.
 */
package app.ui

import android.content.Context
import app.prefs.PreferencesBase
import app.prefs.booleanPref
import delegates.withDefault

class FirstSetPreferences(context: Context): PreferencesBase(context) {
    var isFirstSetShowed by booleanPref("isFirstSetShowed").withDefault(false)
}
