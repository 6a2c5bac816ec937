/*
 * Models parsed spreadsheet function calls as nodes that are resolved, sized, encoded into a token
 * byte buffer and rendered back to text. A call whose name is not yet resolved is held as an
 * UnresolvedFunction: canContain attaches its operand list, and wrap then turns it into a
 * specialised node through createFunction, or into a NamedFunction when no definition matches.
 * Encoding takes two passes over the same tree. appendChild only advances buffer.position by the
 * bytes each node will need, and insertBefore writes the operand bytes followed by the call's own
 * bytes. Both passes replace each operand with the node it returns and stop with null as soon as
 * one fails. Nodes that change ctx.refClass or ctx.inRef for their operands restore the outer
 * values before writing their own bytes.
 */
package app.sheet;

import app.util.ValueConverter;

/**
 * Base for the function-call nodes. It holds the operand list and provides the shared text
 * rendering and layout building, while subclasses supply the name, the value class and the byte
 * encoding.
 */
abstract class ParsedFunction implements MarkupNode {
    /**
     * Call arguments in source order. In an UnresolvedFunction this stays null until canContain
     * runs. The sizing and encoding passes replace entries in place with the nodes their operands
     * return.
     */
    protected MarkupNode[] operands;

    /**
     * Leaves operands null. Only UnresolvedFunction relies on this constructor; it fills operands
     * later through canContain.
     */
    protected ParsedFunction() {
    }

    protected ParsedFunction(MarkupNode[] operands) {
        this.operands = operands;
    }

    /**
     * Chooses the node class for a resolved definition by its code. Code 1 gives IfFunction, 4
     * SumFunction, 28 LookupFunction, 29 IndexFunction, 480 IfErrorFunction, 100 ChooseFunction
     * and 86 TypeFunction. Every other code becomes a BuiltinFunction built from the definition.
     */
    static MarkupNode createFunction(FunctionDef ptgFunction, MarkupNode[] operands, ParseContext ctx) {
        switch (ptgFunction.getCode()) {
        case 1:
            return new IfFunction(operands);
        case 4:
            return new SumFunction(operands);
        case 28:
            return new LookupFunction(operands);
        case 29:
            return new IndexFunction(operands);
        case 480:
            return new IfErrorFunction(operands);
        case 100:
            return new ChooseFunction(operands);
        case 86:
            return new TypeFunction(operands);
        case 464:
        case 63:
        case 78:
        case 74:
        case 221:
        case 148:
        case 125:
            // The seven grouped codes only set this flag on the shared context, then fall through
            // to the ordinary BuiltinFunction below.
            ctx.volatileRef = true;
            break;
        default:
        }
        return new BuiltinFunction(ptgFunction,  operands);
    }

    /**
     * Starts an unresolved call from its name node alone. Operands arrive later through
     * canContain, and the name is resolved in wrap.
     */
    static MarkupNode createNameWrapper(MarkupNode name) {
        return new UnresolvedFunction(name);
    }

    /**
     * Wraps an already encoded call record. The slice bytes[offset, offset+length) is later copied
     * verbatim after the operands.
     */
    static MarkupNode createFromBinary(byte[] bytes, int offset, int length, MarkupNode[] operands) {
        return new BinaryFunction(bytes, offset, length, operands);
    }

    @Override
    public void writeTo(char[] input, ParseContext ctx, StringBuilder fmtBldr) {
        // The header is the plain name unless a subclass overrides appendHeader to format a name
        // node against the input.
        appendHeader(input, ctx, fmtBldr);
        // A null or empty list renders as () so the trailing-comma replacement below can never
        // overwrite the opening parenthesis.
        if (operands == null || operands.length < 1) {
            fmtBldr.append("()");
        } else {
            fmtBldr.append('(');
            // Each operand is followed by a comma, and the last comma is then overwritten with
            // ')'. With operands A1 and B1 under SUM, the builder holds SUM(A1,B1, and then
            // becomes SUM(A1,B1).
            for (MarkupNode operand : operands) {
                operand.writeTo(input, ctx, fmtBldr);
                fmtBldr.append(',');
            }
            fmtBldr.setCharAt(fmtBldr.length() - 1, ')');
        }
    }

    /**
     * Built-in calls return their definition. The name-based and raw-byte subclasses return null,
     * which makes createLayout build a definition from the header text instead.
     */
    abstract FunctionDef getFunctionDef();

    protected abstract void appendName(StringBuilder fmtBldr);

    /**
     * Defaults to the plain name. Subclasses whose name is itself a node override this to format
     * that node with the input and context.
     */
    protected void appendHeader(char[] input, ParseContext ctx, StringBuilder fmtBldr) {
        appendName(fmtBldr);
    }

    @Override
    public byte getTypeCode() {
        // No subclass overrides this, so every function node reports the same type code.
        return -7;
    }

    @Override
    public abstract int getValueClass();

    @Override
    public boolean isVoid() {
        return false;
    }

    @Override
    public boolean isClosed() {
        // A built call already has its operands, so it is closed. UnresolvedFunction overrides
        // this to stay open until canContain has stored its operands.
        return true;
    }

    @Override
    public boolean canContain(MarkupNode operand, ParseContext ctx) {
        // Closed calls never accept a child. Reaching this path is reported as an internal error
        // rather than a user error.
        ctx.reportInternalError("Parsed function cannot attach another child");
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Uses the context-free appendTo form, so toString works without the source input.
        appendTo(builder);
        return ValueMath.toText(builder);
    }

    @Override
    public void appendTo(StringBuilder builder) {
        // Same layout and empty-list rule as writeTo, but it renders each operand's own text
        // instead of formatting it against the input.
        appendName(builder);
        if (operands == null || operands.length < 1) {
            builder.append("()");
        } else {
            builder.append('(');
            for (MarkupNode operand : operands) {
                operand.appendTo(builder);
                builder.append(',');
            }
            builder.setCharAt(builder.length() - 1, ')');
        }
    }

