/*
 * Adds a Preferences extension that returns a BooleanPreference delegate for the optional name.
 */
package app.prefs

import prefdelegate.PreferenceDelegate
import prefvalues.BooleanPreference

fun Preferences.booleanPref(name: String? = null): PreferenceDelegate<Boolean> =
    BooleanPreference(name)
