/*
 * Keeps two boolean preference flags, both false by default, through PreferencesBase delegates.
 */
package ui

import android.content.Context
import app.prefs.PreferencesBase
import app.prefs.booleanPref
import delegates.withDefault

class TapTargetPrefs(context: Context) : PreferencesBase(context) {
    var previewTapTargetShowed by booleanPref().withDefault(false)
    var editDocumentsTapTargetShowed by booleanPref().withDefault(false)
}
