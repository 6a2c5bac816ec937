/*
 * Holds a label's name, value and format; level starts at 2 and this class never changes it.
 */
package app.sheet;

public class LabelInfo
{
    String name;
    String value;
    ReadSource format;

    private int level = 2;

    public String getName()
    {
        return name;
    }

    public int getLevel()
    {
        return level;
    }
}
