/*
 * Builds a record of type 347 from the holder's style. It puts the style index in bytes 0–3, 0xFF
 * filler in bytes 8–19, the name from byte 24, and twenty 0xFF bytes starting at the offset that
 * writeString returns.
 */
package app.sheet;

import app.sheet.ByteCodec;

class LabelHeader extends BinaryRecordBase {
    LabelHeader(ModelHolder holder) throws Exception {
        StyleData entry = holder.getStyle();
        this.type = 347;
        int length = entry.name.length();
        this.data = new byte[2 * length + 48];
        byte[] bytes = ByteCodec.intBytes(entry.getIndex());
        System.arraycopy(bytes, 0, this.data, 0, 4);
        java.util.Arrays.fill(this.data, 8, 20, (byte) -1);
        int written = ByteUtil.writeString(this.data, 24, entry.name);
        java.util.Arrays.fill(this.data, written, written + 20, (byte) -1);
    }
}
