/*
 * Converts between code points and UTF-16 chars. toChars and codePointToString split a
 * supplementary code point into a surrogate pair. splitCodePoints walks a string into code points
 * paired with their char offsets. The single shared instance compiles its pattern once, in the
 * constructor.
 */
package docx.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurrogateHelper
{

    private SurrogateHelper()
    {
        super();
        surrogatesSupported = false;
        try
        {
            // The class spans U+10000 to U+10FFFF, so each match is one two-char surrogate pair;
            // lone surrogates do not match and stay single chars. If compiling throws, splitting
            // falls back to one entry per char.
            surrogatePattern = Pattern.compile("[\uD800\uDC00-\uDBFF\uDFFF]");
            surrogatesSupported = true;
        }
        catch(Exception e) {
            surrogatesSupported  = false;
        }
    }

    public static SurrogateHelper getInstance()
    {
        return INSTANCE;
    }

    public char[] toChars(int codePoint)
    {
        if(codePoint < 65536)
            return new char[] {
                (char)codePoint
            };
        char charArray[] =new char[2];
        // For example, U+1F600 (128512) minus 65536 is 62976, giving a high char of 55296 + 61 =
        // 0xD83D and a low char of 56320 + 512 = 0xDE00.
        codePoint -= 65536;
        charArray[0] = (char)((codePoint / 1024) + 55296);
        charArray[1] = (char)((codePoint % 1024) + 56320);
        return charArray;
    }

    public PointList[] splitCodePoints(String text)
    {
        if(text == null || text.length() == 0)
            return new PointList[0];
        ArrayList codePoints =new ArrayList();
        int lastEndPosition = 0;
        if(surrogatesSupported)
        {
            for(Matcher m = surrogatePattern.matcher(text); m.find();)
            {
                // Chars between matches keep their own value and offset.
                for(int i = lastEndPosition; i < m.start(); i++)
                    codePoints.add(new PointList(text.charAt(i), i));

                // combine the high and low surrogate into one code point
                int codePoint = m.group().charAt(1) - 56320 + (m.group().charAt(0) - 55296) * 1024 + 65536;
                // The pair is recorded at the offset of its high surrogate, and scanning resumes
                // two chars later. "a", then U+1F600, then "b" gives (97, 0), (128512, 1) and (98,
                // 3).
                codePoints.add(new PointList(codePoint, m.start()));
                lastEndPosition = m.start() + 2;
            }

        }
        // Copies the chars after the last pair, or the whole string when no pattern is available.
        for(int i = lastEndPosition; i < text.length(); i++)
            codePoints.add(new PointList(text.charAt(i), i));
        PointList result[] = new PointList[codePoints.size()];
        for(int i = 0; i < codePoints.size(); i++)
            result[i] = (PointList)codePoints.get(i);

        return result;
    }

    public String codePointToString(int codePoint)
    {
        StringBuilder bu =new StringBuilder();
        for(char c : this.toChars(codePoint))
            bu.append(c);
        return bu.toString();
    }

    private Pattern surrogatePattern;
    private boolean surrogatesSupported;
    private static SurrogateHelper INSTANCE = new SurrogateHelper();

}
