package app.sheet;

/**
 * Item with a color style, a brush flag set and an opacity.
 */
interface StyledItem {
    Color2 getStyle();

    FlagSet getBrush();

    float getOpacity();

    void setBrush(FlagSet heapStateSnapshot);
}
