package docx.render;

/**
 * One code point of a text and the index of its first char (a surrogate pair counts as one code
 * point at the pair's index).
 */
public class PointList
{
    public int codePoint;

    public int index;

    public PointList(int codePoint, int index)
    {
        this.codePoint = codePoint;
        this.index = index;
    }
}
