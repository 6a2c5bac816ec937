/*
 * Pairs a SizedBlock, built from a child and the link of that child's owner, with the range cursor
 * stored as model.
 */
package app.sheet;

class HeaderLayout extends SizedBlock {
    CellRangeCursor model;

    HeaderLayout(ByteValue newChild, CellRangeCursor nextCursor1) {
        super(newChild,  newChild.getOwner().link);
        model = nextCursor1;
    }
}
