package app.sheet;

abstract class BaseNode   {

  NodeList2 data;

  /**
   * Subclasses that do not override this report kind 13.
   */
  public int getKind() {
    return 13;
  }
}