    @Override
    public Evaluator createLayout(char[] input, ParseContext ctx) {
        // Resolution comes first. A null from wrap ends layout building with null. A different
        // node means this call was unresolved, so the layout is taken from the resolved node
        // instead.
        ParsedFunction fn = (ParsedFunction) wrap(input, ctx);
        if (fn == null) return null;
        if (fn != this) {
            return fn.createLayout(input, ctx);
        }
        // One evaluator per operand, in operand order, so argument positions match the definition.
        Evaluator[] eps = new Evaluator[operands.length];
        if (eps.length > 0) {
            for (int i = 0; i < eps.length; i++) {
                eps[i] = operands[i].createLayout(input, ctx);
            }
        }
        if (getFunctionDef() != null) {
            return new Descriptor(getValueClass(), getFunctionDef(), eps);
        } else {
            // Without a definition (named, unresolved or raw-byte calls), the formatted header
            // text becomes the name of a definition made with FunctionDef.ofName.
            StringBuilder fmtBldr = new StringBuilder();
            appendHeader(input, ctx, fmtBldr);
            return new Descriptor(getValueClass(), FunctionDef.ofName(ValueMath.toText(fmtBldr)), eps);
        }
    }

    @Override
    public MarkupNode wrap(char[] input, ParseContext ctx) {
        // Calls that are already resolved return themselves. Only UnresolvedFunction replaces
        // itself here.
        return this;
    }

    /**
     * A call made through a name node rather than a built-in code. The name token is encoded first
     * as an extra leading argument, and the call bytes carry a count one higher than the operand
     * list.
     */
    private static class NamedFunction extends ParsedFunction {
        private MarkupNode nameToken;

