/*
 * A property read with no receiver through get(); both it and its getter are Function0 values, and
 * its delegate may be null.
 */
package reflect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import functions.Function0;

// interface ReadableProperty

public interface ReadableProperty<V> extends PropertyMember<V>, Function0<V> {
  @Nullable
  Object getDelegate();

  @NotNull
  ReadableProperty.PropertyGetter<V> getGetter();

  V get();

  interface PropertyGetter<V> extends PropertyMember.PropertyAccessor<V>, Function0<V> {
  }
}
