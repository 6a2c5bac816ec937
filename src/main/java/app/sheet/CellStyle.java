/*
 * Mutable style node holding font, fill, border, alignment and protection settings, plus the parts
 * of a binary style record. Most fields are package-visible and are set directly by other code. Of
 * the accessor pairs, label and name wrap fields that are also reachable directly, while mode,
 * level, kind and priority are private and reached only through their setters and getters.
 */
package app.sheet;

class CellStyle extends BaseNode  {
    boolean bold;
    boolean italic;
    boolean underline;
    boolean outline;

    byte patternType;
    String patternForegroundColor;
    String patternBackgroundColor;

    String halign;
    String valign;

    byte[] borderData;
    byte[] patternData;
    boolean locked;
    boolean hidden;

    int indention;
    boolean wrapText;
    boolean justifyLastLine;
    boolean shrinkToFit;

    String fontName;
    String fontStyle;
    String fontColor;
    String fillColor;
    String borderColor;
    String numberFormat;
    String styleName;
    String parentStyleName;

    String name;

    String label;

    // The binary style record's own parts (RevisionLogReader.readStyle / RevisionLogWriter): the byte
    // chunks carry their 2-byte length first; the strings follow their flag bits.
    int size;
    boolean enabled;
    boolean readOnly;
    boolean wrap;
    boolean shrink;
    byte align;
    byte[] payload;
    byte[] trailingPayload;
    String comment;
    String unit;
    String pattern;
    String title;
    String description;
    String format;
    String mask;
    String footer;

    /**
     * Starts at -1, and nothing in this class assigns it.
     */
    int order = -1;
    private byte mode;
    private byte level = 0;
    private byte kind;

    private byte priority = 0;

    /**
     * Always reports the constant 1 as the BaseNode kind. The byte stored by setKind is a separate
     * value that is read back only through getKind2.
     */
    @Override
    public int getKind() {return 1;}

    void setKind(byte kind) {
        this.kind = kind;
    }

    void setLabel(String label)
    {
        this.label = label;
    }
    String getLabel()
    {
        return label;
    }
    void setMode(byte mode)
    {
        this.mode = mode;
    }
    void setName(String name)
    {
        this.name = name;
    }
    String getName()
    {
        return name;
    }
    void setLevel(byte level)
    {
        this.level = level;
    }
    byte getKind2()
    {
        return kind;
    }
    void setPriority(byte priority)
    {
        this.priority = priority;
    }
    byte getMode()
    {
        return mode;
    }
    byte getLevel()
    {
        return level;
    }
    byte getPriority()
    {
        return priority;
    }
}
