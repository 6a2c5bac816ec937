package docx.render;

import java.util.List;

/**
 * A source of font faces: a font file, a directory of them (FileFont) or the stand-in for
 * fonts no source has (UnknownFont).
 */
public abstract class Font {

    /** The file or directory the faces come from; null when there is none. */
    public abstract String getPath();

    /** Adds the faces this source holds to out. */
    abstract void collect(List<FontInstance> out);
}
