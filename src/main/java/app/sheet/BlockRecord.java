package app.sheet;

/**
 * Sets the type to 16 before copying the view options from src.
 */
public class BlockRecord extends ViewOptions2
{
    BlockRecord(ViewOptions2 src)
    {
        super();
        this.type = 16;
        this.copyFrom(src);
    }
}
