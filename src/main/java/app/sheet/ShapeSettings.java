/*
 * Holds mode, offset, step and scale; a new instance starts at mode 6, offset 0, step 1 and scale
 * 0.
 */
package app.sheet;

class ShapeSettings
{
    int mode;
    int offset;
    int step;
    double scale;

    ShapeSettings()
    {
        this.mode = 6;

        this.offset = 0;
        this.step = 1;
    }
}
