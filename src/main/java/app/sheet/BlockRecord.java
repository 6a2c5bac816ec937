package app.sheet;

/**
 * Sets the save format (zoom) to 16 before copying the view options from src.
 */
public class BlockRecord extends SaveOptions
{
    BlockRecord(SaveOptions src)
    {
        super();
        this.zoom = 16;
        this.copyFrom(src);
    }
}
