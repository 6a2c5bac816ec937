/*
 * Holds one reference formula for a sheet object as a byte token inside a Chunk, along with flag
 * bits, an offset and an index. Text comes in through parseFormula and records through readRecord.
 * Both check the reference and end in encodeRef, which writes a 9-byte single-cell or 13-byte area
 * token after a 2- or 4-byte header, or an error token on failure. decodeRef turns those bytes
 * back into an Evaluator, and indexOfSheet locates the owning object in a name table for both
 * directions.
 */
package app.sheet;

import app.util.ValueConverter;
import app.sheet.ByteCodec;
import app.sheet.StringCodec;

class FormulaToken3 {
    /**
     * Carried by setIndex, resetIndex and copyFrom; getIndex and getIndexValue both return it.
     */
    private int externIndex;
    int tag = 0;

    /**
     * Holds the token bytes, flags, offset, formula text and cached token; the constructor makes
     * expression the same object, so writes through either field are seen by both.
     */
    Chunk chunk;

    /**
     * The owner is later compared by identity against name-table records in indexOfSheet and
     * parseFormula.
     */
    FormulaToken3(ObjectEntry sheet) {
        this.ownerSheet = sheet;
        this.chunk = new Chunk(true);
        this.expression = this.chunk;
    }

    // The formula part under the name the workbook code releases it by.
    Chunk expression;

