package app.sheet;

import java.util.UUID;

/**
 * The workbook's revision header (the "Revision Log" stream): the header values the revision
 * readers fill, and the revision views (ViewState2) read from the log, in order.
 */
class RevisionHeader extends ListBase {
    final Workbook owner;

    // Header record as RevisionLogReader reads it (4 bytes ahead of RecordParser's layout).
    int fontIndex;
    boolean bold;
    boolean italic;
    boolean strikeout;
    boolean outline;
    boolean shadow;
    byte[] guid1;
    byte[] guid2;
    int width;
    int height;
    boolean locked;
    int depth;
    int rowCount;
    String name;
    boolean enabled;
    int size;
    String label;

    // The same header record as RecordParser reads it.
    boolean hasFlag;
    int firstValue;
    int secondValue;
    boolean flagA;
    boolean flagB;
    int thirdValue;

    RevisionHeader(Workbook owner) {
        this.owner = owner;
    }

    /** Appends a view read from the log; it keeps this header as its document. */
    void attachView(ViewState2 view) {
        view.document = this;
        this.items.add(view);
    }

    /**
     * A fresh header for a workbook without a revision log: no views, and one new identifier
     * standing for both the current and the previous revision.
     */
    void createDefault() {
        this.clear();
        UUID id = UUID.randomUUID();
        byte[] bytes = new byte[16];
        long high = id.getMostSignificantBits();
        long low = id.getLeastSignificantBits();
        for (int i = 0; i < 8; ++i) {
            bytes[i] = (byte) (high >>> (56 - 8 * i));
            bytes[8 + i] = (byte) (low >>> (56 - 8 * i));
        }
        this.guid1 = bytes;
        this.guid2 = (byte[]) bytes.clone();
    }

    // The users of a shared workbook, as UserInfoParser reads them (UserInfo each).
    java.util.ArrayList userInfos = new java.util.ArrayList();
}
