/*
 * Builds a record payload from a ConditionalFormatValue, with the record type chosen by richText.
 * A fixed 24-byte part holds the converted type code at offset 0 and the number at 4. It also
 * holds two flag bytes set when the value is visible, at 12 and 16, and the formula length at 20
 * for formula text. Without richText the formula bytes follow at 24. With richText a
 * SerializedBlock is written first, and the fixed part starts at the offset write returns.
 */
package app.sheet;

class HeaderPacket extends BinaryRecordBase {

    HeaderPacket(ConditionalFormatValue cell, boolean richText) throws Exception {
        this.type = richText ? 1050 : 471;
        byte[] formulaBytes;
        formulaBytes = null;
        if (cell.isFormulaText()) {
            formulaBytes = cell.getFormulaBytes();
        }
        int pos = 0;
        if (richText) {
            SerializedBlock rtfBlock = new SerializedBlock(cell);
            this.data = new byte[24 + rtfBlock.getSize()];
            pos = rtfBlock.write(this.data, 0);
        } else {
            int dataSize = 24;
            if (formulaBytes != null) {
                dataSize += formulaBytes.length;
            }
            this.data = new byte[dataSize];
        }
        
        System.arraycopy(ByteCodec.intToBytes(Conversions.columnCode(cell.getType())), 0, this.data, pos + 0, 4);
        System.arraycopy(ByteCodec.doubleToBytes(cell.getNumber()), 0, this.data, pos + 4, 8);
            if (cell.isVisible()) {
                this.data[pos + 12] = 1;
                this.data[pos + 16] = 1;
            }
            if (formulaBytes != null) {
                byte[] lenBytes = ByteCodec.intToBytes(formulaBytes.length);
                System.arraycopy(lenBytes, 0, this.data, pos + 20, 4);
                if (!richText) {
                    System.arraycopy(formulaBytes, 0, this.data, 24, formulaBytes.length);
                }
            }
        }
    }
