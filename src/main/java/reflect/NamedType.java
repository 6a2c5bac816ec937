/*
 * A reflected type that may have no simple name, since getSimpleName can return null.
 */
package reflect;

import org.jetbrains.annotations.Nullable;

public interface NamedType<T>  extends ControlInfo, ReflectElement {

  @Nullable
  String getSimpleName();

}
