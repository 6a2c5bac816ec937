/*
 * Pairs a CompositeDrawable owner with a CellTarget built on that owner's own owner, and with a
 * zeroed int array of the requested length.
 */
package app.sheet;

class IndexBuffer {
   CellTarget buffer;
   int[] indices;
   CompositeDrawable owner;

   IndexBuffer(CompositeDrawable owner, int count) {
      this.owner = owner;
      this.buffer = new CellTarget(owner.owner);
      this.indices = new int[count];
   }
}
