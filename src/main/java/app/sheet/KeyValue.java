/*
 * Holds an integer key and a label, both set only by the constructor.
 */
package app.sheet;

public class KeyValue {
  private int key;
  private String label;

  KeyValue(int key, String label) {
     this.key = key;
     this.label = label;
  }
}
