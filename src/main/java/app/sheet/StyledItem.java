/*
 * Declares an item's style color, its opacity, and a brush getter and setter.
 */
package app.sheet;

interface StyledItem {
    ArgbColor getStyle();

    ColorDefinition getBrush();

    float getOpacity();

    void setBrush(ColorDefinition heapStateSnapshot);
}
