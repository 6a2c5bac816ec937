package app.sheet;
import app.util.ExceptionFormatter;

import app.util.Files;

class OperandReader extends ExpressionReader {

    @Override
    public int readInt() {
        int value = ByteReader.readInt(this.data, this.position);
        this.position += 4;
        return value;
    }

    @Override
    public Operand2 readDualOperands(FormulaToken2 ft) {
        int firstInternal = ByteReader.readWord(this.data, this.position + 1)
                & 0xffff;
        int firstRow = ByteReader.readInt(this.data, this.position + 3);
        short firstCol = ByteReader.readShort(this.data, this.position + 11);
        int lastRow = ByteReader.readInt(this.data, this.position + 7);
        short lastCol = ByteReader.readShort(this.data, this.position + 13);
        int c;
        // Relative references are shifted by the token's origin and wrap at the sheet limits
        if (ft.pending) {
          if ((firstCol & 0x8000) != 0) {
            firstRow += ft.row;
            if (firstRow > 1048575) {
              firstRow--;
              firstRow -= 1048575;
            }
          }
          if ((firstCol & 0x4000) != 0) {
            c = (firstCol & 0x3FFF) + ft.column;
            if (c > 16383) {
              c--;
              c -= 16383;
            }
            firstCol = (short) (firstCol & 0xC000 | c);
          }
          if ((lastCol & 0x8000) != 0) {
            lastRow += ft.row;
            if (lastRow > 1048575) {
              lastRow--;
              lastRow -= 1048575;
            }
          }
          if ((lastCol & 0x4000) != 0) {
            c = (lastCol & 0x3FFF) + ft.column;
            if (c > 16383) {
              c--;
              c -= 16383;
            }
            lastCol = (short) (lastCol & 0xC000 | c);
          }
        }
        this.position += 15;
        if (ft.kind() != 3)
          return Operand2.sheetAreaRef(firstInternal, firstRow, firstCol, lastRow, lastCol);
        return Operand2.externalAreaRef(
        ft.getSheets().getLinkTable().resolve(firstInternal), firstRow, firstCol, lastRow, lastCol);
    }

    @Override
    public int readShortValue() {
        int b = ByteReader.readWord(this.data, this.position)
                & 0xffff;
        b &= 16383;
        this.position += 2;
        return b;
    }

    @Override
    public void skipInstruction() {
        this.position += 15;
    }

    @Override
    public long readLong() {
        this.extraPosition += 8;
        return (long) ByteReader.readInt(this.data, this.extraPosition - 8) << 32 | ByteReader.readInt(this.data, this.extraPosition - 4) & 0xFFFFFFFFL;
    }

    @Override
    public Evaluator readToken() {
        switch (this.data[this.extraPosition]) {
            case 0:
                this.extraPosition += 9;
                return new NumericValue(ByteReader.readDouble(this.data, this.extraPosition - 8));
            case 1:
                this.extraPosition++;
                return new StringValue(readString(true));
            case 2:
                this.extraPosition += 2;
                if (this.data[this.extraPosition - 1] != 0)
                    return BooleanValue.TRUE_VALUE;

                return BooleanValue.FALSE_VALUE;
            case 4:
                this.extraPosition += 5;
                return ErrorValue.fromCode(this.data[this.extraPosition - 4]);
        }
        throw new CellShiftException(5, "Unrecognized token in additional data: " + (
                this.data[this.extraPosition] & 0xFF));
    }

    @Override
    public ErrorValue readOpcodeKind() {
        switch (this.data[this.position]) {
            case 43:
                this.position += 13;
                return ErrorValue.refError;
            case 42:
                this.position += 7;
                return ErrorValue.refError;
            case 61:
                this.position += 15;
                return ErrorValue.refError;
            case 60:
                this.position += 9;
                return ErrorValue.refError;
            case 75:
                this.position += 13;
                return ErrorValue.refError;
            case 74:
                this.position += 7;
                return ErrorValue.refError;
            case 93:
                this.position += 15;
                return ErrorValue.refError;
            case 92:
                this.position += 9;
                return ErrorValue.refError;
            case 107:
                this.position += 13;
                return ErrorValue.refError;
            case 106:
                this.position += 7;
                return ErrorValue.refError;
            case 125:
                this.position += 15;
                return ErrorValue.refError;
            case 124:
                this.position += 9;
                return ErrorValue.refError;
        }
        return null;
    }

