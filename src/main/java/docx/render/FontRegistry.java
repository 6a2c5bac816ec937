/*
 * Process-wide font registry that builds one composite font collection on first use and then
 * answers every lookup by delegating to it. The constructor picks the sources. A non-empty
 * directory setting replaces the platform font directories entirely; otherwise the system
 * directories are used. getFontCache builds the collection lazily under a lock. findFont adds name
 * resolution and turns any failure into null, and the glyph-coverage and FontContext methods build
 * on findFont.
 */
package docx.render;

import app.util.Settings;
import java.util.ArrayList;
import java.util.Iterator;

public class FontRegistry implements FontLookup, gfx.FontContext
{

    /**
     * Instance field initialisers run before this body, so lock already exists and useSystemFonts
     * starts true. A failure while reading the setting is swallowed and leaves those defaults.
     */
    private FontRegistry()
    {
        try
        {
            Font exclusionList[] = loadConfiguredFonts();
            if(exclusionList != null)
            {
                synchronized(lock)
                {
                    configuredFonts = exclusionList;
                    // Clearing the cache makes the next getFontCache build from the configured
                    // directories alone.
                    cache = null;
                    useSystemFonts = false;
                    loaded = true;
                }
            }
        }
        catch(Exception ignored) { }
    }

    public static FontRegistry getInstance()
    {
        return instance;
    }

