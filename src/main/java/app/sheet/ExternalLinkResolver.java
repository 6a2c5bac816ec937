/*
 * Builds link entries from a parsed object's reader, together with the relationship table to write
 * for them. Reader kind 1 yields one entry and kind 4 yields one per composite child; other kinds
 * leave entries unchanged. The table starts from the object's lookup map when it has entries. When
 * the update-links setting is on, the table also gets one External relationship per entry with a
 * non-empty path.
 */
package app.sheet;

import java.util.HashMap;

class ExternalLinkResolver {
   LinkEntry[] entries;
   String name;
   String path;
   String label;
   ParsedObject info;

   ExternalLinkResolver(ParsedObject info) {
      this.name = this.path = this.label = null;
      this.info = info;
   }

   RelationshipTable buildRelationships(boolean flag) {
      // Reads the update-links view setting through three owner levels; a null anywhere along that
      // chain throws.
      boolean updateLinks = this.info.owner.owner.getOwner().getViewSettings().isUpdateLinks();
      switch(this.info.reader.getKind()) {
      case 1:
         this.entries = new LinkEntry[1];
         this.entries[0] = new LinkEntry((CellTarget)this.info.reader);
         break;
      case 4:
         CompositeDrawable composite = (CompositeDrawable)this.info.reader;
         this.entries = new LinkEntry[composite.children.length];

         for(int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = new LinkEntry(composite.children[i].buffer);
         }
      }

      // Stays null unless lookup has entries or a relationship is added, so callers can get null
      // back.
      RelationshipTable table = null;
      HashMap lookup = this.info.lookup;
      if (lookup != null && lookup.size() > 0) {
         table = new RelationshipTable();
         table.putAll(this.info.lookup);
      }

      if (updateLinks && this.entries != null) {
         for(int i = 0; i < this.entries.length; ++i) {
            if (!StringCodec.isEmpty(this.entries[i].path)) {
               if (table == null) {
                  table = new RelationshipTable();
               }

               Relationship relationship = table.addWithNewId("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", this.entries[i].path, "External");
               // The new relationship id is stored back into the entry, linking the entry to the
               // table.
               this.entries[i].target = relationship.id;
            }
         }

         return table;
      } else {
         return table;
      }
   }
}