    @Override
    public int readByteOperand() {
        return this.data[this.position + 1];
    }

    @Override
    public boolean skipSimpleInstruction() {
        switch (this.data[this.position]) {
            case 24:
                if (this.data[this.position + 1] == 25) {
                    if ((this.data[this.position + 5] & 0xFF & 0x30) == 32) {
                        boolean isInternal = (this.data[this.extraPosition] != 0);
                        this.extraPosition += ((ByteReader.readWord(this.data, this.extraPosition + 3) & 0xFFFF) << 1) + 5;
                        if (isInternal) {
                            this.extraPosition += 2;
                            boolean hasDenominator = (this.data[this.extraPosition] == 2);
                            this.extraPosition += ((ByteReader.readWord(this.data, this.extraPosition + 4) & 0xFFFF) << 1) + 6;
                            if (hasDenominator)
                                this.extraPosition += ((ByteReader.readWord(this.data, this.extraPosition + 3) & 0xFFFF) << 1) + 5;
                        }
                    }
                    this.position += 14;
                } else {
                    this.position += 6;
                }
                return true;
            case 58:
            case 60:
            case 90:
            case 92:
            case 122:
            case 124:
                this.position += 9;
                if (!this.hasPadding)
                    return true;
                skipPadding();
                return true;
            case 59:
            case 61:
            case 91:
            case 93:
            case 123:
            case 125:
                this.position += 15;
                if (this.hasPadding)
                    skipPadding();
                return true;
            case 1:
            case 2:
            case 36:
            case 42:
            case 44:
            case 68:
            case 74:
            case 76:
            case 100:
            case 106:
            case 108:
                this.position += 7;
                return true;
            case 37:
            case 43:
            case 45:
            case 69:
            case 75:
            case 77:
            case 101:
            case 107:
            case 109:
                this.position += 13;
                return true;
            case 32:
                skipTable();
                this.position += 15;
                return true;
            case 64:
            case 96:
                skipTable();
                this.position += 15;
                return true;
        }

        return super.skipSimpleInstruction();
    }

    // Skips a rows x columns block of constant values in the additional data
    public void skipTable() {
        int nRows = ByteReader.readInt(this.data, this.extraPosition);
        this.extraPosition += 4;
        int nCols = ByteReader.readInt(this.data, this.extraPosition);
        this.extraPosition += 4;
        for (int i = 0; i < nRows; i++) {
            for (int j = 0; j < nCols; j++) {
                switch (this.data[this.extraPosition]) {
                    case 0:
                        this.extraPosition += 9;
                        break;
                    case 2:
                        this.extraPosition += 2;
                        break;
                    case 4:
                        this.extraPosition += 5;
                        break;
                    case 1:
                        this.extraPosition++;
                        skipToken(true);
                        break;
                    default:
                        ExceptionFormatter.log("Unrecognized token in additional data: " + (this.data[this.extraPosition] & 0xFF));
                        return;
                }
            }
        }
    }

    @Override
    public int readTableIndex(int addr) {
        return ByteReader.readInt(this.data, addr) - 1;
    }

    @Override
    public Operand2 readPointOperand(FormulaToken2 ft) {
        this.position += 7;
        return Operand2.cellRef(ByteReader.readInt(this.data, this.position - 6), ByteReader.readShort(this.data, this.position - 2));
    }

    @Override
    public void setData(byte[] data, int position, int data_length) {
        this.data = data;
        if (data_length < 0) {
            this.position = position + 4;
            this.end = this.position + ByteReader.readInt(data, position);
            this.extraPosition = this.end + 4;
        } else {
            this.position = position;
            this.end = data_length;
            this.extraPosition = data_length;
        }
    }

    @Override
    public String readString(boolean isExtra) {
        int addr = isExtra ? this.extraPosition : this.position;
        int length = (ByteReader.readWord(this.data, addr)
                & 0xFFFF) << 1;
        String result = Encodings.getInstance().decode(this.data, addr + 2, length);
        if (isExtra) {
            this.extraPosition += length + 2;
        } else {
            this.position += length + 2;
        }
        return result;
    }

