package app.sheet;

/**
 * Item with a color style, a brush flag set and an opacity.
 */
interface StyledItem {
    Color2 getStyle();

    ColorSpec2 getBrush();

    float getOpacity();

    void setBrush(ColorSpec2 heapStateSnapshot);
}
