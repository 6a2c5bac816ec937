package app.sheet;

/**
 * The line and colour options a chart part hands out (tick marks, leader lines, labels): a flag
 * code (1 = drawn with its own line settings), an index into the owner's styles and a colour.
 */
interface Options {
    int getFlagCode();

    void setIndex(int index);

    void setColor(Color2 color);

    // The space kept between the line and the part it frames (a text label sets none).
    void setMargin(int margin);
}
