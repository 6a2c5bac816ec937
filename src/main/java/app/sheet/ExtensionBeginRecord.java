package app.sheet;

import app.util.ValueConverter;

/**
 * Opens a block of records of a later file version (type 35, closed by record 36): the version
 * the block's features belong to (14) and the product (0).
 */
class ExtensionBeginRecord extends BinaryRecordBase {
    ExtensionBeginRecord() {
        this.type = 35;
        this.data = new byte[4];
        ValueConverter.writeShort(this.data, 0, (short) 14);
    }
}
