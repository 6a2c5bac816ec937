/*
 * Holds a title, a dirty flag, line, child and pending lists, a cache map, an index map that
 * starts null, and the given ProjectStorage.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

class Document {
   String title = null;
   boolean dirty = false;
   ArrayList lines = new ArrayList();
   ArrayList children = new ArrayList();
   HashMap index = null;
   ArrayList pending = new ArrayList();
   HashMap cache = new HashMap();
   ProjectStorage context;

   Document(ProjectStorage context) {
      this.context = context;
   }
}