    // Decodes the stored reference token; the token starts at byte 2 or 4 depending on the layout.
    static Evaluator decodeRef(byte[] bytes, FormulaToken2 formulaToken, int i){
        // The blank flag picks the header size, 2 bytes or 4, which is the same offset encodeRef
        // uses when writing.
        int cellStart = formulaToken.isBlank()?2:4;
        // Null data, or data that ends at or before the type byte, decodes to the name error
        // instead of being read out of range.
        if (bytes == null || bytes.length <= cellStart) {
            return ErrorValue.nameError;
        }
        byte type = bytes[cellStart];
        // encodeRef writes type bytes as rwsType | 0x1A, so rwsType 0x20, 0x40 or 0x60 gives 0x3A,
        // 0x5A or 0x7A. The next two 16-bit words are the first and last sheet indices, and they
        // are paired here with the caller's book index i.
        if(type == 0x3A  || type == 0x7A || type == 0x5A){
            ReferenceTableEntry ref2 = new ReferenceTableEntry(i, 0xFFFF & ByteCodec.readUInt16(bytes, cellStart + 1), 0xFFFF & ByteCodec.readUInt16(bytes, cellStart + 3));
            FormulaTokenReader formulaTokenReader = new FormulaTokenReader();
            // The reader span ends at cellStart+9, the end of the 9-byte single-cell token.
            formulaTokenReader.init(bytes, cellStart + 4, cellStart + 9);
            ReferenceOperand build = formulaTokenReader.readRefNoArea(formulaToken);
            return new ParsedToken(CountValue.unsignedOf(bytes[cellStart]), build.resolveRef(ref2));
        } else if(type == 0x3B || type == 0x5B || type == 0x7B){
            ReferenceTableEntry ref2 = new ReferenceTableEntry(i, 0xFFFF & ByteCodec.readUInt16(bytes, cellStart + 1), 0xFFFF & ByteCodec.readUInt16(bytes, cellStart + 3));
            FormulaTokenReader formulaTokenReader = new FormulaTokenReader();
            formulaTokenReader.init(bytes, cellStart + 4, cellStart + 13);
            ReferenceOperand build = formulaTokenReader.readAreaRelative(formulaToken);
            return new ParsedToken(CountValue.unsignedOf(bytes[cellStart]), build.resolveRef(ref2));
        } else if(type == 0x1C){
            // For an error token, the byte after the type is the error code; setFormulaWithFlag
            // stores exactly this shape, 0x1C followed by 0x1D.
            return ErrorValue.fromCode(bytes[cellStart + 1]);
        } else if(type == 0x3C || type == 0x3D || type == 0x5C || type == 0x5D || type == 0x7C || type == 0x7D){
            return ErrorValue.refError;
        }
        return ErrorValue.nameError;
    }
    /**
     * data[0] holds the token length (9 or 13), the header bytes between index 1 and the offset
     * stay zero, and the type byte goes at the offset. A row above 65535 cannot fit the 16-bit
     * field, so it produces error code 23 instead of a reference token.
     */
    private void encodeRef(ReferenceOperand area, ReferenceTableEntry ref, boolean blank, int rwsType) {
        if (area.isSingleCell()){
            int offset = blank?2:4;
            if (area.getRow() > 65535) {
                this.chunk.setErrorToken((byte) 23, blank);
                return;
            }
            this.chunk.data = new byte[9 + offset];

            chunk.data[0] = 0x09;
            // rwsType supplies the high bits; for example 0x20 | 0x1A = 0x3A, which decodeRef
            // reads as a single cell.
            chunk.data[offset] = (byte) (rwsType | 0x1A);
            ValueConverter.writeShort(chunk.data, (1 + offset), (short) (0xFFFF & ref.firstSheet));
            ValueConverter.writeShort(chunk.data, (3 + offset), (short) (0xFFFF & ref.lastSheet));
            ValueConverter.writeShort(chunk.data, (5 + offset), (short) area.getRow());
            ValueConverter.writeShort(chunk.data, (7 + offset), (short) area.getCol());
        } else {
            // Both the top and bottom rows must fit in 16 bits; columns are not range-checked and
            // are narrowed by the short cast.
            if (area.getRow() > 65535 || area.getLastRow() > 65535) {
                this.chunk.setErrorToken((byte) 23, blank);
                return;
            }
            int offset = blank?2:4;
            this.chunk.data = new byte[13 + offset];

            chunk.data[0] = 0x0D;
            chunk.data[offset] = (byte) (rwsType | 0x1B);
            ValueConverter.writeShort(chunk.data,  1 + offset, (short) (0xFFFF & ref.firstSheet));
            ValueConverter.writeShort(chunk.data, 3 + offset, (short) (0xFFFF & ref.lastSheet));
            ValueConverter.writeShort(chunk.data, 5 + offset, (short) area.getRow());
            ValueConverter.writeShort(chunk.data, 7 + offset, (short) area.getLastRow());
            ValueConverter.writeShort(chunk.data, 9 + offset, (short) area.getCol());
            ValueConverter.writeShort(chunk.data, 11 + offset, (short) area.getLastCol());
        }
        // A resolved token is cached only for absolute references with a book index other than
        // 0xFFFF. readRecord passes 65535 for relative areas, so those leave token null.
        if (!area.isRelative() && (0xFFFF & ref.bookIndex) != 65535) {
            this.chunk.token = new ParsedToken(rwsType, area.resolveRef(ref));
        } else {
            this.chunk.token = null;
        }
    }
    /**
     * Bit 2 is the bit setLocked toggles.
     */
    boolean isFlagTwo() {
        return (65535 & this.chunk.flags & 2) != 0;
    }
    /**
     * Bit 4 is the bit setShared toggles.
     */
    boolean isFlagFour() {
        return (65535 & this.chunk.flags & 4) != 0;
    }
    /**
     * The owner's position in the formula's name table (0xFFFF when absent) becomes the book index
     * for decodeRef.
     */
    Evaluator parseFromBytes(FormulaToken2 formulaToken, int i) { return decodeRef(this.chunk.data, formulaToken, indexOfSheet(formulaToken.getSheets().getNameTable())); }

    private ObjectEntry ownerSheet;
    /**
     * Scans from the last record down, so it returns the highest index whose record is the owner
     * object itself; it returns 0xFFFF when nothing matches or the table is empty.
     */
    private int indexOfSheet(NameTable nameTable) {
        int count = nameTable.getCount() - 1;
        while (count > -1){
            if(nameTable.getRecord(count) == ownerSheet) {
                return count;
            }
            count--;
        }
        return 0xFFFF;
    }
    ObjectEntry getOwnerSheet() { return this.ownerSheet; }

