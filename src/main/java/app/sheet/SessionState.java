/*
 * Carries an index and a colour definition tied to the workbook from the session context. getColor
 * resolves the definition against that workbook on every call. copyFrom makes this state share the
 * other state's definition object rather than a copy of it.
 */
package app.sheet;

public class SessionState {
   private int index;
   private Workbook workbook;
   private ColorDefinition colorSpec;

   SessionState(SessionContext context) {
      this.workbook = context.workbook;
      this.colorSpec = new ColorDefinition(false);
   }

   ColorDefinition getColorSpec() {
      return this.colorSpec;
   }

   void copyFrom(SessionState other) {
      this.workbook = other.workbook;
      this.colorSpec = other.colorSpec;
      this.index = other.index;
   }

   void setColorSpec(ColorDefinition colorSpec) {
      this.colorSpec = colorSpec;
   }

   public ArgbColor getColor() {
      return this.colorSpec.resolve(this.workbook);
   }

   public int getIndex() {
      return this.index;
   }

   public void setIndex(int index) {
      this.index = index;
   }
}
