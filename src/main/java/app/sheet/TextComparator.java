package app.sheet;

/**
 * Implement this interface to define a strategy for comparing a given string against an internal
 * predefined one.
 */
interface TextComparator {

  /**
   * Compares the internal reference text with the specified text.
   */
  int compare(String compareTo);
}
