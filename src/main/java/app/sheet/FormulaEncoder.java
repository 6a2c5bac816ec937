/*
 * Turns a tree of TagNode into a byte array of tokens in two passes. computeSize walks the tree to
 * total its bytes. On the way it picks a token class for each child from getArgumentClasses and
 * the scope, rewrites some operand bytes and stores a block header byte in extra. writeTo then
 * walks the same tree and copies the bytes, mostly children before parent, patching block sizes
 * and the jump offsets of IF and CHOOSE. encode runs both passes into one array and adds an
 * optional length header, a leading token when spilled is set, and the pending chunks. Subclasses
 * supply the argument classes and pick 2- or 4-byte headers through usesLongRef.
 */
package app.sheet;

import app.text.FontList;
import java.util.ArrayList;

abstract class FormulaEncoder {
    /**
     * indexOf on a depth-3 tag's name is switched on in both passes: result 1 selects the IF jump
     * layout and 2 the CHOOSE layout, and while preserving, any result other than 0 turns a
     * class-64 argument into 96.
     */
    private static final FontList conditionalFunctions = new FontList("INDEX", "IF", "CHOOSE");
    static String invalidFormulaMessage = "Invalid formula:";
    int columnIndex;
    Workbook3 context;
    byte options; // Bit 4 is set by setVolatile, bit 5 by setSpilled
    int pendingSize; // Total length of the chunks written after the token stream
    /**
     * Each entry is a byte array; encode copies them after the tokens in list order.
     */
    ArrayList pendingChunks;
    int rowIndex;
    int sheetIndex;

