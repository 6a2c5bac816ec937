package app.sheet;

/**
 * A rule node of the project stream (node kind 2): two operand values, up to two style blocks
 * and the flag bits RevisionLogWriter.writeFunction writes and RevisionLogReader reads back.
 */
class MethodInfo extends BaseNode {
    // flag bits 0x40 .. 0x1000 of the rule record
    boolean protect;
    boolean locked;
    boolean hasPrimary;
    boolean enabled;
    boolean hidden;
    boolean hasSecondary;
    // byte 16 and the option bits of byte 17
    int argCount;
    boolean varargs;
    boolean nativeMethod;
    boolean deprecated;
    int rowIndex;
    int columnIndex;
    CellValue firstValue;
    CellValue secondValue;
    RecordM primary;
    RecordM secondary;
    ColorInfo[] characters;

    public int getKind() {
        return 2;
    }
}
