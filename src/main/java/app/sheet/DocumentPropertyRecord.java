/*
 * Packs a document property into a type-548 binary record: a read-only flag in byte 0, then the
 * password hash, the name length and the name, with a fallback name when the property has none.
 */
package app.sheet;

class DocumentPropertyRecord extends BinaryRecordBase {

    DocumentPropertyRecord(DocumentProps property) throws Exception {
        String name;
        this.type = 548;
        name = property.name != null ? property.name : "Fenwick";
        // Two bytes per name character plus eight; the seven-letter fallback name gives a 22-byte
        // buffer.
        this.data = new byte[(name.length() << 1) + 8];
        if (property.isReadOnly()) {
            this.data[0] = 1;
        }
        System.arraycopy(ByteCodec.toBytes(property.getPasswordHash()), 0, this.data, 2, 2);
        System.arraycopy(ByteCodec.toBytes(name.length()), 0, this.data, 4, 2);
        ByteUtil.writeString(this.data, 4, name);
    }
}
