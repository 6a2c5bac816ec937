/*
 * Adapts a provider of keyed delegates. When a property is bound, it asks the inner provider for
 * that property's delegate and wraps it in DefaultValueDelegate, so a missing key reads as
 * defaultValue.
 */
package delegates

import app.prefs.PrefsHolder
import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import prefdelegates.KeyedDelegate

class DefaultValueProvider<T>(
    private val propertyDelegateProvider: PropertyDelegateProvider<PrefsHolder, KeyedDelegate<T>>,
    private val defaultValue: T
): PropertyDelegateProvider<PrefsHolder, ReadWriteProperty<PrefsHolder, T>> {

    override fun provideDelegate(
        thisRef: PrefsHolder,
        property: KProperty<*>
    ): ReadWriteProperty<PrefsHolder, T> {
        val delegate = propertyDelegateProvider.provideDelegate(thisRef, property)
        return DefaultValueDelegate(delegate, defaultValue)
    }
}
