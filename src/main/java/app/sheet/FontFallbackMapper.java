/*
 * Maps requested font names to fonts reported as available, and puts bidirectional text into
 * visual order for the base FontMapper. findFont tries its sources in a fixed order and returns
 * the first name that the context-or-default holder reports as available for the given charset,
 * type and family flag. It tries lookup-table candidates first. When defaults are allowed, it then
 * tries the EUDC name, system alternatives and a FontResolver. After those come the two
 * constructor names, either of which may be null and is then skipped, followed by the system and
 * library defaults; if nothing matches, it returns null.
 */
package app.sheet;

import docx.render.DefaultFonts;
import docx.render.FontMapper;
import geom2.FontResolver;
import java.util.ArrayList;
import java.util.Collections;
import app.sheet.BlobBuffer;

public class FontFallbackMapper extends FontMapper {

    private static String eudcFontName = "EUDC";

    private String primaryFont;
    private String secondaryFont;

    public FontFallbackMapper() {
        this(null, null);
    }

    public FontFallbackMapper(String prim, String second) {
        primaryFont = prim;
        secondaryFont = second;
    }

    @Override
    public String reorderVisual(String text){
        // Text that needs no reordering is returned unchanged.
        boolean r = BidiText.needsReordering(text);
        if (!r) {
            return text;
        }

        try {
            // The whole string becomes a single run with no format; after reordering, the runs are
            // reversed and concatenated to give the visual string.
            ArrayList<TextRun> runs = new ArrayList<TextRun>();
            TextRun tr = new TextRun();
            tr.text = text;
            tr.format = null;
            BlobBuffer.add(runs, tr);
            new BidiReorderer().reorder(runs, r);

            text = "";
            Collections.reverse(runs);
            for(TextRun r1: runs){
                text = text + r1.text;
            }
        } catch (Exception e){

        }
        return text;
    }

    @Override
    public String findFont(String str, int charset, boolean family, String ctype) throws Exception {

        final LookupTable context = ContextHolder.getContext();
        // With no context, defaults are allowed; with a context, only once it reports ready, so a
        // context that is not ready limits the search to its own candidates and the two
        // constructor names.
        final boolean useDefaultFonts = (context== null)?true: context.isReady();

        if(context!= null){
            // The exact name is looked up first and the normalized name only when that finds
            // nothing; the first available candidate wins.
            String[] fontCandidates = context.lookup(str);
            if(fontCandidates== null){
                fontCandidates = context.lookup(ContextHolder.getContextOrDefault().normalize(str));
            }
            if(fontCandidates!= null){
                for(String fontName: fontCandidates){
                    if(ContextHolder.getContextOrDefault().isAvailable(fontName, charset, ctype, family)){
                        return fontName;
                    }
                }
            }
        }

        if(useDefaultFonts) {
            // The EUDC name is checked with the family flag forced to false and takes priority
            // over every system alternative.
            if (ContextHolder.getContextOrDefault().isAvailable(eudcFontName, charset, ctype, false)) {
                return eudcFontName;
            }

            String[] fontCandidates = SystemFonts.getAlternatives(str);
            if (fontCandidates == null) {
                fontCandidates = SystemFonts.getAlternatives(ContextHolder.getContextOrDefault().normalize(str));
            }
            if (fontCandidates != null) {
                for (String fontName : fontCandidates) {
                    if (ContextHolder.getContextOrDefault().isAvailable(fontName, charset, ctype, family)) {
                        return fontName;
                    }
                }
            }

            if (SystemFonts.hasFontLookup()) {
                // Any exception while resolving falls through to the constructor names.
                try {
                    FontResolver fo = new FontResolver(str);
                    return fo.resolve();
                } catch (Exception e) {

                }
            }
        }

        if(primaryFont != null && ContextHolder.getContextOrDefault().isAvailable(primaryFont, charset, ctype, family)) return primaryFont;
        if(secondaryFont != null && ContextHolder.getContextOrDefault().isAvailable(secondaryFont, charset, ctype, family)) return secondaryFont;

        if(useDefaultFonts) {
            String column = SystemFonts.getDefaultName();
            if (column != null) {
                if (ContextHolder.getContextOrDefault().isAvailable(column, charset, ctype, family)) {
                    return column;
                }
            }

            if (ContextHolder.getContextOrDefault().isAvailable(DefaultFonts.defaultFont, charset, ctype, family)) {
                return DefaultFonts.defaultFont;
            }
            // The alternate default is offered only to family requests.
            if (family && ContextHolder.getContextOrDefault().isAvailable(DefaultFonts.alternateFont, charset, ctype, family)) {
                return DefaultFonts.alternateFont;
            }
        }
        return null;
    }
}
