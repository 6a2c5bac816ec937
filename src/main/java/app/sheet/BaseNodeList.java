/*
 * Keeps BaseNode items for an owning value and rewrites the byte payloads they hold. add stores
 * this list as each node's data and returns the node's position. patchReferences walks the nodes
 * and acts by kind. Kind 1 styles take their payload from the sink, kind 2 methods patch type-5
 * values, and kinds 8 and 11 recurse into their child lists. All other kinds are skipped.
 */
package app.sheet;

import java.util.Iterator;

import app.sheet.BlobBuffer;

class BaseNodeList extends ListBase {
Object value;

BaseNodeList(Object value) {
  this.value = value;
}

@Override
public Object get(int index) {
  return this.getItem(index);
}

public int add(BaseNode node) {
  node.data = this;
  BlobBuffer.add(this.items, node);
  // The node was just appended, so size minus one is its position: the first add returns 0.
  return this.items.size() - 1;
}

public BaseNode getItem(int index) {
  return (BaseNode)this.items.get(index);
}

void patchReferences(ByteSink sink) {
  Iterator iterator = this.iterator();

  while(iterator.hasNext()) {
    BaseNode node = (BaseNode)iterator.next();
    CellValue value;
    BaseNodeList children;
    byte[] payload;
    CellStyle style;
    switch(node.getKind()) {
    case 1:
      style = (CellStyle)node;
      payload = style.payload;
      // The payload is replaced by sink.getBytes() only when writeBytes returns true. A null
      // payload is left as it is.
      if (payload != null && sink.writeBytes(payload, 0, -1)) {
        style.payload = sink.getBytes();
      }
      break;
    case 2:
      MethodInfo method = (MethodInfo)node;
      value = method.firstValue;
      // Only type-5 values carry a ByteValue. Each of the two values is checked on its own, so
      // either may be null.
      if (value != null && value.type == 5) {
        ((ByteValue)value.value).patch(sink);
      }

      value = method.secondValue;
      if (value != null && value.type == 5) {
        ((ByteValue)value.value).patch(sink);
      }
      break;
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 9:
    case 10:
    default:
      break;
    case 8:
      // Recursion goes through nested class children with the same sink, so payloads at any depth
      // are patched in one pass.
      children = ((ClassInfo)node).children;
      if (children == null) {
        break;
      }

      children.patchReferences(sink);
      break;
    case 11:
      children = ((LayoutState)node).childState;
      if (children == null) {
        break;
      }

      children.patchReferences(sink);
    }
  }

}
}
