package prefdelegates

import app.prefs.PrefsHolder
import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty

/**
 * A property stored in the holder's preferences under [key]; reads give null while it is absent.
 */
interface KeyedDelegate<T> : ReadWriteProperty<PrefsHolder, T?> {
    val key: String
}

/**
 * Makes the [KeyedDelegate] of each property it is applied to.
 */
interface KeyedDelegateProvider<T> : PropertyDelegateProvider<PrefsHolder, KeyedDelegate<T>>