        NamedFunction(MarkupNode nameToken, MarkupNode[] operands) {
            super(operands);
            this.nameToken = nameToken;
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // The name token is sized first. A null from it or from any operand aborts the pass.
            nameToken = nameToken.appendChild(input, ctx, buffer);
            if (nameToken == null) return null;
            // The four closing bytes are counted here, before the operands, although insertBefore
            // writes them after; the total advance is the same either way.
            buffer.position += 4;
            if (operands.length > 0) {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Unless the outer class is 96, the name token and every operand are encoded with
            // class 32; the outer class is put back after them.
            int curMode = ctx.refClass;
            if (curMode != 96) {
                ctx.refClass = 32;
            }
            nameToken = nameToken.insertBefore(input, ctx, buffer);
            if (nameToken == null) {
                return null;
            }
            if (operands.length > 0) {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            ctx.refClass = curMode;
            // 0x62 and 0x42 are 0x02 combined with 96 and 64. The count includes the name token,
            // and the bytes -1 and 0 occupy the two code bytes where BuiltinFunction writes a real
            // code.
            buffer.data[buffer.position++] = (byte) (curMode == 96 ? 0x62 : 0x42);
            buffer.data[buffer.position++] = (byte) (operands.length + 1);
            buffer.data[buffer.position++] = -1;
            buffer.data[buffer.position++] = 0;

            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return null;
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            nameToken.appendTo(fmtBldr);
        }

        @Override
        protected void appendHeader(char[] input, ParseContext ctx, StringBuilder fmtBldr) {
            // Formats the name node against the input for writeTo and layout names, whereas
            // appendName uses the node's own text.
            nameToken.writeTo(input, ctx, fmtBldr);
        }

        @Override
        public int getValueClass() {
            // A named call always reports value class 32, whatever the name resolves to.
            return 32;
        }
    }

    /**
     * Holds a call name whose meaning is not decided yet. Both encoding passes resolve it through
     * wrap on every call and then act on the resulting node.
     */
    private static class UnresolvedFunction extends ParsedFunction {
        private MarkupNode nameRef;

        public UnresolvedFunction(MarkupNode nameRef) {
            this.nameRef = nameRef;
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // A null from wrap ends the pass. Otherwise the resolved node does the sizing.
            MarkupNode wrapper = wrap(input, ctx);
            if (wrapper == null) return null;
            return wrapper.appendChild(input, ctx, buffer);
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            MarkupNode wrapper = wrap(input, ctx);
            if (wrapper == null) return null;
            return wrapper.insertBefore(input, ctx, buffer);
        }

        @Override
        FunctionDef getFunctionDef() {
            return null;
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            nameRef.appendTo(fmtBldr);
        }

        @Override
        protected void appendHeader(char[] input, ParseContext ctx, StringBuilder fmtBldr) {
            nameRef.writeTo(input, ctx, fmtBldr);
        }

        @Override
        public int getValueClass() {
            return 32;
        }

        @Override
        public boolean isClosed() {
            // Stays open until canContain has stored an operand array, even an empty one.
            return operands != null;
        }

        @Override
        public boolean canContain(MarkupNode operand, ParseContext ctx) {
            // No argument gives an empty array, so f() ends closed with zero operands. A node with
            // type code 16 is split into its elements by ArrayNode.collectElements, and any other
            // node becomes the single operand, as in f(A1) giving [A1]. The method always accepts.
            if (operand == null) {
                operands = new MarkupNode[0];
            } else if (operand.getTypeCode() == 16) {
                operands = ArrayNode.collectElements((BinaryOperator) operand);
            } else {
                operands = new MarkupNode[] {operand};
            }
            return true;
        }

        @Override
        public MarkupNode wrap(char[] input, ParseContext ctx) {
            // Resolves the name along one of three paths chosen by its type code. Code -1 is read
            // as text and looked up; 28 is an error value; anything else is resolved with its own
            // wrap. Later steps read operands.length, so canContain must have run first.
            byte typ = nameRef.getTypeCode();
            if (typ != -1) {
                if (typ != 28) {
                    // Resolving the name node can fail, and that null is passed straight up.
                    MarkupNode nameNode = nameRef.wrap(input, ctx);
                    if (nameNode == null) return null;
                    // Only a name node of value class 32 can be called. Anything else is rejected,
                    // and the error message shows the name formatted against the input.
                    if (nameNode.getValueClass() != 32) {
                        StringBuilder errBldr = new StringBuilder();
                        errBldr.append("Invalid function name(");
                        nameRef.writeTo(input, ctx, errBldr);
                        ctx.reportError(errBldr.append(')'));
                        return null;
                    }
                    return new NamedFunction(nameNode, operands);
                }
                // The comparison is by identity: only the shared refError instance is kept as a
                // callable name, and any other error value is rejected with its text.
                if (nameRef == ErrorValue.refError) {
                    return new NamedFunction(nameRef, operands);
                }
                ctx.reportError(new StringBuilder().append("Invalid function name(")
                        .append(((ErrorValue) nameRef).getText()).append(')'));
                return null;
            }
            // Text path: the raw name is read from the input and, when ctx.mapNames is set, passed
            // through the book's name mapper.
            String name = ((Operand) nameRef).readName(input);
            if (ctx.mapNames) {
                name = ctx.book.getSettings().getNameMapper().map(name);
            }
            // rebased is true when normalize changed the text. The lookup key is upper-cased, so
            // names that differ only in letter case share a key.
            String baseName = FunctionDef.normalize(name);
            boolean rebased = !StringCodec.sameText(baseName, name);
            String normalizedName = baseName.toUpperCase();
            FunctionDef def = FunctionDef.lookup(normalizedName);
            // No definition matches. The name is tried first as a cell reference and then as a
            // defined or sheet name.
            if (def == null) {
                if (!ctx.lookupOnly) {
                    // Unless ctx.lookupOnly is set, the operand's encoded value decides whether
                    // the name is a cell reference. When the test below passes, the call is built
                    // on PtgFactory.cellRef of that value.
                    long encoded = ((Operand) nameRef).encodedValue(input, ctx);
                    if (encoded != 13510798882111488L || (0x30000000000000L & encoded) == 0L) {
                        return new NamedFunction(PtgFactory.cellRef(encoded), operands);
                    }
                }
                // A rebased name is looked up among the context's names under its normalized key.
                // If it is absent, a new unresolved reference is created and registered with
                // ctx.addName, so later calls with the same key share that node.
                if (rebased) {
                    MarkupNode nmeRef = ctx.findName(normalizedName);
                    if (nmeRef == null) {
                        nmeRef = PtgFactory.unresolvedRef(name, normalizedName);
                        ctx.addName(normalizedName, nmeRef);
                    }
                    return new NamedFunction(nmeRef, operands);
                } else {
                    // Otherwise the original text is searched among the sheet names. A hit at
                    // index idx is encoded as the integer literal idx. Failing that, a context
                    // name under the normalized key is reused, and as a last resort a name
                    // reference is built from the raw text.
                    int idx = ctx.sheets.getNames().indexOf(name, -1, false);
                    if (idx > -1) {
                        return new NamedFunction(PtgFactory.intLiteral(idx), operands);
                    } else {
                        MarkupNode nmeRef = ctx.findName(normalizedName);
                        if (nmeRef != null) {
                            return new NamedFunction(nmeRef, operands);
                        }
                        return new NamedFunction(PtgFactory.nameRef(name), operands);
                    }
                }

            }
            // A definition was found. The operand count is checked against its limits before the
            // node is built.
            FunctionDef args = def;
            if (args.hasFixedArgs()) {
                // A fixed-argument definition needs exactly getMinArgs() operands. The one
                // exception is codes 27, 213 and 212 called with a single operand: IntTag(0) is
                // appended, so a one-operand call (x) becomes (x, 0).
                if (args.getMinArgs() != operands.length) {
                    if (operands.length != 1 || (def.getCode() != 27 && def.getCode() != 213 && def.getCode() != 212)) {
                        ctx.reportError(new StringBuilder().append("Invalid parameters for function ").append(name)
                                .append(", expected ").append(args.getMinArgs()).append(" parameters but was ")
                                .append(operands.length));
                        return null;
                    }
                    operands = new MarkupNode[] { operands[0], new IntTag(0)};
                }
            } else {
                // The error message says "one parameter" when the minimum is 1 and gives the
                // number otherwise.
                if (args.getMinArgs() > operands.length) {
                    StringBuilder errBldr = new StringBuilder();
                    errBldr.append("Function ").append(name).append(" requires at least ");
                    if (args.getMinArgs() == 1) {
                        errBldr.append("one parameter");
                    } else errBldr.append(args.getMinArgs()).append(" parameters");
                    ctx.reportError(errBldr);
                    return null;
                }
                // With ctx.extendedFunctions set, the limit is capped at 30. For example, a
                // definition maximum of 255 gives a limit of 30, so 31 operands are rejected.
                int maxArgs = ctx.extendedFunctions ? Math.min(30, args.getMaxArgs()) : args.getMaxArgs();
                if (maxArgs < operands.length) {
                    StringBuilder errBldr = new StringBuilder();
                    errBldr.append("Too many parameters for function ").append(name).append(": at most ");
                    if (args.getMaxArgs() == 1) {
                        errBldr.append("one parameter is allowed");
                    } else {
                        errBldr.append(args.getMaxArgs()).append(" parameters are allowed");
                    }
                    ctx.reportError(errBldr);
                    return null;
                }
            }
            // The count is valid, so createFunction picks the specialised node for the code.
            return createFunction(def, operands, ctx);
        }
    }

    /**
     * Encodes IF with jump records around the branches. A 0x19/2 record with a two-byte slot
     * follows the condition, a 0x19/8 pair follows the then branch, another pair and slot surround
     * the else branch, and the variable-argument call for code 1 comes last.
     */
    private static class IfFunction extends ParsedFunction {
        IfFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Expects at least two operands. With an else branch, 16 fixed bytes are added: 4 for
            // the first record and slot, 2 for the second pair, 2 for the second slot, 2 for the
            // third pair, 2 trailing bytes and 4 call bytes. Without one, it is 4 + 2 + 2 + 4 =
            // 12.
            MarkupNode condition = operands[0].appendChild(input, ctx, buffer);
            if (condition == null) return null;
            operands[0] = condition;
            MarkupNode thenBranch = operands[1].appendChild(input, ctx, buffer);
            if (thenBranch == null) return null;
            operands[1] = thenBranch;
            if (operands.length > 2) {
                MarkupNode elseBranch = operands[2].appendChild(input, ctx, buffer);
                if (elseBranch == null) return null;
                operands[2] = elseBranch;
                buffer.position += 16;
            } else {
                buffer.position += 12;
            }
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // The condition is encoded with class 64 unless the context is 96.
            int curMode = ctx.refClass;
            if (curMode != 96) {
                ctx.refClass = 64;
            }
            MarkupNode condition = operands[0].insertBefore(input, ctx, buffer);
            if (condition == null) {
                return null;
            }
            operands[0] = condition;
            // first jump
            buffer.data[buffer.position++] = 0x19; // Attr
            buffer.data[buffer.position++] = 2;
            // Start of a two-byte slot that is filled in once the then branch's length is known.
            int jump0RefPos = buffer.position;
            buffer.position += 2;

            // The branches are encoded with inRef set and, outside class 96, class 32. Both values
            // are restored just before the call bytes.
            boolean cachedInRef = ctx.inRef;
            ctx.inRef = true;
            if (curMode != 96) {
                ctx.refClass = 32;
            }
            MarkupNode thenBranch = operands[1].insertBefore(input, ctx, buffer);
            if (thenBranch == null) {
                return null;
            }
            operands[1] = thenBranch;
            // write second jump
            buffer.data[buffer.position++] = 0x19; // Attr
            buffer.data[buffer.position++] = 8;
            // The slot gets the distance from its own start to just past the 0x19/8 pair. A then
            // branch of 5 bytes gives 2 + 5 + 2 = 9.
            ValueConverter.writeShort(buffer.data, jump0RefPos, (short) (buffer.position - jump0RefPos));
            if (operands.length > 2) {
                // Slot for the second offset, filled in after the else branch.
                int jump1RefPos = buffer.position;
                buffer.position += 2;

                MarkupNode elseBranch = operands[2].insertBefore(input, ctx, buffer);
                if (elseBranch == null) {
                    return null;
                }
                operands[2] = elseBranch;
                // write third jump
                buffer.data[buffer.position++] = 0x19; // Attr
                buffer.data[buffer.position++] = 8;
                // The stored value is the distance from the slot to just past the third pair, plus
                // 3. An else branch of 5 bytes gives 2 + 5 + 2 + 3 = 12.
                ValueConverter.writeShort(buffer.data, jump1RefPos, (short) (buffer.position - jump1RefPos + 3));
            }
            // These two bytes directly follow the last 0x19/8 pair written: the second pair when
            // there is no else branch, the third when there is.
            buffer.data[buffer.position++] = 0x3;
            buffer.data[buffer.position++] = 0;
            ctx.refClass = curMode;
            ctx.inRef = cachedInRef;
            // The call is class 96 only when the outer inRef was set, arrays are allowed and the
            // outer class is 64; otherwise it keeps the outer class.
            int refMode = (cachedInRef && ctx.arrayAllowed && curMode == 64) ? 96 : curMode;
            buffer.data[buffer.position++] = (byte) (0x02 | refMode);
            buffer.data[buffer.position++] = (byte) operands.length;
            buffer.data[buffer.position++] = 1; // if func
            buffer.data[buffer.position++] = 0;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(1);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("IF");
        }

        @Override
        public int getValueClass() {
            return 32;
        }
    }

