/*
 * Typed list of OutlineNode items; addShape returns the last index after adding.
 */
package app.sheet;

public class OutlineNodeList extends ListBase {
   int addShape(OutlineNode shape) {
      BlobBuffer.add(this.items, shape);
      return this.items.size() - 1;
   }

   @Override
   public OutlineNode get(int index) {
      return (OutlineNode)this.items.get(index);
   }
}