    void setIndex(int i) { this.externIndex = i; }
    /**
     * Sets name and formula to the same string and leaves data untouched.
     */
    void setFormula(String str) { this.chunk.name = this.chunk.formula = str; }
    /**
     * z selects a 4-byte header with the type at index 4, otherwise a 2-byte header with the type
     * at index 2. data[0] = 2 is the token length, and decodeRef turns the result into
     * ErrorValue.fromCode(0x1D).
     */
    void setFormulaWithFlag(String str, boolean z) {
        this.chunk.name = this.chunk.formula = str;
        if (z) {
            this.chunk.data = new byte[]{0x02, 0x00, 0x00, 0x00, 0x1C, 0x1D};
        } else {
            this.chunk.data = new byte[]{0x02, 0x00, 0x1C, 0x1D};
        }
    }
    /**
     * Blank text, or a lone '=', sets data to null. Every other failure writes error code 23 with
     * context.reset as the blank flag, and encodeRef gets that same flag.
     */
    void parseFormula(ParseContext context, String formula) {
        boolean alter = true;
        if (StringCodec.isBlank(formula)) {
            this.chunk.data = null;
            return;
        }
        if (formula.charAt(0) == '=') {
            formula = formula.substring(1);
            if (StringCodec.isBlank(formula)) {
                this.chunk.data = null;
                return;
            }
        }
        // With swapLevel, #REF! is compared in its localized form, otherwise literally; either
        // match yields the same token as a parse failure.
        if (context.swapLevel) {
            if (StringCodec.sameText(formula, context.book.getSettings().getLocalizer().localize("#REF!"))) {
                this.chunk.setErrorToken((byte) 23, context.reset);
                return;
            }
        } else if (StringCodec.sameText(formula, "#REF!")) {
            this.chunk.setErrorToken((byte) 23, context.reset);
            return;
        }
        // The text always ends up with a leading bracket qualifier. Text already starting with '['
        // is kept as is. In mode 1 the owner's table index is prefixed, so "A1" at index 3 becomes
        // "[3]A1". Otherwise, including when the owner is absent from the table, the owner's name
        // is prefixed.
        if (formula.charAt(0) == '[') {
            alter = false;
        } else if (context.mode == 1) {
            int b2 = indexOfSheet(context.sheetRef.getNameTable());
            if (b2 != 65535) {
                formula = new StringBuilder().append("[").append(b2).append("]").append(formula).toString();
                alter = false;
            }
        }
        if (alter) {
            formula = new StringBuilder().append("[").append(this.ownerSheet.getName()).append("]").append(formula).toString();
        }
        char[] charArray = formula.toCharArray();
        MarkupNode parse = context.parseTokens(charArray, 0, charArray.length);
        if (parse == null) {
            this.chunk.setErrorToken((byte) 23, context.reset);
            return;
        }
        MarkupNode wrapNode = parse.wrap(charArray, context);
        if (wrapNode == null) {
            this.chunk.setErrorToken((byte) 23, context.reset);
            return;
        }
        // Only type codes -6 and -5 go on; type 28 carries its own error code into the token, and
        // any other type gets code 23.
        byte type = wrapNode.getTypeCode();
        if (type != -6 && type != -5) {
            if (type == 28) {
                this.chunk.setErrorToken(((ErrorValue) wrapNode).getCode(), context.reset);
                return;
            } else {
                this.chunk.setErrorToken((byte) 23, context.reset);
                return;
            }
        }
        FormulaToken4 refArea = PtgFactory.getRefArea(wrapNode);
        if (refArea == null) {
            this.chunk.setErrorToken((byte) 23, context.reset);
            return;
        }
        ReferenceTableEntry resolveRef = refArea.toExternRef(context);
        // The resolved book index must point at this token's own owner, so a reference qualified
        // with a different object is rejected.
        if (resolveRef == null || context.sheetRef.getNameTable().getRecord(resolveRef.bookIndex & 65535) != this.ownerSheet) {
            this.chunk.setErrorToken((byte) 23, context.reset);
            return;
        }
        ReferenceOperand range = PtgFactory.toRange(wrapNode, context);
        if (range == null) {
            this.chunk.setErrorToken((byte) 23, context.reset);
        } else {
            encodeRef(range, resolveRef, context.reset, context.baseClass);
        }
    }
    /**
     * The stream must hold one byte, then a 3D reference or area type, then its operand, with
     * nothing left over. The sheet range is then remapped from workbook sheet indices to positions
     * in the owner's name list.
     */
    void readRecord(ExpressionReader reader, FormulaToken2 formulaToken) {
        if (!reader.hasNext()) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        // This first byte, taken unsigned, becomes rwsType for encodeRef, so the rewritten type is
        // built from it and not from the type byte read next.
        int unsignedOf = CountValue.unsignedOf(reader.readByte());
        byte readByte = reader.next();
        ReferenceOperand readArea;
        if (readByte == 0x3A || readByte == 0x7A || readByte == 0x5A) {
            readArea = reader.readArea3dRel(formulaToken);
        } else if (readByte == 0x3B || readByte == 0x7B || readByte == 0x5B) {
            readArea = reader.readArea3dAbs(formulaToken);
        } else {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        if (reader.hasNext()) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        ReferenceTableEntry resolveRef = readArea.toCellRef(formulaToken);
        // The reference is accepted when the book index equals the extern count, or else when it
        // names a record of type 1; the record lookup runs only if the first test fails.
        if ((resolveRef.bookIndex & 65535) != formulaToken.getSheets().getExternCount() && formulaToken.getSheets().getNameTable().getRecord(resolveRef.bookIndex & 65535).getType() != 1) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        int i = resolveRef.firstSheet & 65535;
        if (i == 65535) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        int indexOfName = this.ownerSheet.indexOfName(formulaToken.getSheets().get(i).getSheetName());
        if (indexOfName < 0) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        // For a single-sheet reference, first and last map to the same name index. Absolute areas
        // get the owner's table position as book index, relative ones 65535, so encodeRef caches
        // no token for them.
        if (i == (resolveRef.lastSheet & 65535)) {
            encodeRef(readArea, new ReferenceTableEntry(!readArea.isRelative() ? indexOfSheet(formulaToken.getSheets().getNameTable()) : 65535, indexOfName, indexOfName), formulaToken.isBlank(), unsignedOf);
            return;
        }
        // For a sheet range, both ends must map; an unmapped last sheet fails the whole reference.
        int i2 = resolveRef.lastSheet & 65535;
        if (i2 == 65535) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
            return;
        }
        int indexOfName2 = this.ownerSheet.indexOfName(formulaToken.getSheets().get(i2).getSheetName());
        if (indexOfName2 < 0) {
            this.chunk.setErrorToken((byte) 23, formulaToken.isBlank());
        } else {
            encodeRef(readArea, new ReferenceTableEntry(!readArea.isRelative() ? indexOfSheet(formulaToken.getSheets().getNameTable()) : 65535, indexOfName, indexOfName2), formulaToken.isBlank(), unsignedOf);
        }
    }