    /**
     * Encodes IFERROR in one of two layouts chosen by ctx.extendedFunctions. Extended: a name
     * literal comes before the operands and the call uses the named-call marker. Otherwise: the
     * fallback sits between jump records and the call uses the fixed-argument form with code 480.
     */
    private static class IfErrorFunction extends ParsedFunction {
        IfErrorFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            MarkupNode value = operands[0].appendChild(input, ctx, buffer);
            if (value == null) return null;
            operands[0] = value;
            MarkupNode fallback = operands[1].appendChild(input, ctx, buffer);
            if (fallback == null) return null;
            operands[1] = fallback;
            // The extended layout reserves 9 bytes, four of which are the closing call bytes. The
            // other layout reserves 11: the 0x19/0x80 pair with its two-byte slot, the four-byte
            // 0x19/8/2/0 record and three call bytes.
            if (ctx.extendedFunctions) {
                buffer.position += 9;
            } else {
                buffer.position += 11;
            }
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            if (ctx.extendedFunctions) {
                // The literal is written before the operands and counts as the leading argument,
                // which is why the call below has a count of 3.
                PtgFactory.stringLiteral("_xlfn.IFERROR").insertBefore(input, ctx, buffer);
            }
            int curMode = ctx.refClass;
            if (curMode != 96) {
                ctx.refClass = 64;
            }
            boolean cachedInRef = ctx.inRef;
            // The value operand is encoded with inRef set and class 64 (unless the context is 96).
            // inRef is restored right after it, so the fallback sees the outer inRef but still
            // class 64.
            ctx.inRef = true;
            MarkupNode value = operands[0].insertBefore(input, ctx, buffer);
            if (value == null) {
                return null;
            }
            operands[0] = value;
            ctx.inRef = cachedInRef;
            if (!ctx.extendedFunctions) {
                // jump op
                buffer.data[buffer.position++] = 0x19; // Attr
                buffer.data[buffer.position++] = (byte) 0x80;
                // Start of the slot that receives the fallback's length.
                int origPos = buffer.position;
                buffer.position += 2;

                MarkupNode fallback = operands[1].insertBefore(input, ctx, buffer);
                if (fallback == null) {
                    return null;
                }
                operands[1] = fallback;
                // The distance is measured from just past the slot, so it equals the fallback's
                // byte length; a 6-byte fallback stores 6.
                ValueConverter.writeShort(buffer.data, origPos, (short) (buffer.position - origPos - 2));
                // write second jump
                buffer.data[buffer.position++] = 0x19; // Attr
                buffer.data[buffer.position++] = 8;
                // The slot of this record is filled directly with the bytes 2 and 0 rather than
                // patched later.
                buffer.data[buffer.position++] = 2;
                buffer.data[buffer.position++] = 0;
            } else {
                if (operands[1].insertBefore(input, ctx, buffer) == null) {
                    return null;
                }
            }
            ctx.refClass = curMode;
            // This reads the outer inRef, which was restored above. With arrays allowed, it gives
            // class 96; otherwise an outer class 32 is raised to 64 and any other class is kept.
            int refMode = (ctx.inRef && ctx.arrayAllowed) ? 96 :
                    curMode == 32 ? 64 : curMode;
            if (ctx.extendedFunctions) {
                // Named-call form: the count of 3 covers the two operands plus the leading
                // literal, and -1, 0 fill the code bytes.
                buffer.data[buffer.position++] = (byte) (0x02 | refMode);
                buffer.data[buffer.position++] = 3;
                buffer.data[buffer.position++] = -1;
                buffer.data[buffer.position++] = 0;
            } else {
                // Fixed-argument form with no count byte. 224 and 1 are the low and high bytes of
                // 480 (1 × 256 + 224).
                buffer.data[buffer.position++] = (byte) (0x01 | refMode);
                buffer.data[buffer.position++] = (byte) 224;
                buffer.data[buffer.position++] = 1;
            }
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(480);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("IFERROR");
        }

