package app.sheet;

/**
 * The shadow part of a chart element's ShapeStyle: its presence is the setting (the style keeps
 * a ShadowFormat only while the element has a shadow).
 */
class ShadowFormat
{
    private ShapeStyle owner;

    ShadowFormat(ShapeStyle owner)
    {
        this.owner = owner;
    }

    void copyFrom(ShadowFormat src)
    {
    }

    boolean isSameAs(ShadowFormat other)
    {
        return other != null;
    }
}
