package app.sheet;

/**
 * The comment of one cell: where it sits (row, column), who wrote it, its text, whether it is
 * shown, and the drawing object (ObjectHolder) that displays it on the sheet. A CellState made
 * without a list only serves as a search key.
 */
class CellState {
    private AreaList owner;
    private int row;
    private int column;
    private String author = "";
    private String text;
    private boolean visible;
    private ObjectHolder holder;

    CellState() {
    }

    CellState(AreaList owner, int row, int column) {
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    // Makes the drawing object that shows the comment.
    void initialize() {
        this.holder = new ObjectHolder(this);
    }

    AreaList getOwner() {
        return this.owner;
    }

    int getRow() {
        return this.row;
    }

    void setRow(int row) {
        this.row = row;
    }

    int getColumn() {
        return this.column;
    }

    void setColumn(int column) {
        this.column = column;
    }

    int readRow() {
        return this.row;
    }

    int readColumn() {
        return this.column;
    }

    ObjectHolder getShape() {
        if (this.holder == null) {
            this.initialize();
        }
        return this.holder;
    }

    ObjectHolder getHolder() {
        return this.getShape();
    }

    ObjectHolder getStyle() {
        return this.getShape();
    }

    String getName() {
        return this.author;
    }

    String getLabel() {
        return this.author;
    }

    void setName(String author) {
        this.author = author == null ? "" : author;
    }

    // An author name outside Latin-1 is stored as 16-bit characters.
    boolean isWide() {
        for (int i = 0; i < this.author.length(); i++) {
            if (this.author.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }

    String getCommentText() {
        return this.text;
    }

    void setCommentText(String text) {
        this.text = text;
    }

    boolean isActive() {
        return this.visible;
    }

    void setActive(boolean visible) {
        this.visible = visible;
    }

    // The NOTE record's option flags: 2 when the comment is always shown.
    int getKind() {
        return this.visible ? 2 : 0;
    }

    /**
     * Takes over author, text and visibility; the position and the drawing object stay this
     * comment's own.
     */
    void copyFrom(CellState source, CopyContext context) {
        this.author = source.author;
        this.text = source.text;
        this.visible = source.visible;
    }
}