        @Override
        public int getValueClass() {
            return 64;
        }
    }

    /**
     * Encodes SUM as the variable-argument call with code 4 when it has several operands. A single
     * operand is followed instead by a four-byte 0x19/0x10 record.
     */
    private static class SumFunction extends ParsedFunction {
        SumFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Expects at least one operand.
            MarkupNode first = operands[0].appendChild(input, ctx, buffer);
            if (first == null) return null;
            operands[0] = first;
            // Both encodings end in exactly four bytes, so the size is the operands plus 4.
            buffer.position += 4;
            if (operands.length > 1) {
                for (int i = 1; i < operands.length; i++) {
                    MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            int curMode = ctx.refClass;
            boolean cachedInRef = ctx.inRef;
            // Every operand is encoded with inRef set and, outside class 96, class 32.
            ctx.inRef = true;
            if (operands.length > 1) {
                if (curMode != 96) {
                    ctx.refClass = 32;
                }
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
                // Class byte (0x62 in a class-96 context, else 0x42), then the operand count, then
                // code 4 as the bytes 4, 0.
                buffer.data[buffer.position++] = (byte) (curMode == 96 ? 0x62 : 0x42);
                buffer.data[buffer.position++] = (byte) operands.length;
                buffer.data[buffer.position++] = 4;
                buffer.data[buffer.position++] = 0;
            } else {
                if (curMode != 96) {
                    ctx.refClass = 32;
                }
                MarkupNode operand = operands[0].insertBefore(input, ctx, buffer);
                if (operand == null) return null;
                operands[0] = operand;
                // write attr sum
                buffer.data[buffer.position++] = 0x19;
                buffer.data[buffer.position++] = 0x10;
                buffer.data[buffer.position++] = 0;
                buffer.data[buffer.position++] = 0;
            }
            ctx.refClass = curMode;
            ctx.inRef = cachedInRef;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(4);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("SUM");
        }

        @Override
        public int getValueClass() {
            return 64;
        }
    }

    /**
     * Encodes TYPE in the three-byte fixed-argument form: a class byte, then 0x56 and 0, where
     * 0x56 is 86, the code this node reports.
     */
    private static class TypeFunction extends ParsedFunction {
        TypeFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Three closing bytes whichever branch insertBefore takes. They are counted before the
            // operand but written after it.
            buffer.position += 3;
            MarkupNode operand = operands[0].appendChild(input, ctx, buffer);
            if (operand == null) return null;
            operands[0] = operand;
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            int curMode = ctx.refClass;
            // Inside class 96 the operand is encoded with the context unchanged, and the call byte
            // is 0x61 (96 with 0x01).
            if (curMode == 96) {
                MarkupNode operand = operands[0].insertBefore(input, ctx, buffer);
                if (operand == null) {
                    return null;
                }
                operands[0] = operand;
                buffer.data[buffer.position++] = (byte) 0x61;
            } else {
                // Outside 96 the operand gets class 64 with inRef set. The call becomes 0x61 only
                // if the outer inRef was set, arrays are allowed and the outer class is 64;
                // otherwise it is 0x41.
                ctx.refClass = 64;
                boolean cached = ctx.inRef;
                ctx.inRef = true;

                MarkupNode operand = operands[0].insertBefore(input, ctx, buffer);
                if (operand == null) {
                    return null;
                }
                operands[0] = operand;
                ctx.refClass = curMode;
                ctx.inRef = cached;
                buffer.data[buffer.position++] = (byte) ((cached && ctx.arrayAllowed && curMode == 64) ? 0x61 : 0x41);
            }
            buffer.data[buffer.position++] = 0x56;
            buffer.data[buffer.position++] = 0;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(86);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("TYPE");
        }

