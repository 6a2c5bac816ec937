/*
 * Collects shape attribute values and applies them to a PageAttribute. A style string gives width
 * and height, positive edge values set margins, and rotation and opacity are copied to minValue
 * and maxValue.
 */
package app.sheet;

import app.text.FontList;
import app.sheet.StringCodec;

class ShapeAttributes {
   private static final FontList NAMES = new FontList("width", "height");
   String label;
   String tooltip;
   String style;
   String description;
   boolean visible = true;
   boolean enabled = true;
   boolean locked = false;
   boolean selected = false;
   /**
    * The -1 defaults leave the edges unset, since apply uses only values above zero.
    */
   double left = -1.0D;
   double top = -1.0D;
   double right = -1.0D;
   double bottom = -1.0D;
   double rotation = -1.0D;
   double opacity = -1.0D;

   // Reads "width:...;height:..." pairs and applies them in inches.
   static void parseAttributes(String text, Shape shape, int unit) {
      String[] entries = StringCodec.split(text, ';');

      for(int position = 0; position < entries.length; ++position) {
         String[] pair = StringCodec.split(entries[position], ':');
         if(pair.length == 2) {
            // Key index 0 sets the width and 1 the height, each converted from unit to inches;
            // other keys and entries that do not split into exactly two parts are ignored.
            int key = NAMES.indexOf(pair[0].trim());
            if(key != 0) {
               if(key == 1) {
                  shape.setHeightInches(UnitConverter.convertLength(pair[1], "in", unit));
               }
            } else {
               shape.setWidthInches(UnitConverter.convertLength(pair[1], "in", unit));
            }
         }
      }

   }

   void apply(PageAttribute attribute, int unit) {
      String text = this.style;
      if(text != null) {
         parseAttributes(text, attribute, unit);
      }

      if(this.top > 0.0D) {
         attribute.getMargins().setTop(this.top);
      }

      if(this.right > 0.0D) {
         attribute.getMargins().setRight(this.right);
      }

      if(this.bottom > 0.0D) {
         attribute.getMargins().setBottom(this.bottom);
      }

      if(this.left > 0.0D) {
         attribute.getMargins().setLeft(this.left);
      }

      // Unlike the margins, these are copied even when still -1.
      attribute.minValue = this.rotation;
      attribute.maxValue = this.opacity;
   }
}
