package app.sheet;

import java.util.HashMap;

/**
 * A string index is a mapping between strings and integers
 *
 */
class StringIndex {
  private int baseIndex;
  String[] names;
  private HashMap indexMap;
  /**
   * Construct a string index
   * @param baseIndex the base index (supply if the counting does not start at 0 as usual)
   * @param names an array of Strings - index to string is most natural here
   */
  public StringIndex(int baseIndex, String[] names) {
    this.baseIndex=baseIndex;
    this.names=names;
    indexMap=new HashMap(names.length); // anticipated amount of strings
    for (int j=0; j<names.length; j++) {
      // A repeated name overwrites its earlier entry, so the map keeps its last index. With
      // baseIndex 1 and names {"a","b"}, a maps to 1 and b to 2.
      indexMap.put(names[j],j+baseIndex);
    }
  }
  /**
   * Constructs a StringIndex using the default baseIndex=0
   * @param names an array of Strings - index to string is most natural here
   */
  public StringIndex(String[] names) {
    this(0,names);
  }
}
