/*
 * Adds set to the receiverless property, plus a setter that is a FunctionEntity and a Function1
 * from V to Unit.
 */
package reflect;

import core.Unit;

import org.jetbrains.annotations.NotNull;

import functions.Function1;

// interface WritableProperty

public interface WritableProperty<V> extends ReadableProperty<V>, PropertyMember<V> {
  void set(V value);


  @NotNull
  WritableProperty.PropertySetter<V> getSetter();

  interface PropertySetter<V> extends FunctionEntity<V>, Function1<V, Unit> {
  }
}
