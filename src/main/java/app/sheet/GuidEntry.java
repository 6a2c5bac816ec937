package app.sheet;

/**
 * A view entry of record 0x1C: RevisionLogReader.readGuidEntry reads it into the record's views,
 * RevisionLogWriter.writeCipherBlock writes it back (kind 5 in the views list).
 */
class GuidEntry extends BaseNode {

    @Override
    public int getKind() {
        return 5;
    }

    int index;
    int mode;
    int primaryCode;
    int secondaryCode;
    boolean hidden;
    boolean locked;
    boolean active;
    byte[] guid;
    int offset;
    int end;
    private String name;

    void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
