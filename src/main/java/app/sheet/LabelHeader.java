package app.sheet;

import app.sheet.ByteCodec;

class LabelHeader extends BinaryRecord2 {
    LabelHeader(ModelHolder holder) throws Exception {
        LabelEntry entry = holder.getEntry();
        this.type = 347;
        int length = entry.getText().length();
        // The buffer is 48 bytes plus two per text character. The index takes bytes 0-3, and the
        // text is written from offset 24.
        this.data = new byte[2 * length + 48];
        byte[] bytes = ByteCodec.intBytes(entry.getIndex());
        System.arraycopy(bytes, 0, this.data, 0, 4);
        this.putField(8, 12, (byte) -1);
        int written = ByteUtil.writeString(this.data, 24, entry.getText());
        this.putField(written, 20, (byte) -1);
    }
}
