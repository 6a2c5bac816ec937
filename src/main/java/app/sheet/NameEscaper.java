/*
 * Gives "$" unless the name is non-null and the shared FontList's indexOf returns zero.
 */
package app.sheet;

import app.text.FontList;

class NameEscaper {
  private static final FontList validator = new FontList("", "");

  static String escapeMarker(String name) {
    if (name == null)
      return "$";

    if (validator.indexOf(name) != 0)
      return "$";

    return "";
  }
}
