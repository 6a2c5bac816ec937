/*
 * Maps a column position to a style index using the worksheet's column store, and falls back to
 * tailStyle when no entry holds the position.
 */
package app.sheet;

class ColumnStyleMapper implements IndexMapper {
   private RangeSpans lookup;

   ColumnStyleMapper(Worksheet worksheet) {
      this.lookup = worksheet.getColumnStore();
   }

   @Override
   public int map(int position) {
      int entryIndex = this.lookup.indexOf(position);
      if(entryIndex > -1) {
         ChannelState entry = this.lookup.getEntryAt(entryIndex);
         if(entry.hasIndex()) {
            return entry.getIndex();
         }

         // An entry found without its own index gives -1, not the tail style.
         return -1;
      } else {
         return this.lookup.tailStyle(position);
      }
   }
}
