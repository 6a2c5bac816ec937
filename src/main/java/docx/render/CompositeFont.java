/*
 * Merges the font faces of several sources into one collection of families, looked up by family
 * name without regard to case or surrounding spaces. The map is built once, on the first lookup,
 * by asking each source in array order for its faces. Within a family the earlier sources' faces
 * therefore come first, and they win the fallbacks of closest and resolveFontName. Name lookups go
 * through findFont and closest, which pick a face by the style bits of the flags; a name found
 * nowhere yields a placeholder face when system fonts are allowed.
 */
package docx.render;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The faces of several sources together; the sources are read on first use. A family the
 * earlier sources have keeps their faces; later sources add to it.
 */
public class CompositeFont extends FontCollection {
    private final Font[] sources;
    private TreeMap<String, List<FontInstance>> families;

    public CompositeFont(Font[] sources) {
        this.sources = sources;
    }

    /**
     * Synchronized so that concurrent first calls build the map only once; later calls return the
     * cached map, so faces a source gains afterwards are not seen.
     */
    private synchronized TreeMap<String, List<FontInstance>> families() {
        if (families == null) {
            TreeMap<String, List<FontInstance>> map = new TreeMap<>();
            for (Font source : sources) {
                ArrayList<FontInstance> faces = new ArrayList<>();
                source.collect(faces);
                for (FontInstance face : faces)
                    map.computeIfAbsent(key(face.getFamilyName()), k -> new ArrayList<>()).add(face);
            }
            families = map;
        }
        return families;
    }

    /**
     * Both the map keys and the lookups go through this, so " Arial " and "ARIAL" find the same
     * family.
     */
    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Takes the low two bits of flags as the style and returns an exact match first, else the
     * first face of style 0, else the first face; e.g. faces of styles 1 and 0, asked for style 3,
     * give the style-0 face.
     */
    private static FontInstance closest(List<FontInstance> faces, int flags) {
        if (faces == null || faces.isEmpty())
            return null;
        int style = flags & 3;
        FontInstance regular = null;
        for (FontInstance face : faces) {
            if (face.getStyle() == style)
                return face;
            if (face.getStyle() == 0 && regular == null)
                regular = face;
        }
        return regular != null ? regular : faces.get(0);
    }

    @Override
    public String resolveFontName(String name) {
        if (name == null)
            return null;
        List<FontInstance> faces = families().get(key(name));
        // Unknown names come back unchanged; known ones take the spelling of the family's first
        // face.
        return faces == null ? name : faces.get(0).getFamilyName();
    }

    @Override
    public FontInstance getFontByIndex(int index, int flags) {
        if (index < 0 || index >= families().size())
            return null;
        // Indices count families in the map's sorted key order.
        return closest(new ArrayList<>(families().values()).get(index), flags);
    }

    @Override
    public FontInstance getFontByName(int index, String name) {
        List<FontInstance> faces = name == null ? null : families().get(key(name));
        if (faces == null)
            return null;
        for (FontInstance face : faces)
            if (face.getIndex() == index)
                return face;
        return faces.get(0);
    }

    @Override
    public ReferenceResolver createFontStyle(String name, float point, int style) {
        FontInstance face = findFont(name, style, true);
        return new ReferenceResolver(face, point, style);
    }

    @Override
    public FontInstance findFont(String name, int flags, boolean includeSystemFonts) {
        FontInstance face = name == null ? null : closest(families().get(key(name)), flags);
        if (face == null && includeSystemFonts && name != null)
            face = new FontInstance(new UnknownFont(), name, flags & 3, 0);
        return face;
    }

    @Override
    public FontInstance getFontInstance(String fontNameOrPath, int fontFlags, boolean overrideStyle) throws Exception {
        File file = new File(fontNameOrPath);
        if (!file.isFile())
            return findFont(fontNameOrPath, fontFlags, true);
        ArrayList<FontInstance> faces = new ArrayList<>();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            FileFont.readFaces(in, new FileFont(file.getPath()), faces);
        }
        FontInstance face = closest(faces, fontFlags);
        if (face != null && overrideStyle && face.getStyle() != (fontFlags & 3))
            face = new FontInstance(face.getFont(), face.getFamilyName(), fontFlags & 3, face.getIndex());
        return face;
    }

    @Override
    public shim.awt.Font createFontPath(String path, int flags, float size, boolean bold) throws Exception {
        FontInstance face = getFontInstance(path, flags, false);
        String family = face != null ? face.getFamilyName() : path;
        return new shim.awt.Font(family, (flags & 3) | (bold ? 1 : 0), size);
    }
}
