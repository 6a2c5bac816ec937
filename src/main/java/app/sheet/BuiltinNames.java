package app.sheet;

/**
 * The built-in cell style names of the file format, by built-in style id. The outline styles
 * (ids 1 and 2) are named without their "_level" suffix, which FileHeaderRecord strips and writes
 * as the level.
 */
final class BuiltinNames {

    private static final String[] NAMES = {"Normal", "RowLevel", "ColLevel", "Comma", "Currency",
            "Percent", "Comma [0]", "Currency [0]", "Hyperlink", "Followed Hyperlink", "Note",
            "Warning Text", "Emphasis 1", "Emphasis 2", "Emphasis 3", "Title", "Heading 1",
            "Heading 2", "Heading 3", "Heading 4", "Input", "Output", "Calculation", "Check Cell",
            "Linked Cell", "Total", "Good", "Bad", "Neutral", "Accent1", "20% - Accent1",
            "40% - Accent1", "60% - Accent1", "Accent2", "20% - Accent2", "40% - Accent2",
            "60% - Accent2", "Accent3", "20% - Accent3", "40% - Accent3", "60% - Accent3", "Accent4",
            "20% - Accent4", "40% - Accent4", "60% - Accent4", "Accent5", "20% - Accent5",
            "40% - Accent5", "60% - Accent5", "Accent6", "20% - Accent6", "40% - Accent6",
            "60% - Accent6", "Explanatory Text"};

    private BuiltinNames() {
    }

    /** The built-in style id of a style name, or -1 when the name is not a built-in one. */
    static int lookupIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
