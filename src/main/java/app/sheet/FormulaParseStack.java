/*
 * Builds a formula's operands and operators as TagNode items on a stack, folding prefix operators
 * into their operands as soon as the operands arrive. Depth 1 marks a literal, depth 2 a binary
 * operator, name or callee, and depth 6 a unary or percent node; a unary node with extra 3 is
 * still waiting for its operand. pushOperator picks unary or binary from what precedes it, literal
 * and token pushes close the waiting unary nodes on top, and pushName, pushPercent and
 * pushFunctionCall throw CellShiftException when no left operand precedes them.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.StringUtil;

class FormulaParseStack extends ListBase
{
    @Override
    public Object get(int idx) {
        return getToken(idx);
    }

    /**
     * Every stored item is assumed to be a TagNode; anything else fails with ClassCastException.
     */
    public TagNode getToken(int idx) {
        return (TagNode) this.items.get(idx);
    }

    void pushString(String name) {
        TagNode literal = new TagNode();
        literal.setName(name);
        literal.setDepth(1);

        // Pending unary operators take the new operand; a leading "-" is merged into the literal itself.
        if (getCount() != 0) {
            boolean firstMatch = true;
            for (int c = getCount() - 1; c >= 0; c--) {
                TagNode container = getToken(c);
                // Stops at the first token that is not an open unary operator, so only the
                // unbroken run on top of the stack is folded.
                if ((container.getDepth() != 6) ||
                    (container.extra != 3)) {
                    break;
                }

                if (firstMatch) {
                    // Only the operator nearest the literal may merge: "-" then "5" becomes the
                    // single literal "-5", while "-", "-", "5" yields a unary minus whose child is
                    // the literal "-5".
                    if (("-".equals(container.getName())) &&
                        (NameValidator.isNumeric(literal.getName()))) {
                        container.setDepth(1);
                        container.setName("-" + literal.getName());
                        container.setData(null);
                    }
                    else {
                        container.addChild(literal);
                    }
                    firstMatch = false;
                }
                else {
                    container.addChild(literal);
                }

                // Clearing extra closes the operator, so later pushes and the operand checks treat
                // it as a finished operand.
                container.extra = 0;
                removeAt(c);
                // The closed operator replaces the literal and becomes the child of the next open
                // operator further down.
                literal = container;
            }
        }

        BlobBuffer.append(this.items, literal);
    }

    /**
     * Appends sym as an operator node; the prefix flag only picks the prefixed variant of
     * whichever token kind is chosen.
     */
    void pushOperator(StringBuilder sb, String sym, boolean prefix)
    {
        TagNode container = new TagNode();
        container.setDepth(2);
        container.setName(sym);
        // Every new operator gets extra 3, but later pushes only fold it when it also has depth 6.
        container.extra = 3;

        // Buffered text is the left operand, so it is flushed first and the operator becomes
        // binary.
        if (sb.length() != 0) {
            flushBuffer(sb);
            if (prefix)
                container.setData(TokenKind.binaryPrefixed);
            else
                container.setData(TokenKind.binary);
        }
        else if (getCount() == 0) {
            container.setDepth(6);
            if (prefix)
                container.setData(TokenKind.unaryPrefixed);
            else
                container.setData(TokenKind.unary);
        }
        else {
            TagNode prev = getToken(getCount() - 1);
            switch (prev.getDepth()) {
            // After a binary operator, name or callee the new operator applies to what follows, so
            // it is unary.
            case 2:
                container.setDepth(6);
                if (prefix)
                    container.setData(TokenKind.unaryPrefixed);
                else
                    container.setData(TokenKind.unary);
                break;
            case 6:
                // An open unary operator is still waiting, so this one nests inside it; a closed
                // unary or percent node is an operand and makes this one binary.
                if (prev.extra == 3) {
                    container.setDepth(6);
                    if (prefix)
                        container.setData(TokenKind.unaryPrefixed);
                    else
                        container.setData(TokenKind.unary);
                }
                else if (prefix)
                    container.setData(TokenKind.binaryPrefixed);
                else
                    container.setData(TokenKind.binary);
                break;
            // A literal before the operator is a left operand, so the operator is binary.
            default:
                if (prefix)
                    container.setData(TokenKind.binaryPrefixed);
                else
                    container.setData(TokenKind.binary);

            }

        }

        BlobBuffer.append(this.items, container);
    }

    /**
     * Folds an already built node into the waiting unary operators like pushString, without the
     * negative-number merge.
     */
    void pushToken(TagNode item)
    {
        if (getCount() != 0) {
            for (int c = getCount() - 1; c >= 0; c--) {
                TagNode container = getToken(c);
                if ((container.getDepth() != 6) ||
                    (container.extra != 3)) {
                    break;
                }

                container.addChild(item);
                container.extra = 0;
                removeAt(c);
                item = container;
            }
        }
        BlobBuffer.append(this.items, item);
    }

    /**
     * Requires a left operand: sym, if given, is pushed as a literal first, and an empty stack, a
     * depth 2 node or an open unary node on top throws. The new node stores len in extra. Always
     * returns true.
     */
    boolean pushName(String sym, String name, int len, byte[] data) {
        if (sym.length() != 0)
            pushString(sym);
        else if (getCount() == 0) {
            throw new CellShiftException(5, "Invalid formula.");
        }

        TagNode prev = getToken(getCount() - 1);
        switch (prev.getDepth()) {
        case 2:
            throw new CellShiftException(5, "Invalid formula.");
        case 6:
            if (prev.extra == 3)
                throw new CellShiftException(5, "Invalid formula.");
            break;
        }

        TagNode operator = new TagNode();
        operator.setName(name);
        operator.setData(data);
        operator.setDepth(2);
        operator.extra = len;
        BlobBuffer.append(this.items, operator);
        return true;
    }

    /**
     * Wraps the previous operand in a "%" node; buffered text is flushed first so it becomes that
     * operand, and a depth 2 node on top throws.
     */
    boolean pushPercent(StringBuilder sb) {
        if (sb.length() != 0)
            flushBuffer(sb);
        else if (getCount() == 0) {
            throw new CellShiftException(5, "Invalid formula.");
        }

        TagNode prev = getToken(getCount() - 1);
        switch (prev.getDepth()) {
        case 2:
            throw new CellShiftException(5, "Invalid formula.");
        }

        // The operand leaves the stack and comes back as the only child of the percent node.
        this.items.remove(getCount() - 1);

        TagNode container = new TagNode();
        container.setDepth(6);
        container.setName("%");
        container.setData(TokenKind.percent);
        container.addChild(prev);
        BlobBuffer.append(this.items, container);
        return true;
    }

    /**
     * Checked like pushName but takes its left operand only from the buffer; appends the callee as
     * a depth 2 node with len in extra and always returns true.
     */
    boolean pushFunctionCall(StringBuilder sb, String name, int len, byte[] data) {
        if (sb.length() != 0)
            flushBuffer(sb);
        else if (getCount() == 0) {
            throw new CellShiftException(5, "Invalid formula.");
        }

        TagNode prev = getToken(getCount() - 1);
        switch (prev.getDepth()) {
        case 2:
            throw new CellShiftException(5, "Invalid formula.");
        case 6:
            if (prev.extra == 3)
                throw new CellShiftException(5, "Invalid formula.");
            break;
        }

        TagNode callee = new TagNode();
        callee.setName(name);
        callee.setData(data);
        callee.setDepth(2);
        callee.extra = len;
        BlobBuffer.append(this.items, callee);
        return true;
    }

    /**
     * Turns the buffered text into a literal and empties the buffer, then folds waiting unary
     * operators exactly as pushString does.
     */
    void flushBuffer(StringBuilder sb) {
        TagNode literal = new TagNode();
        literal.setName(StringUtil.textOf(sb));
        sb.delete(0, sb.length() + 0);
        literal.setDepth(1);

        if (getCount() != 0) {
            boolean firstMatch = true;
            for (int c = getCount() - 1; c >= 0; c--) {
                TagNode container = getToken(c);
                if ((container.getDepth() != 6) ||
                    (container.extra != 3)) {
                    break;
                }

                if (firstMatch) {
                    if (("-".equals(container.getName())) && 
                        (NameValidator.isNumeric(literal.getName()))) {
                        container.setDepth(1);
                        container.setName("-" + literal.getName());
                        container.setData(null);
                    }
                    else {
                        container.addChild(literal);
                    }
                    firstMatch = false;
                }
                else {
                    container.addChild(literal);
                }

                container.extra = 0;
                removeAt(c);
                literal = container;
            }
        }

        BlobBuffer.append(this.items, literal);
    }
}
