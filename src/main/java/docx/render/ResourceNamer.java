package docx.render;

/**
 * The prefixes of the names a page gives its resources, by resource kind: 1 fonts, 2 images,
 * 3 patterns, 4 graphics states; others get "R".
 */
public class ResourceNamer {
    public static String prefix(int kind) {
        switch (kind) {
            case 1:
                return "F";
            case 2:
                return "Im";
            case 3:
                return "P";
            case 4:
                return "GS";
        }
        return "R";
    }
}
