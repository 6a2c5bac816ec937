/*
 * Groups a fill, a stroke and a shadow setting as three public fields with no logic.
 */
package app.sheet;

class StyleBundle {
   public ShapeFillStyle fill;
   public CipherDirection stroke;
   public CipherMode shadow;
}
