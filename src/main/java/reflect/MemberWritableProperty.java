/*
 * Extends the one-receiver readable property with a setter that is a FunctionEntity and a
 * Function2 from receiver and value to Unit.
 */
package reflect;

import core.Unit;

import org.jetbrains.annotations.NotNull;

import functions.Function2;

// interface MemberWritableProperty

public interface MemberWritableProperty<T, V> extends MemberReadableProperty<T, V>, PropertyMember<V> {

  @NotNull
  MemberWritableProperty.MemberPropertySetter<T, V> getSetter();

  interface MemberPropertySetter<T, V> extends FunctionEntity<V>, Function2<T, V, Unit> {
  }
}
