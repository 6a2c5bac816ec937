package docx.render;

/**
 * The colour space a PDF paint or image is written in: none yet, DeviceRGB, Indexed (a palette
 * image) or Pattern (a vector or bitmap brush). One instance per space, so spaces compare with ==;
 * the default space of an image is DeviceRGB.
 */
public final class ObjectContext
{
    private static final ObjectContext NONE = new ObjectContext(null);
    private static final ObjectContext RGB = new ObjectContext("DeviceRGB");
    private static final ObjectContext INDEXED = new ObjectContext("Indexed");
    private static final ObjectContext PATTERN = new ObjectContext("Pattern");

    private final String name;

    private ObjectContext(String name)
    {
        this.name = name;
    }

    public static ObjectContext none()
    {
        return NONE;
    }

    public static ObjectContext rgb()
    {
        return RGB;
    }

    public static ObjectContext indexed()
    {
        return INDEXED;
    }

    public static ObjectContext fillKind()
    {
        return PATTERN;
    }

    public static ObjectContext defaultKind()
    {
        return RGB;
    }

    @Override
    public String toString()
    {
        return name == null ? "none" : name;
    }
}
