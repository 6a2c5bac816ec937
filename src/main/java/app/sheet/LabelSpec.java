package app.sheet;

/**
 * A label's text and the number format it is shown in (LegendDrawer.formatLabel): the built-in
 * format index, 0 (General) when the label has no format of its own.
 */
class LabelSpec {
   private final String text;
   private final int formatId;

   LabelSpec(String text, int formatId) {
      this.text = text;
      this.formatId = formatId;
   }

   String getText() {
      return this.text;
   }

   int getFormatId() {
      return this.formatId;
   }

   boolean hasFormat() {
      return this.formatId != 0;
   }
}
