package app.sheet;

/**
 * The fill of a chart or shape part as its format code sets it: fill type, foreground and
 * background colours (as ArgbColor or as colour specs), tiling and rotation with the shape.
 */
interface Handle {
    int getFillType();

    void setFillType(int fillType);

    void setForegroundColor(ArgbColor color);

    void setBackgroundColor(ArgbColor color);

    void setPrimarySpec(ColorDefinition spec);

    void setSecondarySpec(ColorDefinition spec);

    void setEnabled(boolean enabled);

    void setRotateWithShape(boolean rotateWithShape);

    void setTiled(boolean tiled);

    ShapeFormat getFormat();

    void dispose();
}
