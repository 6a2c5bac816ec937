/*
 * A property read through two receivers of types D and E; both the property and its getter are
 * also Function2 values from those receivers to V.
 */
package reflect;

import org.jetbrains.annotations.NotNull;

import functions.Function2;

// interface MemberPropertyAccessor

public interface MemberPropertyAccessor<D, E, V> extends PropertyMember<V>, Function2<D, E, V> {
  @NotNull
  MemberPropertyAccessor.MemberPropertyAccessorGetter<D, E, V> getGetter();

  V get(D arg1, E arg2);

  interface MemberPropertyAccessorGetter<D, E, V> extends PropertyMember.PropertyAccessor<V>, Function2<D, E, V> {
  }
}