    /**
     * Copies index, flags, formula, offset and a fresh array for data; name and cached token are
     * not copied, and when other has no data this token keeps its own.
     */
    void copyFrom(FormulaToken3 other) {
        this.externIndex = other.externIndex;
        chunk.flags = other.chunk.flags;
        chunk.formula = other.chunk.formula;
        chunk.offset = other.chunk.offset;
        if (other.chunk.data != null) {
            chunk.data = new byte[other.chunk.data.length];
            System.arraycopy(other.chunk.data, 0, chunk.data, 0, chunk.data.length);
        }
    }
    /**
     * Bit 8 is the bit isFlagEight reads; clearing with 0xFFF7 also clears every bit above bit 15,
     * unlike the ~ masks in setLocked and setShared.
     */
    void setRecalcOnLoad(boolean val) { chunk.flags = val?chunk.flags|8:chunk.flags&0xFFF7; }
    void setData(byte[] data) { chunk.data = data; }
    int getIndex() { return externIndex; }
    void resetIndex(int index) { externIndex = index; }
    void setLocked(boolean locked) { chunk.flags = locked?chunk.flags|2:chunk.flags&~2; }
    int getIndexValue() { return externIndex; }
    void setOffset(int offset) { chunk.offset = offset; }
    void setShared(boolean shared) { chunk.flags = shared?chunk.flags|4:chunk.flags&~4; }
    int getOffset() { return chunk.offset; }
    void setFlags(int flags) { chunk.flags = flags; }
    String getFormula() { return chunk.formula; }
    int getFlags() { return chunk.flags;}
    byte[] getData() { return chunk.data; }
    boolean isFlagOne() { return (65535 & chunk.flags & 1) != 0; }
    boolean isFlagEight() { return (65535 & chunk.flags & 8) != 0; }
}
