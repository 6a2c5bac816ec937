/*
 * A property read from one receiver of type T; both the property and its getter are Function1
 * values from T to V, and getDelegate may return null.
 */
package reflect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import functions.Function1;

// interface MemberReadableProperty

public interface MemberReadableProperty<T, V> extends PropertyMember<V>, Function1<T, V> {
  V get(T thisRef);


  @NotNull
  MemberReadableProperty.MemberPropertyGetter<T, V> getGetter();

  @Nullable
  Object getDelegate(T thisRef);

  interface MemberPropertyGetter<T, V> extends PropertyMember.PropertyAccessor<V>, Function1<T, V> {
  }
}
