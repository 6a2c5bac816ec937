/*
 * Holds a styles Item exposed read-only through getStyles.
 */
package app.sheet;

public class StyleHolder2 {
    public Item getStyles() {
        return styles;
    }

    private Item styles;
}
