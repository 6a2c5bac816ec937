package docx.render;

// Encapsulates stroke cap style names.
class StrokeCapNames
{
    // Returns default cap name for the given cap code.
    public static String getCapNameSimple(int cap)
    {
        // Only code 2 yields Round. Every other code, including 1, yields Butt here.
        if (cap == 0)
        {
            return "Butt";
        }
        switch (cap)
        {
            case 2:
                return "Round";
            default:
                return "Butt";
        }
    }

    // Returns a full cap name including special codes.
    public static String getCapNameFromCode(int cap)
    {
        // Unknown codes fall back to Butt. Codes 17 and 18 map the same as 1 and 2.
        String capName = "Butt";
        switch (cap)
        {
            case 0:
                capName = "Butt";
                break;
            case 1:
                capName = "Square";
                break;
            case 2:
                capName = "Round";
                break;
            case 3:
            case 240:
            case 255:
                capName = "Butt";
                break;
            case 17:
                capName = "Square";
                break;
            case 18:
                capName = "Round";
                break;
        }
        return capName;
    }
}