        @Override
        public int getValueClass() {
            return 64;
        }
    }

    /**
     * Encodes CHOOSE as the index, then a 0x19/4 jump table, then each choice followed by a 0x19/8
     * jump to the end, and finally the variable-argument call with code 100.
     */
    private static class ChooseFunction extends ParsedFunction {
        /**
         * Distance in bytes from the end of the index operand to the end of the whole call, or -1
         * until appendChild or the first insertBefore computes it. Choices of 5 and 3 bytes (n =
         * 3) give 5 + 3 + 6 × 3 + 4 = 30 on either path.
         */
        private int jumpOffset = -1;
        ChooseFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            MarkupNode index = operands[0].appendChild(input, ctx, buffer);
            if (index == null) return null;
            operands[0] = index;
            // Marks the end of the index operand; jumpOffset is measured from here.
            int origin0 = buffer.position;
            for (int i = 1; i < operands.length; i++) {
                MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                if (operand == null) return null;
                operands[i] = operand;
            }
            // Adds 6n + 4 fixed bytes for n operands: 4 for the 0x19/4 pair and count, 2n for the
            // offset table, 4 per choice for its jump record (4n - 4), and 4 call bytes.
            buffer.position += (operands.length << 1) + 4 + (operands.length << 2);
            jumpOffset = buffer.position - origin0;
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            int curMode = ctx.refClass;
            if (curMode != 96) {
                ctx.refClass = 64;
            }
            MarkupNode index = operands[0].insertBefore(input, ctx, buffer);
            if (index == null) {
                return null;
            }
            operands[0] = index;
            // write jump table
            buffer.data[buffer.position++] = (byte) 0x19;
            buffer.data[buffer.position++] = 4;
            // writeShort's return value is used as the width of the count just written, so
            // firstOffsetPos is the start of the offset table.
            int firstOffsetPos = buffer.position
                    + ValueConverter.writeShort(buffer.data, buffer.position, (short) (operands.length - 1));
            // The table has one two-byte entry per operand, so encoding continues right after it.
            // Entry 0 holds 2n, the table's own size.
            buffer.position = (operands.length << 1) + firstOffsetPos;
            ValueConverter.writeShort(buffer.data, firstOffsetPos, (short) (operands.length << 1));
            if (curMode != 96) {
                ctx.refClass = 32;
            }

