/*
 * Holds a link's url, name, two flags and an index span; kind 12.
 */
package app.sheet;

class HyperlinkInfo
    extends BaseNode {
    String url, name;
    boolean newWindow, locked;
    int startIndex, endIndex;

  @Override
  public int getKind() {
    return 12;
  }

}
