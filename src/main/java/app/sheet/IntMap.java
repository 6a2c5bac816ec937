/*
 * Raw HashMap keyed by boxed ints. getValue gives whatever the map returns for a missing key, and
 * putValue drops any old entry before storing the new value.
 */
package app.sheet;

import java.util.HashMap;

class IntMap {
   HashMap values = new HashMap();

   Object getValue(int key) {
      return this.values.get(Integer.valueOf(key));
   }

   void putValue(int key, Object value) {
      if(this.values.containsKey(Integer.valueOf(key))) {
         this.values.remove(Integer.valueOf(key));
      }

      this.values.put(Integer.valueOf(key), value);
   }
}
