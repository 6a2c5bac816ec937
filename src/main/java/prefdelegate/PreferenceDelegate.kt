package prefdelegate

import android.content.SharedPreferences
import app.prefs.PrefsHolder
import kotlin.reflect.KProperty
import prefdelegates.KeyedDelegate
import prefdelegates.KeyedDelegateProvider

/**
 * A preference of one value type, stored under [name], or under the property's name when [name]
 * is null.
 */
abstract class PreferenceDelegate<T>(private val name: String?) : KeyedDelegateProvider<T> {

    protected abstract fun read(preferences: SharedPreferences, key: String): T?

    protected abstract fun write(editor: SharedPreferences.Editor, key: String, value: T)

    override fun provideDelegate(thisRef: PrefsHolder, property: KProperty<*>): KeyedDelegate<T> {
        val prefKey = name ?: property.name
        return object : KeyedDelegate<T> {
            override val key: String = prefKey

            override fun getValue(thisRef: PrefsHolder, property: KProperty<*>): T? =
                if (prefKey in thisRef.preferences) read(thisRef.preferences, prefKey) else null

            override fun setValue(thisRef: PrefsHolder, property: KProperty<*>, value: T?) {
                val editor = thisRef.preferences.edit()
                if (value == null) editor.remove(prefKey) else write(editor, prefKey, value)
                editor.apply()
            }
        }
    }
}
