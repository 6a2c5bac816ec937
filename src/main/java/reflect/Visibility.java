/*
 * Four visibility levels in declaration order; entries is built once from values() when the enum
 * is initialised.
 */
package reflect;

import enums.EnumValueMap;
import enums.EnumValueMaps;

// enum Visibility

public enum Visibility {
  PUBLIC,
  PROTECTED,
  INTERNAL,
  PRIVATE;

  private static final EnumValueMap<Visibility> entries = EnumValueMaps.of(Visibility.values());
}
