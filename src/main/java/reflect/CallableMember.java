/*
 * Declares a callable element that can be run with positional arguments or with a map of
 * arguments. It exposes the element's name, its parameter and type-parameter lists, its return
 * type, a visibility that may be null, and four modifier flags.
 */
package reflect;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// interface CallableMember

public interface CallableMember<R> extends ReflectElement {
  R call(@NotNull Object... args);

  R callBy(@NotNull Map<Object, ? extends Object> args);

  @NotNull
  String getName();

  @NotNull
  List<Object> getParameters();

  @NotNull
  FunctionType getReturnType();

  @NotNull
  List<Object> getTypeParameters();

  @Nullable
  Visibility getVisibility();

  boolean isAbstract();

  boolean isFinal();

  boolean isOpen();

  boolean isSuspend();
}
