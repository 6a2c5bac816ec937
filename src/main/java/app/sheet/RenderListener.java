/*
 * Declares the flag, count, enabled and index queries and the row fill and cell font setters used
 * during rendering.
 */
package app.sheet;

public interface RenderListener
{
    boolean hasFlag(int n);
    void setFillStyle(SheetRow n);
    int getCount();
    boolean isEnabled();
    int getIndex();
    void setFontStyle(Cell cv);
}
