package app.sheet;

/**
 * The line and colour options a chart part hands out (tick marks, leader lines, labels): a flag
 * code (1 = drawn with its own line settings), an index into the owner's styles and a colour.
 */
interface Options {
    int getFlagCode();

    void setIndex(int index);

    void setColor(ArgbColor color);

    /** The flag code under the name a text label clears its line by (0: no line). */
    void setMargin(int flagCode);
}
