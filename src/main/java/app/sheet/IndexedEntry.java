package app.sheet;

import java.util.ArrayList;

class IndexedEntry extends BaseNode {
   int index = -1;
   RecordM owner;
   String label;
   ArrayList children = new ArrayList();
   int parentIndex = -1;
   boolean enabled;
   int level;
   boolean flagged;
   // Where the entry's range ends, read with its start (0 for open-ended).
   int limit;

   @Override
   public int getKind() {
      return 6;
   }

   // The binary form's first position of the entry (BinaryAttributeParser.readFieldBlock; a limit
   // of Integer.MAX_VALUE is read as 0).
   int start;
}
