/*
 * Adds external, infix, inline and operator flags to a callable that is also a KFunction, and
 * redeclares isSuspend.
 */
package reflect;

import core.KFunction;

// interface FunctionMember

public interface FunctionMember<R> extends CallableMember<R>, KFunction<R> {
  boolean isExternal();

  boolean isInfix();

  boolean isInline();

  boolean isOperator();

  @Override
  boolean isSuspend();
}
