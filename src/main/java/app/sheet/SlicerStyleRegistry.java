/*
 * Keeps the workbook's slicer styles in the inherited items list and creates built-in styles on
 * demand. Name lookup ignores case and returns the first match, or null. createStyle returns a new
 * built-in style for indexes 0 to 13 and null otherwise, without adding it to the list.
 */
package app.sheet;

class SlicerStyleRegistry extends ListBase {
   /**
    * Reported by getDefaultName; the registry never checks that a style with this name is in the
    * list.
    */
   private String defaultName = "SlicerStyleLight1";
   private Workbook3 owner;

   SlicerStyleRegistry(Workbook3 owner) {
      this.owner = owner;
   }

   @Override
   public Object get(int index) {
      return this.getStyle(index);
   }

   Workbook3 getOwner() {
      return this.owner;
   }

   public SlicerStyle getStyle(int index) {
      return (SlicerStyle) this.items.get(index);
   }

   public SlicerStyle findByName(String name) {
      // Both names are upper-cased before comparing, so a null argument or a null style name
      // throws.
      String upperName = name.toUpperCase();

      for(int i = 0; i < this.items.size(); ++i) {
         SlicerStyle style = this.getStyle(i);
         if (StringCodec.sameText(style.getName().toUpperCase(), upperName)) {
            return style;
         }
      }

      return null;
   }

   int addStyle(SlicerStyle style) {
      BlobBuffer.add(this.items, style);
      // Returns the list size after the add, not the index of the added style.
      return this.items.size();
   }

   String getDefaultName() {
      return this.defaultName;
   }

   /**
    * Indexes 0 to 5 map to Light1 to Light6, 6 and 7 to Other1 and Other2, 8 to 12 to Dark1 to
    * Dark5, and 13 to Dark5Alt.
    */
   SlicerStyle createStyle(int index) {
      switch(index) {
      case 0:
         return SlicerStyleFactory.createSlicerStyleLight1(this.owner);
      case 1:
         return SlicerStyleFactory.createSlicerStyleLight2(this.owner);
      case 2:
         return SlicerStyleFactory.createSlicerStyleLight3(this.owner);
      case 3:
         return SlicerStyleFactory.createSlicerStyleLight4(this.owner);
      case 4:
         return SlicerStyleFactory.createSlicerStyleLight5(this.owner);
      case 5:
         return SlicerStyleFactory.createSlicerStyleLight6(this.owner);
      case 6:
         return SlicerStyleFactory.createSlicerStyleOther1(this.owner);
      case 7:
         return SlicerStyleFactory.createSlicerStyleOther2(this.owner);
      case 8:
         return SlicerStyleFactory.createSlicerStyleDark1(this.owner);
      case 9:
         return SlicerStyleFactory.createSlicerStyleDark2(this.owner);
      case 10:
         return SlicerStyleFactory.createSlicerStyleDark3(this.owner);
      case 11:
         return SlicerStyleFactory.createSlicerStyleDark4(this.owner);
      case 12:
         return SlicerStyleFactory.createSlicerStyleDark5(this.owner);
      case 13:
         return SlicerStyleFactory.createSlicerStyleDark5Alt(this.owner);
      default:
         return null;
      }
   }
}
