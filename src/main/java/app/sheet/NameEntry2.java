/*
 * Holds an index and a text, and gives each entry its own empty item list.
 */
package app.sheet;

import java.util.ArrayList;

class NameEntry2 {
  int index;
  String text;
  ArrayList items;

  NameEntry2(int index, String text) {
    this.index = index;
    this.text = text;
    this.items = new ArrayList();
  }
}