    @Override
    public Operand2 readRelocatedPoint(FormulaToken2 ft) {
        int c;
        int row1 = ByteReader.readInt(this.data, this.position + 1);
        short col1 = ByteReader.readShort(this.data, this.position + 5);
        if ((col1 & 0x8000) != 0) {
            row1 += ft.row;
            if (row1 > 1048575) {
                row1--;
                row1 -= 1048575;
            }
        }
        if ((col1 & 0x4000) != 0) {
            c = (col1 & 0x3FFF) + ft.column;
            if (c > 16383) {
                c--;
                c -= 16383;
            }
            col1 = (short) (0xC000 & col1 | c);
        }
        this.position += 7;
        return Operand2.cellRef(row1, col1);
    }

    @Override
    public Operand2 readIndexedPoint(FormulaToken2 ft) {
        this.position += 7;
        return Operand2.cellRef(ByteReader.readInt(this.data, this.position - 6), ByteReader.readShort(this.data, this.position - 2));
    }

    @Override
    public void skipToken(boolean isExtra) {
        if (isExtra) {
            this.extraPosition += ((ByteReader.readWord(this.data, this.extraPosition) & 0xFFFF) << 1) + 2;
        } else {
            this.position += ((ByteReader.readWord(this.data, this.position) & 0xFFFF) << 1) + 2;
        }
    }

    @Override
    public Operand2 readSingleOperand(FormulaToken2 ft) {
        int firstInternal = ByteReader.readWord(this.data, this.position + 1)
                & 0xffff;
        int firstRow = ByteReader.readInt(this.data, this.position + 3);
        short firstCol = ByteReader.readShort(this.data, this.position + 7);
        int c3;
        if (ft.pending) {
          if ((firstCol & 0x8000) != 0) {
            firstRow += ft.row;
            if (firstRow > 1048575) {
              firstRow--;
              firstRow -= 1048575;
            }
          }
          if ((firstCol & 0x4000) != 0) {
            c3 = (firstCol & 0x3FFF) + ft.column;
            if (c3 > 16383) {
              c3--;
              c3 -= 16383;
            }
            firstCol = (short) (firstCol & 0xC000 | c3);
          }
        }
        this.position += 9;
        if (ft.kind() != 3)
          return Operand2.sheetCellRef(firstInternal, firstRow, firstCol);
        return Operand2.externalCellRef(
        ft.getSheets().getLinkTable().resolve(firstInternal), firstRow, firstCol);
    }

    @Override
    public Operand2 readQuadOperands(FormulaToken2 ft) {
        int firstRow = ByteReader.readInt(this.data, this.position + 1);
        int lastRow = ByteReader.readInt(this.data, this.position + 5);
        short firstCol = ByteReader.readShort(this.data, this.position + 9);
        short lastCol = ByteReader.readShort(this.data, this.position + 11);
        this.position += 13;
        return Operand2.areaRef(firstRow, firstCol, lastRow, lastCol);
    }

    @Override
    public int operandSize() {
        return 4;
    }

    @Override
    public Operand2 readRelocatedQuadOperands(FormulaToken2 ft) {
        int firstRow = ByteReader.readInt(this.data, this.position + 1);
        int lastRow = ByteReader.readInt(this.data, this.position + 5);
        short firstCol = ByteReader.readShort(this.data, this.position + 9);
        short lastCol = ByteReader.readShort(this.data, this.position + 11);
        int c;
        if ((firstCol & 0x8000) != 0) {
          firstRow += ft.row;
          if (firstRow > 1048575) {
            firstRow--;
            firstRow -= 1048575;
          }
        }
        if ((firstCol & 0x4000) != 0) {
          c = (firstCol & 0x3FFF) + ft.column;
          if (c > 16383) {
            c--;
            c -= 16383;
          }
          firstCol = (short) (firstCol & 0xC000 | c);
        }
        if ((lastCol & 0x8000) != 0) {
          lastRow += ft.row;
          if (lastRow > 1048575) {
            lastRow--;
            lastRow -= 1048575;
          }
        }
        if ((lastCol & 0x4000) != 0) {
          c = (lastCol & 0x3FFF) + ft.column;
          if (c > 16383) {
            c--;
            c -= 16383;
          }
          lastCol = (short) (lastCol & 0xC000 | c);
        }
        this.position += 13;
        return Operand2.areaRef(firstRow, firstCol, lastRow, lastCol);
    }
}
