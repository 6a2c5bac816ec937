package docx.render;

import java.util.List;

/**
 * The source of faces for names no font file has: the system draws them with its own match
 * for the name.
 */
public class UnknownFont extends Font {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    void collect(List<FontInstance> out) {
    }
}
