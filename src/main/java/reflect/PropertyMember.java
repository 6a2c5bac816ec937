/*
 * A callable property with const and lateinit flags, whose accessors are function members.
 */
package reflect;

// interface PropertyMember

public interface PropertyMember<V> extends CallableMember<V> {
  boolean isConst();

  boolean isLateinit();

  interface PropertyAccessor<V> extends FunctionMember<V> {
  }
}