            boolean cachedInRef = ctx.inRef;
            ctx.inRef = true;
            // This is the first encoding and no sizing pass has run, so each jump slot is
            // remembered and patched once the end is known.
            if (jumpOffset < 0) {
                int[] jumpOffsets = new int[operands.length - 1];
                for (int i = 1; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                    buffer.data[buffer.position++] = 0x19; // Attr
                    buffer.data[buffer.position++] = 8;
                    jumpOffsets[i - 1] = buffer.position;
                    buffer.position += 2; // space for jump offset
                    // Entry i holds the distance from the table start to just past choice i's jump
                    // record.
                    ValueConverter.writeShort(buffer.data, firstOffsetPos + (i << 1), (short) (buffer.position - firstOffsetPos));
                }
                // The extra 8 covers the 4 bytes from the end of the index to the table start plus
                // the 4 call bytes, matching appendChild's measure. jumpPos works out to one byte
                // past the last jump slot.
                jumpOffset = buffer.position - firstOffsetPos + 8;
                int jumpPos = firstOffsetPos + jumpOffset - 7;
                for (int i = 0; i < jumpOffsets.length; i++) {
                    // Each slot gets the distance from its own start to jumpPos. With n = 3,
                    // choices of 5 and 3 bytes and table start F: the table ends at F+6, the slots
                    // sit at F+13 and F+20, the entries are 6, 15 and 22, jumpOffset is 30,
                    // jumpPos is F+23, and the slots hold 10 and 3.
                    ValueConverter.writeShort(buffer.data, jumpOffsets[i], (short) (jumpPos - jumpOffsets[i]));
                }
            } else {
                // jumpOffset is already known, so each slot is written in one step as jumpPos
                // minus the slot's position. This gives the same bytes as the patching path.
                int jumpPos = jumpOffset + firstOffsetPos - 7;
                for (int i = 1; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) {
                        return null;
                    }
                    operands[i] = operand;
                    buffer.data[buffer.position++] = (byte) 0x19; // Attr
                    buffer.data[buffer.position++] = 8;
                    buffer.position += ValueConverter.writeShort(buffer.data,
                            buffer.position, (short) (jumpPos - buffer.position));
                    ValueConverter.writeShort(buffer.data, firstOffsetPos + (i << 1), (short) (buffer.position - firstOffsetPos));
                }
            }
            ctx.refClass = curMode;
            ctx.inRef = cachedInRef;
            // Class 96 only for an outer inRef with arrays allowed in a class-64 context;
            // otherwise the outer class is kept.
            int refMode = (cachedInRef && ctx.arrayAllowed && curMode == 64) ? 96 : curMode;
            buffer.data[buffer.position++] = (byte) (0x02 | refMode);
            buffer.data[buffer.position++] = (byte) operands.length;
            buffer.data[buffer.position++] = 100;
            buffer.data[buffer.position++] = 0;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(100);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("CHOOSE");
        }

        @Override
        public int getValueClass() {
            return 32;
        }
    }

    /**
     * Encodes LOOKUP as a variable-argument call with code 28. Outside class 96, the value class
     * of each range operand decides how that operand is encoded.
     */
    private static class LookupFunction extends ParsedFunction {
        LookupFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Four call bytes (class, count, 28, 0) plus the operands.
            buffer.position += 4;
            if (operands.length > 0) {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            int curMode = ctx.refClass;
            // Outside 96 the search key gets class 64. Each range is resolved with wrap first so
            // its value class can choose its encoding class: 32 if that value class is 32, else
            // 96. The ranges are encoded with inRef set.
            if (curMode != 96) {
                ctx.refClass = 64;
                MarkupNode searchKey = operands[0].insertBefore(input, ctx, buffer);
                if (searchKey == null) return null;
                operands[0] = searchKey;
                boolean cached = ctx.inRef;
                ctx.inRef = true;
                MarkupNode lookupRange = operands[1].wrap(input, ctx);
                if (lookupRange == null) return null;
                ctx.refClass = lookupRange.getValueClass() == 32 ? 32 : 96;
                lookupRange = lookupRange.insertBefore(input, ctx, buffer);
                if (lookupRange == null) return null;
                operands[1] = lookupRange;
                if (operands.length > 2) {
                    MarkupNode resultRange = operands[2].wrap(input, ctx);
                    if (resultRange == null) return null;
                    ctx.refClass = resultRange.getValueClass() == 32 ? 32 : 96;
                    resultRange = resultRange.insertBefore(input, ctx, buffer);
                    if (resultRange == null) return null;
                    operands[2] = resultRange;
                }
                ctx.refClass = curMode;
                ctx.inRef = cached;
                // 0x62 only if the outer inRef was set, arrays are allowed and the outer class is
                // 64; an outer class of 32 or 64 otherwise gives 0x42.
                buffer.data[buffer.position++] = (byte) ((cached && ctx.arrayAllowed && curMode == 64) ? 0x62 : 0x42);
            } else {
                // Inside 96 every operand is encoded as it is, without wrap, and the call byte is
                // 0x62. At least two operands are expected.
                MarkupNode searchKey = operands[0].insertBefore(input, ctx, buffer);
                if (searchKey == null) return null;
                operands[0] = searchKey;
                MarkupNode lookupRange = operands[1].insertBefore(input, ctx, buffer);
                if (lookupRange == null) return null;
                operands[1] = lookupRange;
                if (operands.length > 2) {
                    MarkupNode resultRange = operands[2].insertBefore(input, ctx, buffer);
                    if (resultRange == null) return null;
                    operands[2] = resultRange;
                }
                buffer.data[buffer.position++] = (byte) 0x62;
            }
            buffer.data[buffer.position++] = (byte) operands.length;
            buffer.data[buffer.position++] = 28;
            buffer.data[buffer.position++] = 0;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(28);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("LOOKUP");
        }

        @Override
        public int getValueClass() {
            return 32;
        }
    }

    /**
     * Encodes INDEX as a variable-argument call with code 29, choosing the encoding class of the
     * data source from its value class.
     */
    private static class IndexFunction extends ParsedFunction {
        IndexFunction(MarkupNode[] operands) {
            super(operands);
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Four call bytes (class, count, 29, 0) plus the operands.
            buffer.position += 4;
            for (int i = 0; i < operands.length; i++) {
                MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                if (operand == null) return null;
                operands[i] = operand;
            }

            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            int curState = ctx.refClass;
            // Outside 96 the data source is resolved first and encoded with class 32 if its value
            // class is 32, else 96. The remaining operands use class 64. ctx.inRef is never
            // changed here.
            if (curState != 96) {
                MarkupNode dataSrc = operands[0].wrap(input, ctx);
                if (dataSrc == null) return null;
                ctx.refClass = dataSrc.getValueClass() == 32 ? 32 : 96;
                dataSrc = dataSrc.insertBefore(input, ctx, buffer);
                if (dataSrc == null) return null;
                operands[0] = dataSrc;
                ctx.refClass = 64;
                for (int i = 1; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
                ctx.refClass = curState;
                // Class 96 only when the current inRef is set, arrays are allowed and the outer
                // class is 64.
                int refMode = (ctx.inRef && ctx.arrayAllowed && curState == 64) ? 96 : curState;
                buffer.data[buffer.position++] = (byte) (0x02 | refMode);
            } else {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
                buffer.data[buffer.position++] = (byte) (0x62);
            }
            buffer.data[buffer.position++] = (byte) operands.length;
            buffer.data[buffer.position++] = 29;
            buffer.data[buffer.position++] = 0;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return FunctionDef.byCode(29);
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append("INDEX");
        }

        @Override
        public int getValueClass() {
            return 32;
        }
    }

    /**
     * Encodes any other built-in definition, either as a plain fixed- or variable-argument call
     * with its code, or as a named call with a leading name node for the code ranges tested below.
     */
    private static class BuiltinFunction extends ParsedFunction { // builtin
        private FunctionDef metadata;

        BuiltinFunction(FunctionDef fhd, MarkupNode[] operands) {
            super(operands);
            metadata = fhd;
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // Reserves the size insertBefore will write. 9 bytes when the code is at least 485, or
            // above 476 with extended functions; 11 when it is 255, or at least 384 with extended
            // functions; otherwise 3 for fixed and 4 for variable arguments. && binds tighter than
            // ||, so code 400 gives 11 with extended functions and 3 or 4 without.
            buffer.position = metadata.getCode() >= 485 || ctx.extendedFunctions && metadata.getCode() > 476 ?
                        buffer.position + 9 :
                    metadata.getCode() == 255 || ctx.extendedFunctions && metadata.getCode() >= 384 ?
                        buffer.position + 11 :
                        metadata.hasFixedArgs() ?
                            buffer.position + 3 :
                            buffer.position + 4;
            if (operands.length > 0) {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            return this;
        }


        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            boolean hasCmd;
            // Same tests in the same order as appendChild, so a code matching both, such as 480
            // with extended functions, takes the first branch.
            if (metadata.getCode() >= 485 || ctx.extendedFunctions && metadata.getCode() > 476) {
                hasCmd = true;
                // An _xlfn.-prefixed name literal is written before the operands as the leading
                // argument.
                MarkupNode nameNode =  PtgFactory.stringLiteral("_xlfn." + metadata.getName());
                nameNode.insertBefore(input, ctx, buffer);
            } else if (metadata.getCode() == 255 || ctx.extendedFunctions && metadata.getCode() >= 384) {
                hasCmd = true;
                // An unresolved name reference built from the definition's name is written first
                // as the leading argument.
                MarkupNode nameNode = PtgFactory.unresolvedRef(metadata.getName(), metadata.getName());
                nameNode.insertBefore(input, ctx, buffer);
            } else { // builtin
                hasCmd = false;
            }

            if (operands.length > 0) {
                int outerMode = ctx.refClass;
                // Inside class 96 the operands are encoded with the context unchanged.
                if (outerMode == 96) {
                    for (int i = 0; i < operands.length; i++) {
                        MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                        if (operand == null) return null;
                        operands[i] = operand;
                    }
                } else {
                    boolean cached = ctx.inRef;
                    for (int i = 0; i < operands.length; i++) {
                        // Each operand gets the argument class the definition gives for its
                        // position. inRef is turned on for class-32 arguments when the outer inRef
                        // was off, and it is reset to the outer value after every operand.
                        int curMode = ctx.refClass = metadata.argumentClass(i);
                        if (!cached && curMode == 32) {
                            ctx.inRef = true;
                        }
                        MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                        if (operand == null) return null;
                        operands[i] = operand;
                        ctx.inRef = cached;
                    }
                    ctx.refClass = outerMode;
                }
            }

            if (hasCmd) {
                // The name counts as an extra argument. The class follows ctx.refClass, which the
                // operand loop has already restored.
                buffer.data[buffer.position++] = (byte) (ctx.refClass == 96 ? 0x62 : 0x42);
                buffer.data[buffer.position++] = (byte) (operands.length + 1);
                buffer.data[buffer.position++] = (byte) -1;
                buffer.data[buffer.position++] = (byte) 0;
            } else {
                // The class starts at 96. In a class-32 context it becomes the definition's result
                // class unless inRef is set, arrays are allowed and that class is 64. In other
                // contexts it stays 96 only for class 64 with inRef set and either arrays allowed
                // or result class 96. Example: class 64, inRef on, arrays off, result 32 gives 64.
                int retMode = 96;
                int curMode = ctx.refClass;
                if (curMode == 32) {
                    curMode = metadata.getResultClass();
                    if (!ctx.inRef || !ctx.arrayAllowed || curMode != 64) {
                        retMode = curMode;
                    }
                } else if (curMode != 64 || !ctx.inRef
                        || !ctx.arrayAllowed && metadata.getResultClass() != 96) {
                    retMode = curMode;
                }

                if (metadata.hasFixedArgs()) {
                    // The fixed form has no count byte: the class with 0x01, then the code. The
                    // variable form uses 0x02 and adds the operand count.
                    buffer.data[buffer.position++] = (byte) (retMode | 0x01);
                } else {
                    buffer.data[buffer.position++] = (byte) (retMode | 0x02);
                    buffer.data[buffer.position++] = (byte) (operands.length);
                }
                int code = metadata.getCode();
                // The code is written low byte first, so 480 gives 224 then 1.
                buffer.data[buffer.position++] = (byte) (code & 0xFF);
                buffer.data[buffer.position++] = (byte) (code >> 8);
            }
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return metadata;
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            fmtBldr.append(metadata.getName());
        }

        @Override
        public int getValueClass() {
            // The value class comes straight from the definition's result class.
            return metadata.getResultClass();
        }
    }

    /**
     * Carries a call that is already encoded. Its operands are encoded normally, and the stored
     * slice is copied after them unchanged.
     */
    private static class BinaryFunction extends ParsedFunction {
        /**
         * Holds a reference to the caller's array; the constructor does not copy it.
         */
        private byte[] bytes;
        private int offset;
        private int length;

        BinaryFunction(byte[] bytes, int offset, int length, MarkupNode[] operands) {
            super(operands);
            this.bytes = bytes;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public MarkupNode appendChild(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            // The stored slice is the whole call record, so its length is exactly what to reserve
            // beyond the operands.
            buffer.position += length;
            if (operands.length > 0) {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].appendChild(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] input, ParseContext ctx, FormulaTokenBuffer buffer) {
            if (operands.length > 0) {
                for (int i = 0; i < operands.length; i++) {
                    MarkupNode operand = operands[i].insertBefore(input, ctx, buffer);
                    if (operand == null) return null;
                    operands[i] = operand;
                }
            }
            // buffer.data needs length bytes of room at the current position; otherwise
            // System.arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(bytes, offset, buffer.data, buffer.position, length);
            buffer.position += length;
            return this;
        }

        @Override
        FunctionDef getFunctionDef() {
            return null;
        }

        @Override
        protected void appendName(StringBuilder fmtBldr) {
            // Fixed text used by appendTo and toString, and as the definition name that
            // createLayout builds for this node.
            fmtBldr.append("UNKNOWNFUNCFROMBIN");
        }

        @Override
        public int getValueClass() { // calculate return type
            // Read from the first byte of the stored record. Masking with 0x60 keeps only the bits
            // that 32, 64 and 96 use, so a first byte of 0x42 gives 64.
            return bytes[offset] & 0xFF & 0x60;
        }
    }

}