    /**
     * Returns null when the setting is absent or blank, which the constructor takes to mean system
     * fonts. Otherwise it returns one FileFont per entry that Settings.split yields, in that
     * order.
     */
    private static Font[] loadConfiguredFonts()
    {
        String fontDirExc = Settings.get("Aspose.Cells.FontDirExc");
        if(fontDirExc == null || fontDirExc.trim().length() == 0)
        {
            return null;
        } else
        {
            ArrayList list =new ArrayList();
            Settings.split(fontDirExc, Boolean.FALSE, list);
            Font fonts[] = new Font[list.size()];
            int idx = 0;
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                String directory = (String)iterator.next();
                fonts[idx++] = new FileFont(directory);
            }

            return fonts;
        }
    }

    private void loadSystemFonts()
    {
        // Runs only from buildFontCache while systemFonts is still null.
        ArrayList dirs = Settings.systemFontDirs();
        systemFonts = new Font[dirs.size()];
        int i = 0;
        for(Iterator iterator = dirs.iterator(); iterator.hasNext();)
        {
            String dir = (String)iterator.next();
            systemFonts[i++] = new FileFont(dir);
        }

    }

    private FontCollection getFontCache()
    {
        // Double-checked locking: cache is volatile, so a thread that sees it non-null also sees
        // the fully built collection. The second check stops two threads that both saw null from
        // building it twice.
        if(cache == null)
            synchronized(lock)
            {
                if(cache == null)
                    cache = buildFontCache();
            }
        return cache;
    }

    private FontCollection buildFontCache()
    {
        ArrayList fonts = new ArrayList();
        // System fonts come first in the merged array and configured directories after. With
        // useSystemFonts false only the configured ones are used; with neither source the
        // composite is built empty.
        if(useSystemFonts)
        {
            if(systemFonts == null)
                loadSystemFonts();
            if(systemFonts != null)
            {
                for(Font currentFont : systemFonts)
                    fonts.add(currentFont);

            }
        }
        if(configuredFonts != null)
        {
            for(Font currentFont : configuredFonts)
                fonts.add(currentFont);

        }
        Font mergedFonts[] = new Font[fonts.size()];
        for(int i = 0; i < fonts.size(); i++)
            mergedFonts[i] = (Font)fonts.get(i);

        return new CompositeFont(mergedFonts);
    }

    @Override
    public String resolveFontName(String name)
    {
        return getFontCache().resolveFontName(name);
    }

    @Override
    public String readFontName(String name, int flags)
    {
        // Returns the file path of the matched face, or null when nothing matched, the match is an
        // UnknownFont, or the lookup threw.
        FontInstance fi = null;
        try
        {
            fi = findFont(name, flags, false);
        }
        catch(Exception ignored) { }
        if(fi != null)
        {
            Font font = fi.getFont();
            if(!(font instanceof UnknownFont))
                return ((FileFont)font).getPath();
        }
        return null;
    }

    @Override
    public FontInstance getFontByIndex(int index, int flags)
        throws Exception
    {
        return getFontCache().getFontByIndex(index, flags);
    }

    @Override
    public FontInstance getFontByName(int index, String name)
        throws Exception
    {
        return getFontCache().getFontByName(index, name);
    }

    @Override
    public ReferenceResolver createFontStyle(String name, float point, int style)
        throws Exception
    {
        return getFontCache().createFontStyle(name, point, style);
    }

    @Override
    public FontInstance findFont(String name, int flags, boolean includeSystemFonts)
        throws Exception
    {
        // The name is first resolved through the collection and then looked up. Any exception
        // yields null instead of reaching the caller.
        FontInstance fontInstance = null;
        try
        {
            FontCollection fonts = getFontCache();
            name = fonts.resolveFontName(name);
            fontInstance = fonts.findFont(name, flags, includeSystemFonts);
        }
        catch(Exception ignored) { }
        return fontInstance;
    }

    @Override
    public boolean isFontSupportingText(String fontName, int style, String text, boolean allowFallback)
        throws Exception
    {
        FontInstance fi = findFont(fontName, style, false);
        if(fi == null)
            return false;
        // With allowFallback, a request whose style has bit 1 set is refused when the found face
        // lacks that bit, before any glyph is checked.
        if(allowFallback && (style & 1) != 0 && (fi.getStyle() & 1) == 0)
            return false;
        // Glyphs are checked per code point, so a surrogate pair counts as one character. Empty or
        // null text yields no code points, and the method returns true.
        PointList cps[] = SurrogateHelper.getInstance().splitCodePoints(text);
        for(int i = 0; i < cps.length; i++)
        {
            int cp = cps[i].codePoint;
            // line feed and carriage return need no glyph
            if(cp != 10 && cp != 13 && !fi.getGlyphMap().hasGlyph(cp))
                return false;
        }

        return true;
    }

    @Override
    public boolean supportsText(String fontName, int style, String text)
        throws Exception
    {
        // Same glyph check without the style test of isFontSupportingText.
        return isFontSupportingText(fontName, style, text, false);
    }

    @Override
    public FontInstance getFontInstance(String fontNameOrPath, int fontFlags, boolean overrideStyle)
        throws Exception
    {
        return getFontCache().getFontInstance(fontNameOrPath, fontFlags, overrideStyle);
    }

    @Override
    public shim.awt.Font createFontPath(String path, int flags, float size, boolean bold)
        throws Exception
    {
        return getFontCache().createFontPath(path, flags, size, bold);
    }

    /**
     * Created when the class initialises; getInstance hands out this one object.
     */
    private static FontRegistry instance = new FontRegistry();
    private Object lock = new Object();
    private boolean useSystemFonts = true;
    private boolean loaded = false;
    private Font systemFonts[];
    private Font configuredFonts[];
    /**
     * Volatile for the unlocked first read in getFontCache.
     */
    private volatile FontCollection cache;

    /** The name a face is known by (FontContext): as resolveFontName gives it. */
    @Override
    public String normalize(String name)
    {
        return resolveFontName(name);
    }

    /**
     * Whether a face called name is found (FontContext), among the system fonts too with family,
     * and draws ctype when given. The charset is not told apart.
     */
    @Override
    public boolean isAvailable(String name, int charset, String ctype, boolean family)
        throws Exception
    {
        FontInstance fi = findFont(name, 0, family);
        // A match that is an UnknownFont counts as not found.
        if(fi == null || fi.getFont() instanceof UnknownFont)
            return false;
        return ctype == null || supportsText(name, 0, ctype);
    }

    /**
     * The face for family and flags (FontContext): the file of the face found, else the
     * platform's face of that family and style (1 bold, 2 italic, as the platform counts them).
     */
    @Override
    public Typeface resolve(String family, int flags, boolean includeSystemFonts)
        throws Exception
    {
        FontInstance fi = findFont(family, flags, includeSystemFonts);
        // Only a FileFont carries a path that can be loaded.
        if(fi != null && fi.getFont() instanceof FileFont)
            return new Typeface(android.graphics.Typeface.createFromFile(((FileFont)fi.getFont()).getPath()));
        return new Typeface(android.graphics.Typeface.create(family, flags & 3));
    }
}
