package app.sheet;

/**
 * A defined name of a binary sheet part as the record reader binds it (WorkbookContext.boundNames,
 * beside the external names): whether it shows and is workbook-wide, whether its definition is a
 * binary blob (rawData) or the text of the name it refers to (target), whether it names a macro,
 * and its label.
 */
class BoundName extends ConfigEntry {
    boolean visible;
    boolean global;
    boolean binary;
    boolean macro;
    String label;
    byte[] rawData;
    String target;

    BoundName(boolean required) {
        super(required);
    }
}
