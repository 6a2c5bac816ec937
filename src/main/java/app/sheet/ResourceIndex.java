/*
 * Maps string keys to Reference objects: register stores a new Reference under a key, replacing
 * any earlier one, and lookup returns null for unknown keys or otherwise lets the Reference
 * resolve itself against this same map.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

class ResourceIndex {
  private HashMap entries = new HashMap();

  String lookup(String key) {
    Reference reference = (Reference) this.entries.get(key);
    if (reference == null)
      return null;
    return reference.resolve(this.entries);
  }

  void register(String key, String value, ArrayList debugChain) {
    Reference ref = new Reference(value, debugChain);
    this.entries.put(key, ref);
  }
}
