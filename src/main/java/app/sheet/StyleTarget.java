package app.sheet;

import app.sheet.Plot;

/**
 * Contract for plot elements that take a colour, an index, three flags and ColorDefinition parts.
 */
interface StyleTarget extends Plot {

    void setStyle(ArgbColor color2);

    void setIndex(int width);

    void applyStyle(ArgbColor color2);

    void setFlagA(boolean i);

    void setFlagB(boolean i);

    void setFlagC(boolean i);

    ShapeFormat getHandle();

    void addPart(ColorDefinition flagSet);

    int getCount();

    void removePart(ColorDefinition flagSet);
}
