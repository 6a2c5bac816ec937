/*
 * A drawing node holding opening and closing bracket strings, a separator, a mode, an enabled
 * switch and a private bit set. hasFlag2 tests the bit set, and addFlag2 sets bits without
 * clearing any.
 */
package app.sheet;

class ParenthesisNode extends DrawingNode {

    private int flags;
    boolean enabled = false;
    int mode = 0;
    String openBracket = "(";
    String closeBracket = ")";
    String separator = "|";

    ParenthesisNode(Workbook workbook, Element element, int index) {
        super(workbook, element, index);
    }

    boolean hasFlag2(int bitmask) {
        return (this.flags & bitmask) != 0;
    }

    void addFlag2(int bitmask) {
        this.flags |= bitmask;
    }

    /**
     * The source must be a ParenthesisNode or the cast throws; these fields are copied before the
     * base class copies its part.
     */
    @Override
    void copyFrom(DrawingNode source, CopyContext context) {
        ParenthesisNode node = (ParenthesisNode) source;
        this.flags = node.flags;
        this.openBracket = node.openBracket;
        this.closeBracket = node.closeBracket;
        this.enabled = node.enabled;
        this.separator = node.separator;
        this.mode = node.mode;
        super.copyFrom(source, context);
    }
}
