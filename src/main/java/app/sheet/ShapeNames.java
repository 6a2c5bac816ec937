/*
 * Maps the object type number of a drawing record to the base name given to unnamed shapes, using
 * a single switch with a catch-all.
 */
package app.sheet;

/**
 * The default names of drawing objects by kind (the object type of their record), which an
 * unnamed shape is called by followed by its number: "Rectangle 3", "Check Box 12".
 */
final class ShapeNames {
    /**
     * Private, so the class is never instantiated and getTypeName is only used statically.
     */
    private ShapeNames() {
    }

    static String getTypeName(int kind) {
        switch (kind) {
            case 0:
                return "Group";
            case 1:
                return "Line";
            case 2:
                return "Rectangle";
            case 3:
                return "Oval";
            case 4:
                return "Arc";
            case 5:
                return "Chart";
            case 6:
                return "Text Box";
            case 7:
                return "Button";
            case 8:
                return "Picture";
            case 9:
                return "Freeform";
            case 11:
                return "Check Box";
            case 12:
                return "Option Button";
            case 13:
                return "Edit Box";
            case 14:
                return "Label";
            case 15:
                return "Dialog Frame";
            case 16:
                return "Spinner";
            case 17:
                return "Scroll Bar";
            case 18:
                return "List Box";
            case 19:
                return "Group Box";
            case 20:
                return "Drop Down";
            // Comment (25) is the only named type above 20.
            case 25:
                return "Comment";
            // Numbers without a case end up here: 10, 21 to 24, anything above 25 and any negative
            // value, so getTypeName never returns null.
            default:
                return "Object";
        }
    }
}
