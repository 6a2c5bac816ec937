package app.sheet;

/**
 * The type names a shape's default name starts with ("Rectangle 3"), by shape kind.
 */
class ShapeNames {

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
                return "TextBox";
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
                return "Dialog";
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
            case 25:
                return "Comment";
            default:
                return "Shape";
        }
    }
}
