/*
 * Wraps a keyed delegate so that reads return defaultValue when the holder's keys lack the
 * delegate's key, and otherwise return the delegate's own value; writes pass straight through.
 */
package delegates

import app.prefs.PrefsHolder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import prefdelegates.KeyedDelegate

class DefaultValueDelegate<T>(private val delegate: KeyedDelegate<T>, private val defaultValue: T) :
    ReadWriteProperty<PrefsHolder, T> {

    override fun getValue(thisRef: PrefsHolder, property: KProperty<*>): T {
        // If the key is not present, return the default value
        if (delegate.key !in thisRef.keys) {
            return defaultValue
        }
        // The key is present here, so the !! throws if the stored value still reads as null.
        return delegate.getValue(thisRef, property)!!
    }

    override fun setValue(thisRef: PrefsHolder, property: KProperty<*>, value: T) {
        delegate.setValue(thisRef, property, value)
    }
}
