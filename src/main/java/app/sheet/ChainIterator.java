/*
 * Walks a Node's children by following next links from getFirstChild until root.sentinel. hasNext
 * does the advancing, so it must be called exactly once before each next. The sentinel itself is
 * returned as the last item.
 */
package app.sheet;

import java.util.Iterator;

public class ChainIterator implements Iterator {
private Node current;
private Node root;
private boolean started;

public ChainIterator(Node root) {
  this.root = root;
  this.started = true;
}

@Override
public boolean hasNext() {
  if (this.started) {
    this.started = false;
    this.current = this.root.getFirstChild();
  } else if (this.current != null) {
    this.current = this.current == this.root.sentinel ? null : this.current.next;
  }

  return this.current != null;
}

@Override
public Object next() {
  return this.current;
}

@Override
public void remove() {
  throw new UnsupportedOperationException();
}
}
