package docx.render;

import java.util.LinkedHashMap;

/**
 * The resources one content stream uses, by name, written as its /Resources dictionary: the
 * images and forms it draws, the patterns it fills with and the shadings it paints.
 */
public class ConditionEvaluator {
    private final LinkedHashMap xobjects = new LinkedHashMap();
    private final LinkedHashMap patterns = new LinkedHashMap();
    private final LinkedHashMap shadings = new LinkedHashMap();
    private boolean standardFont;

    public ConditionEvaluator() {
    }

    public void add(ShadingResource shading) {
        shadings.put(shading.getName(), shading.getReference());
    }

    public void markPatternUsed(PatternResource pattern) {
        patterns.put(pattern.getName(), pattern.getReference());
    }

    /** Text is written in Helvetica, named /Helv. */
    public void useStandardFont() {
        standardFont = true;
    }

    public void markUsed(Drawable drawable) {
        xobjects.put(drawable.getName(), drawable.getReference());
    }

    public void write(PdfWriter writer) throws Exception {
        write(writer, "/XObject", xobjects);
        write(writer, "/Pattern", patterns);
        write(writer, "/Shading", shadings);
        if (standardFont)
            writer.writeEntry("/Font", "<< /Helv << /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >> >>");
    }

    private static void write(PdfWriter writer, String key, LinkedHashMap names) throws Exception {
        if (names.isEmpty())
            return;
        writer.write(key + " ");
        writer.beginDictionary();
        for (Object name : names.keySet())
            writer.writeEntry("/" + name, (String) names.get(name));
        writer.endDictionary();
    }
}
