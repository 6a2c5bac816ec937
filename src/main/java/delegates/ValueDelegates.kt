package delegates

import app.prefs.PrefsHolder
import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty
import prefdelegates.KeyedDelegateProvider

/**
 * If the property's key is not present, return [defaultValue]
 */
fun <T> KeyedDelegateProvider<T>.withDefault(defaultValue: T): PropertyDelegateProvider<PrefsHolder, ReadWriteProperty<PrefsHolder, T>> =
    DefaultValueProvider(this, defaultValue)
