/*
 * A FontNameEntry whose record size is always reported as zero.
 */
package app.sheet;

class EmptyLengthRecord extends FontNameEntry {
   @Override
   int getRecordSize() {
      return 0;
   }
}
