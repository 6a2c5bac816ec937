package app.sheet;

/**
 * The settings record of one row, as a row store reads and writes it in parts: 1 the height
 * (size in twips and the zero-height flag), 2 the row number and id, 4 the option flags (custom
 * height, custom format), 8 the format index. The static methods work on the row's packed flag
 * word (bits 0-7 the outline level, 0x100 hidden, 0x200 formatted, 0x400 locked, 0x800 marked)
 * and on the packed outline byte (0x10 collapsed, 0x20 marker).
 */
class RecordFlags {
    private static final int HIDDEN = 0x100;
    private static final int FORMATTED = 0x200;
    private static final int LOCKED = 0x400;
    private static final int MARKED = 0x800;
    private static final byte COLLAPSED = 0x10;
    private static final byte MARKER = 0x20;

    short size;
    private boolean zeroSize;
    // True while the height is the sheet's default one.
    private boolean defaultSize = true;
    int formatIndex = 15;
    int row;
    int id;
    int options;
    int kind;
    long value;
    int flags;
    int depth;
    short steps;
    byte firstFlag;
    byte secondFlag;

    boolean isZeroSize() {
        return this.zeroSize;
    }

    void setZeroSize(boolean zeroSize) {
        this.zeroSize = zeroSize;
    }

    boolean isDefault() {
        return this.defaultSize;
    }

    void setDefault(boolean defaultSize) {
        this.defaultSize = defaultSize;
    }

    // A row format other than the default cell format 15.
    boolean hasCustomFormat() {
        return this.formatIndex != 15 && this.formatIndex >= 0;
    }

    void copyFrom(RecordFlags source) {
        this.copyFrom(source, 15);
    }

    /**
     * Copies the parts of source named by the parts mask (see the class comment).
     */
    void copyFrom(RecordFlags source, int parts) {
        if ((parts & 1) != 0) {
            this.size = source.size;
            this.zeroSize = source.zeroSize;
        }
        if ((parts & 2) != 0) {
            this.row = source.row;
            this.id = source.id;
            this.depth = source.depth;
            this.steps = source.steps;
        }
        if ((parts & 4) != 0) {
            this.defaultSize = source.defaultSize;
            this.options = source.options;
            this.kind = source.kind;
            this.value = source.value;
            this.flags = source.flags;
            this.firstFlag = source.firstFlag;
            this.secondFlag = source.secondFlag;
        }
        if ((parts & 8) != 0) {
            this.formatIndex = source.formatIndex;
        }
    }

    /**
     * Resets this record to a fresh row of sheet: its default height, the default format.
     */
    void set(int row, Worksheet sheet) {
        this.row = row;
        this.size = (short) sheet.getDefaultRowHeight();
        this.zeroSize = false;
        this.defaultSize = sheet.isStandardHeight();
        this.formatIndex = 15;
        this.flags = 0;
        this.options = 0;
    }

    static boolean isFormatted(int word) {
        return (word & FORMATTED) != 0;
    }

    static int setFormatted(int word, boolean flag) {
        return flag ? word | FORMATTED : word & ~FORMATTED;
    }

    static boolean isHidden(int word) {
        return (word & HIDDEN) != 0;
    }

    static int setHidden(int word, boolean flag) {
        return flag ? word | HIDDEN : word & ~HIDDEN;
    }

    static int setLocked(int word, boolean flag) {
        return flag ? word | LOCKED : word & ~LOCKED;
    }

    static int setMarked(int word, boolean flag) {
        return flag ? word | MARKED : word & ~MARKED;
    }

    static int getByteValue(int word) {
        return word & 0xFF;
    }

    static int setByteValue(int word, int value) {
        return (word & ~0xFF) | (value & 0xFF);
    }

    static boolean hasMarker(byte flags) {
        return (flags & MARKER) != 0;
    }

    static byte withMarker(byte flags, boolean flag) {
        return (byte) (flag ? flags | MARKER : flags & ~MARKER);
    }

    static byte withCollapsed(byte flags, boolean flag) {
        return (byte) (flag ? flags | COLLAPSED : flags & ~COLLAPSED);
    }

    // The outline byte without its collapsed and marker bits.
    static byte stripFlags(byte flags) {
        return (byte) (flags & ~(COLLAPSED | MARKER));
    }
}
