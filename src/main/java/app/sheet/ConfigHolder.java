/*
 * Keeps the Workbook3 instance given at construction in a private field.
 */
package app.sheet;

public class ConfigHolder {
   private Workbook3 workbook;

   ConfigHolder(Workbook3 workbook) {
      this.workbook = workbook;
   }
}
