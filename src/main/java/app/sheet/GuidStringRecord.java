/*
 * Builds record 400 from a GUID name entry: flags in bytes 0–3, the 16 GUID bytes at 4, the id at
 * 20 and the name from 28.
 */
package app.sheet;

class GuidStringRecord extends BinaryRecordBase {
    GuidStringRecord(GuidNameEntry entry) {
        this.type = 400;
        String str = entry.name;
        // 32 fixed bytes plus two per name character; a null name gives exactly 32.
        this.data = new byte[str != null ? str.length() * 2 + 32 : 32];
        System.arraycopy(ByteCodec.toBytes(entry.flags), 0, this.data, 0, 4);
        System.arraycopy(entry.guidBytes, 0, this.data, 4, 16);
        writeInt(entry.id, 20);
        writeString(entry.name, 28);
    }
}
