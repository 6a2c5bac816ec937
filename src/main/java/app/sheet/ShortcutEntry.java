package app.sheet;

class ShortcutEntry extends Shape {
   String label3;

   ShortcutEntry(ElementList elements, EntryInfo info) {
      super(elements, 32, elements);
   }

   PageAttribute fetchObject() throws Exception {
      // Throws ClassCastException if a non-null result is not a PageAttribute.
      return (PageAttribute)ObjectLookup.find(this, false);
   }

   /**
    * The object the shortcut stands for, which Shape.getUnderlyingShape resolves kind 32 to (the
    * base getTarget would come back to getUnderlyingShape).
    */
   Shape getTarget() throws Exception {
      return this.fetchObject();
   }
}
