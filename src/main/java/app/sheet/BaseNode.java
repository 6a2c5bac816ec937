package app.sheet;

abstract class BaseNode   {

  BaseNodeList data;

  /**
   * Subclasses that do not override this report kind 13.
   */
  public int getKind() {
    return 13;
  }

  // The shared header of a node record (ClassMemberInfo): its id, key, four flag bits and the
  // extra field; the kind comes from getKind.
  int id;
  int key;
  boolean firstFlag;
  boolean secondFlag;
  boolean thirdFlag;
  boolean fourthFlag;
  int extra;
}
