/*
 * Holds ShapeModel items for a target object and paints them in list order. Each item is painted
 * between a getCanvasInfo save and a setClip(null) restore.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import java.util.Iterator;

class SceneItemList extends ListBase {
   private Object target;

   SceneItemList(Object target) {
      this.target = target;
   }

   @Override
   public Object get(int index) {
      return this.getItem(index);
   }

   public ShapeModel getItem(int index) {
      return (ShapeModel)this.items.get(index);
   }

   public void renderAll(RenderContext context) throws Exception {
      Board board = null;
      if (this.target instanceof Board) {
         board = (Board)this.target;
      }

      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         ShapeModel node = (ShapeModel)iterator.next();
         // Applies only when the target is a Board whose preview is hidden. visible is set to
         // false before painting, and nothing here sets it back to true.
         if (board != null && !board.getContentPane().getPreviewHelper().isShown()) {
            node.visible = false;
         }

         context.getCanvasInfo();
         node.paint(context, false);
         context.setClip(null);
      }

   }

   public ShapeModel addItem(int index) {
      // index is handed to the ShapeModel constructor, not to BlobBuffer.add.
      ShapeModel node = new ShapeModel(this, index);
      BlobBuffer.add(this.items, node);
      return node;
   }
}