    FormulaEncoder(Workbook3 context) {
        this.context = context;
        this.pendingSize = 0;
        this.pendingChunks = new ArrayList();
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    /**
     * Returns the byte count writeTo will produce for tag and its subtree. requiredClass is the
     * class the parent asks for (32, 64 or 96), and preserveString forces class 96 down the tree.
     * skipKindFlag, set when the parent is a block, suppresses this node's block header. It has
     * side effects that writeTo relies on: it may rewrite the first data byte, and it sets extra
     * on block tags.
     */
    int computeSize(TagNode tag, int requiredClass, int scope, boolean preserveString, boolean skipKindFlag) {
        int size;
        boolean isBlock;
        if (tag.getData() != null) {
            int[] argClasses = getArgumentClasses(tag, requiredClass, scope);
            isBlock = tag.isBlockTag();
            // The byte is changed in place, so 65 becomes 97; running the pass again on the same
            // tree finds 97 outside both ranges and leaves it alone.
            if (requiredClass != 96 && preserveString) {
                byte token = tag.getData()[0];
                // Operand tokens in these ranges are moved up by one token class
                if (token >= 65 && token <= 73 || token >= 90 && token <= 93) {
                    tag.getData()[0] = (byte) ((tag.getData()[0] & 255) + 32);
                }
            }
            // Depth-0 tags skip their children, matching writeTo, which writes only their data.
            if (tag.getDepth() != 0 && tag.getChildren() != null && tag.getChildren().size() > 0) {
                int index = 0;
                size = 0;
                while (index < tag.getChildren().size()) {
                    TagNode childNode = (TagNode) tag.getChildren().get(index);
                    int argClass = 32;
                    // With no classes every child gets 32; past the end the last class repeats, so
                    // classes {64, 32} for four children give 64, 32, 32, 32.
                    if (argClasses != null && argClasses.length != 0) {
                        if (index >= argClasses.length) {
                            argClass = argClasses[argClasses.length - 1];
                        } else {
                            argClass = argClasses[index];
                        }
                    }
                    boolean preserveNestedString = preserveString;
                    // When not already preserving, the scope decides: scope 0 preserves only under
                    // class 96, scopes 1 and 2 under 96 or 32, and any other scope leaves
                    // preservation off.
                    if (!preserveString) {
                        switch(scope) {
                            case 0:
                                if (argClass == 96) {
                                    preserveNestedString = true;
                                    break;
                                } else {
                                    preserveNestedString = false;
                                    break;
                                }
                            case 1:
                                if (argClass != 96 && argClass != 32) {
                                    preserveNestedString = false;
                                    break;
                                } else {
                                    preserveNestedString = true;
                                    break;
                                }
                            case 2:
                                if (argClass != 96 && argClass != 32) {
                                    preserveNestedString = false;
                                } else {
                                    preserveNestedString = true;
                                }
                        }
                    } else if (argClass == 64 && tag.getDepth() == 3) {
                        if (conditionalFunctions.indexOf(tag.getName()) != 0) {
                            argClass = 96;
                            preserveNestedString = preserveString;
                        } else {
                            preserveNestedString = false;
                        }
                    }
                    // isBlock is passed as skipKindFlag, so a block tag directly under a block
                    // gets no header of its own.
                    size += computeSize(childNode, argClass, scope, preserveNestedString, isBlock);
                    ++index;
                }
            } else {
                size = 0;
            }
        } else {
            // Children of a tag without data all get class 96 when preserving and 64
            // otherwise. Such a tag never gets a block header.
            int childClass = preserveString ? 96 : 64;
            int index = 0;
            size = 0;
            // A tag without data must have a non-null child list, as it is read here without a
            // check.
            while (index < tag.getChildren().size()) {
                TagNode childNode = (TagNode) tag.getChildren().get(index);
                size += computeSize(childNode, childClass, scope, preserveString, false);
                ++index;
            }
            isBlock = false;
        }
        if (tag.getData() != null) {
            size += tag.getData().length;
        }
        switch(tag.getDepth()) {
            // A block header is 3 bytes, plus 4 more unless the kind is 9. extra keeps the kind
            // ORed with the class, so it is 32 or above, which tells writeTo to write the header.
            case 2:
                if (isBlock && !skipKindFlag) {
                    size += 3;
                    int kind = tag.computeKind();
                    if (kind != 9) {
                        size += 4;
                    }
                    if (preserveString) {
                        tag.extra = kind | 96;
                    } else {
                        switch(requiredClass) {
                            case 32:
                                tag.extra = kind | 32;
                                break;
                            case 64:
                                tag.extra = kind | 64;
                                break;
                            case 96:
                                tag.extra = kind | 96;
                        }
                    }
                }
                break;
            case 3:
                // IF adds one 4-byte jump token per argument. CHOOSE adds a 4-byte token, a table
                // of 2-byte offsets with one per argument, and a 4-byte skip after each choice.
                // With three arguments that is 4 + 6 + 8 = 18.
                switch(conditionalFunctions.indexOf(tag.getName())) {
                    case 1:
                        size += tag.getChildren().size() * 4;
                        break;
                    case 2:
                        size += 4 + tag.getChildren().size() * 2 + 4 * (tag.getChildren().size() - 1);
                }
                break;
            case 5:
                // Room for the 4-byte trailer that writeTo's depth-5 case writes after the
                // children.
                size += 4;
        }
        return size;
    }

    /**
     * Copies the subtree into dest at pos and returns the position after the last byte written;
     * dest must have room for what computeSize counted. Most depths write children before the
     * tag's own data, so operators follow their operands.
     */
    int writeTo(TagNode tag, byte[] dest, int pos) {
        if (tag.getData() == null) {
            for (int index = 0; index < tag.getChildren().size(); ++index) {
                pos = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
            }
            return pos;
        }
        switch(tag.getDepth()) {
            case 0:
                System.arraycopy(tag.getData(), 0, dest, pos, tag.getData().length);
                return pos + tag.getData().length;
            case 1:
            case 4:
            default:
                if (tag.getChildren() != null && tag.getChildren().size() > 0) {
                    int index = 0;
                    while (index < tag.getChildren().size()) {
                        pos = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
                        ++index;
                    }
                }
                System.arraycopy(tag.getData(), 0, dest, pos, tag.getData().length);
                return pos + tag.getData().length;
            case 2:
                // Header layout: the extra byte, then four bytes left as they are when the kind
                // (extra's low four bits) is not 9, then the 2-byte body size. The size is written
                // last, since the body length is only known once the children are out.
                if (tag.extra >= 32) {
                    int sizeStart = pos + 1;
                    dest[pos] = (byte) tag.extra;
                    pos += 3;
                    if ((tag.extra & 15) != 9) {
                        pos += 4;
                        sizeStart += 4;
                    }
                    int middle = pos;
                    if (tag.getChildren() != null && tag.getChildren().size() > 0) {
                        int index = 0;
                        while (index < tag.getChildren().size()) {
                            pos = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
                            ++index;
                        }
                    }
                    System.arraycopy(tag.getData(), 0, dest, pos, tag.getData().length);
                    pos += tag.getData().length;
                    // The body counts children and data but not the header: a header at 10 with
                    // kind 9 and a 5-byte body gives 5, written at 11.
                    int bodySize = pos - middle;
                    System.arraycopy(ByteCodec.toBytes(bodySize), 0, dest, sizeStart, 2);
                    return pos;
                }
                if (tag.getChildren() != null && tag.getChildren().size() > 0) {
                    int index = 0;
                    while (index < tag.getChildren().size()) {
                        pos = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
                        ++index;
                    }
                }
                System.arraycopy(tag.getData(), 0, dest, pos, tag.getData().length);
                return pos + tag.getData().length;
            case 3:
                // IF and CHOOSE interleave their arguments with jump tokens; other functions write
                // their arguments in order, and every function's own data follows.
                if (tag.getChildren() != null && tag.getChildren().size() > 0) {
                    switch(conditionalFunctions.indexOf(tag.getName())) {
                        case 1:
                            pos = writeIfJumps(tag, dest, pos);
                            break;
                        case 2:
                            pos = writeChooseJumps(tag, dest, pos);
                            break;
                        default:
                            for (int index = 0; index < tag.getChildren().size(); ++index) {
                                pos = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
                            }
                    }
                }
                System.arraycopy(tag.getData(), 0, dest, pos, tag.getData().length);
                return pos + tag.getData().length;
            case 5:
                // Depth 5 writes its data before its children, then a trailer: 98 if the first
                // data byte is 99 and 66 otherwise, the child count plus one (3 for two children),
                // and -1. The fourth byte is left as it is.
                System.arraycopy(tag.getData(), 0, dest, pos, tag.getData().length);
                pos += tag.getData().length;
                if (tag.getChildren() != null && tag.getChildren().size() > 0) {
                    for (int index = 0; index < tag.getChildren().size(); ++index) {
                        TagNode childNode = (TagNode) tag.getChildren().get(index);
                        pos = writeTo(childNode, dest, pos);
                    }
                }
                if (tag.getData()[0] == 99) {
                    dest[pos] = (byte) 98;
                } else {
                    dest[pos] = 66;
                }
                if (tag.getChildren() == null) {
                    dest[pos + 1] = 1;
                } else {
                    dest[pos + 1] = (byte) (tag.getChildren().size() + 1);
                }
                dest[pos + 2] = -1;
                return pos + 4;
        }
    }

    /**
     * Prepares for one formula: stores the cell position, truncates options to a byte for the flag
     * getters to read, and starts an empty chunk list.
     */
    void init(int sheetIndex, int columnIndex, int rowIndex, int options) {
        this.sheetIndex = sheetIndex;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.options = (byte) options;
        this.pendingSize = 0;
        this.pendingChunks = new ArrayList();
    }

    void setVolatile(boolean volatileRef) {
        // -17 clears only bit 4; setSpilled does the same for bit 5 with -33.
        this.options = (byte) (volatileRef ? this.options | 16 : this.options & -17);
    }

    /**
     * With includeStrings the array starts with a length header of 2 bytes, or 4 when usesLongRef,
     * holding the token size. It ends with the pending chunks, preceded in the long form by their
     * 4-byte total. For example, in the short form, 10 token bytes and 6 pending bytes give length
     * 18, the value 10 at 0, tokens at 2 to 11 and chunks at 12 to 17. Without includeStrings the
     * array holds only the tokens and the chunks are kept.
     */
    byte[] encode(TagNode tag, int requiredClass, int scope, boolean includeStrings) {
        byte[] result;
        int size = computeSize(tag, requiredClass, scope, false, false);
        // The spilled token is counted in size, so the length header includes it.
        if (isSpilled()) {
            size += 4;
        }
        int length;
        int pos;
        if (usesLongRef()) {
            length = (includeStrings ? this.pendingSize + 8 : 0) + size;
            pos = 4;
        } else {
            length = (includeStrings ? this.pendingSize + 2 : 0) + size;
            pos = 2;
        }
        result = new byte[length];
        if (includeStrings) {
            System.arraycopy(ByteCodec.toBytes(size), 0, result, 0, pos);
            // size now marks where the tokens end, which is where the chunks go.
            size += pos;
        } else {
            pos = 0;
        }
        if (isSpilled()) {
            result[pos] = 25;
            result[pos + 1] = 1;
            pos += 4;
            // Clearing the flag means only the first encode after setSpilled(true) writes the
            // leading token.
            setSpilled(false);
        }
        writeTo(tag, result, pos);
        if (includeStrings && this.pendingSize != 0) {
            if (usesLongRef()) {
                System.arraycopy(ByteCodec.toBytes(this.pendingSize), 0, result, size, 4);
                size += 4;
            }
            for (int idx = 0; idx < this.pendingChunks.size(); ++idx) {
                byte[] bytes = (byte[]) this.pendingChunks.get(idx);
                System.arraycopy(bytes, 0, result, size, bytes.length);
                size += bytes.length;
            }
            // The list is left null, so no chunk may be added until init creates a new one.
            this.pendingChunks = null;
            this.pendingSize = 0;
        }
        return result;
    }

    abstract int[] getArgumentClasses(TagNode tag, int requiredClass, int scope);

    public int getRowIndex() {
        return this.rowIndex;
    }

    // Writes the arguments of CHOOSE with its jump table and the skip tokens after each choice
    int writeChooseJumps(TagNode tag, byte[] dest, int pos) {
        int newPos;
        // The first child is the index expression, so only the choices after it get skip tokens.
        int argumentCount = tag.getChildren().size() - 1;
        int[] branchJumps = new int[argumentCount];
        int startPtg = pos;
        int index = 0;
        while (index < tag.getChildren().size()) {
            if (index != 0) {
                // Each choice's start goes into the table as its offset from startPtg, the table's
                // first byte.
                System.arraycopy(ByteCodec.toBytes(pos - startPtg), 0, dest, startPtg + ((index - 1) * 2), 2);
            }
            int newPos2 = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
            // After the index expression comes a 4-byte token carrying argumentCount, then
            // argumentCount + 1 two-byte offsets. With two choices, the first choice starts 10
            // bytes after the expression.
            if (index == 0) {
                dest[newPos2] = 25;
                dest[newPos2 + 1] = 4;
                System.arraycopy(ByteCodec.toBytes(argumentCount), 0, dest, newPos2 + 2, 2);
                pos = newPos2 + 4;
                startPtg = pos;
                newPos = newPos2 + 2 + (argumentCount * 2) + 4;
            } else {
                // Four bytes are left after each choice for its skip token, filled in once the end
                // is known.
                branchJumps[index - 1] = newPos2;
                newPos = newPos2 + 4;
            }
            index++;
            pos = newPos;
        }
        // The final table entry holds the offset of the end of all choices.
        System.arraycopy(ByteCodec.toBytes(pos - startPtg), 0, dest, startPtg + (argumentCount * 2), 2);
        int newPos3 = pos;
        for (int i = 0; i < argumentCount; i++) {
            int branchEnd = branchJumps[i];
            dest[branchEnd] = 25;
            dest[branchEnd + 1] = 8;
            // Each skip counts from its own first byte, less one: a token at 40 with the end at 50
            // gets 9.
            System.arraycopy(ByteCodec.toBytes((newPos3 - branchEnd) - 1), 0, dest, branchEnd + 2, 2);
        }
        return newPos3;
    }

    void setSpilled(boolean spilled) {
        this.options = (byte) (spilled ? this.options | 32 : this.options & -33);
    }

    // Writes the arguments of IF with the conditional jump and the skip tokens between the branches
    int writeIfJumps(TagNode tag, byte[] dest, int pos) {
        // ifPos is the position just after the jump token whose 2-byte offset, at ifPos - 2, is
        // still to be filled.
        int ifPos = 0;
        int index = 0;
        // Example with a 3-byte condition and two 3-byte branches from 0: the conditional token
        // sits at 3 and the true branch at 7 to 9. A skip sits at 10, and the conditional gets 14
        // - 7 = 7. The false branch runs 14 to 16 with the final skip at 17, and the first skip
        // gets (21 - 14) + 3 = 10.
        while (index < tag.getChildren().size()) {
            pos = writeTo((TagNode) tag.getChildren().get(index), dest, pos);
            if (index != 0) {
                if (index != 1) {
                    if (index == 2) {
                        dest[pos] = 25;
                        dest[pos + 1] = 8;
                        dest[pos + 2] = 3;
                        dest[pos + 3] = 0;
                        pos += 4;
                        System.arraycopy(ByteCodec.toBytes((pos - ifPos) + 3), 0, dest, ifPos - 2, 2);
                    }
                } else {
                    dest[pos] = 25;
                    dest[pos + 1] = 8;
                    // With a false branch, the skip's offset is patched after that branch is
                    // written; without one, it gets the fixed bytes 3 and 0.
                    if (tag.getChildren().size() > 2) {
                        pos += 4;
                        System.arraycopy(ByteCodec.toBytes(pos - ifPos), 0, dest, ifPos - 2, 2);
                        ifPos = pos;
                    } else {
                        dest[pos + 2] = 3;
                        dest[pos + 3] = 0;
                        pos += 4;
                        System.arraycopy(ByteCodec.toBytes(pos - ifPos), 0, dest, ifPos - 2, 2);
                    }
                }
            } else {
                dest[pos] = 25;
                dest[pos + 1] = 2;
                ifPos = pos + 4;
                pos = ifPos;
            }
            index++;
        }
        return pos;
    }

    /**
     * Bits 0, 1 and 2 come only from init; setVolatile and setSpilled change bits 4 and 5 only.
     */
    boolean isRefClass() {
        return ((this.options & 255) & 1) != 0;
    }

    boolean isValueFlag() {
        return ((this.options & 255) & 2) != 0;
    }

    boolean isFlagBit2() {
        return ((this.options & 255) & 4) != 0;
    }

    boolean isSpilled() {
        return ((this.options & 255) & 32) != 0;
    }

    abstract boolean usesLongRef();
}
