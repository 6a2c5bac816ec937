/*
 * Holds an outline level defaulting to 255, hidden and collapsed flags, and a Dimension extent.
 */
package app.sheet;

import app.sheet.Dimension;

public class PrintSettings {
    int outlineLevel = 255;
    boolean hidden;
    boolean collapsed;
    Dimension extent;

    public int getOutlineLevel() {
        return outlineLevel;
    }

    public boolean isHidden() {
        return hidden;
    }
}
