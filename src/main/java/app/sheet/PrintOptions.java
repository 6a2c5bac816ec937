package app.sheet;

/**
 * The workbook's built-in document properties (Author, Title, Subject, Keywords ...), found by
 * name; FieldList holds the custom ones.
 */
public class PrintOptions extends NamedCollection {

    PrintOptions() {
        super();
    }

    /** The property of that name, or null when the document has none. */
    public Property getProperty(String name) {
        return find(name);
    }
}
