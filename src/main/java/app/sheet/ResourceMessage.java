/*
 * Encodes an ItemInfo as record type 175. The body holds the counts and flags, the title, then the
 * path and the name, then start and end pairs for each annotation, then each annotation's text,
 * and then count * 2 trailing bytes. The constructor first estimates the total size. When that
 * size passes 8224 bytes, it fills the main body and puts the rest into ContinuationRecord chunks
 * in overflowChunks. writeTo emits the main record and then those chunks in the order they were
 * added.
 */
package app.sheet;

import java.util.ArrayList;

class ResourceMessage extends RecordBase {
    ArrayList overflowChunks;

    ResourceMessage(ItemInfo itemInfo) {
        setRecordType(175);
        byte[] compactBytes = StringCodec.toCompactBytes(itemInfo.title);
        // The title bytes start at offset 8, after seven fixed bytes and the title-length byte.
        int length = compactBytes.length + 1 + 7;
        byte[] nameBytes = null;
        byte[] pathBytes;
        if (itemInfo.getPath() == null || "".equals(itemInfo.getPath())) {
            pathBytes = null;
        } else {
            pathBytes = StringCodec.toCompactBytes(itemInfo.getPath());
            length += pathBytes.length + 3;
        }
        if (itemInfo.getName() != null && !"".equals(itemInfo.getName())) {
            nameBytes = StringCodec.toCompactBytes(itemInfo.getName());
            length += nameBytes.length + 3;
        }
        int count = itemInfo.getMetadata().getCount();
        // Six bytes are counted for each annotation: four for its start and end, and two for the
        // trailing block. For example, a title encoded as 5 bytes with two 10-character Latin-1
        // annotations gives 13 + 12 + 2 × 13 = 51 bytes.
        int i = length + (count * 6);
        for (int i2 = 0; i2 < count; i2++) {
            Annotation annotation = itemInfo.getMetadata().get(i2);
            i += annotation.text.length() + 3;
            if (!StringCodec.isLatin1(annotation.text)) {
                // A text that is not Latin-1 is counted at twice its length.
                i += annotation.text.length();
            }
        }
        // a single record holds at most 8224 bytes; the rest goes into continuation records
        if (i > 8224) {
            setLength((short) 8224);
            this.data = new byte[8224];
        } else {
            setLength((short) i);
            this.data = new byte[getLength()];
        }
        System.arraycopy(ByteCodec.encodeInt(count), 0, this.data, 0, 2);
        this.data[2] = (byte) (itemInfo.isReadOnly() ? 1 : 0);
        this.data[3] = (byte) (itemInfo.isHidden() ? 1 : 0);
        this.data[4] = (byte) itemInfo.title.length();
        // Byte 5 is the name length and byte 6 the path length, but the path is written before the
        // name.
        this.data[5] = (byte) (itemInfo.getName() != null ? itemInfo.getName().length() : 0);
        this.data[6] = (byte) (itemInfo.getPath() != null ? itemInfo.getPath().length() : 0);
        // 0 means the title encoded at one byte per character; otherwise 1.
        this.data[7] = (byte) (compactBytes.length == itemInfo.title.length() ? 0 : 1);
        System.arraycopy(compactBytes, 0, this.data, 8, compactBytes.length);
        int length2 = compactBytes.length + 1 + 7;
        if (pathBytes != null) {
            StringCodec.writeEncodedString(this.data, length2, pathBytes, itemInfo.getPath());
            length2 += pathBytes.length + 3;
        }
        if (nameBytes != null) {
            StringCodec.writeEncodedString(this.data, length2, nameBytes, itemInfo.getName());
            length2 += nameBytes.length + 3;
        }
        for (int i3 = 0; i3 < count; i3++) {
            Annotation annotation2 = itemInfo.getMetadata().get(i3);
            System.arraycopy(ByteCodec.encodeInt(annotation2.start), 0, this.data, length2, 2);
            System.arraycopy(ByteCodec.encodeInt(annotation2.end), 0, this.data, length2 + 2, 2);
            length2 += 4;
        }
        byte[] buffer = this.data;
        for (int i4 = 0; i4 < count; i4++) {
            Annotation annotation3 = itemInfo.getMetadata().get(i4);
            byte[] compactBytes2 = StringCodec.toCompactBytes(annotation3.text);
            int length3 = 3 + (compactBytes2 == null ? 0 : compactBytes2.length);
            // When a text no longer fits, the estimate i drops by what has been written. The first
            // time, the main record shrinks to the bytes it holds and a new buffer of up to 8224
            // bytes takes over. After that, the filled part of the buffer goes out as a chunk and
            // writing restarts at offset 0 of the same buffer.
            if (length2 + length3 > buffer.length) {
                i -= length2;
                if (buffer == this.data) {
                    setLength((short) length2);
                    if (i > 8224) {
                        buffer = new byte[8224];
                    } else {
                        buffer = new byte[i];
                    }
                } else {
                    ContinuationRecord chunk = new ContinuationRecord();
                    chunk.copyData(buffer, 0, length2);
                    if (this.overflowChunks == null) {
                        this.overflowChunks = new ArrayList();
                    }
                    BlobBuffer.add(this.overflowChunks, chunk);
                }
                length2 = 0;
            }
            StringCodec.writeEncodedString(buffer, length2, compactBytes2, annotation3.text);
            length2 += length3;
        }
        int i5 = count * 2;
        // The count * 2 trailing bytes come last; length5 is the part of them that does not fit in
        // the current buffer.
        int i6 = length2 + i5;
        if (i6 > buffer.length) {
            int length5 = i5 - (buffer.length - length2);
            if (buffer == this.data) {
                setLength((short) 8224);
                buffer = new byte[length5];
            } else {
                RecordBase chunk2 = new ContinuationRecord();
                chunk2.setData(buffer);
                if (this.overflowChunks == null) {
                    this.overflowChunks = new ArrayList();
                }
                BlobBuffer.add(this.overflowChunks, chunk2);
                buffer = new byte[length5];
                length2 = length5;
            }
            i6 = length2;
        }
        // Once writing has left the main data array, the last buffer is stored as a final chunk of
        // i6 bytes.
        if (this.data != buffer) {
            ContinuationRecord chunk3 = new ContinuationRecord();
            chunk3.copyData(buffer, 0, i6);
            if (this.overflowChunks == null) {
                this.overflowChunks = new ArrayList();
            }
            BlobBuffer.add(this.overflowChunks, chunk3);
        }
    }

    @Override
    void writeTo(LittleEndianWriter sink) throws Exception {
        byte[] header = new byte[4];
        byte[] typeBytes = ByteCodec.encodeShort(getRecordType());
        int i = 0;
        System.arraycopy(typeBytes, 0, header, 0, 2);
        System.arraycopy(ByteCodec.encodeShort(getLength()), 0, header, 2, 2);
        sink.write(header);
        byte[] body = this.data;
        // data can be longer than the declared length after the main record shrinks, so only
        // getLength bytes are written.
        if (body != null && getLength() < body.length) {
            body = java.util.Arrays.copyOf(body, getLength());
        }
        if (body != null && body.length != 0) {
            sink.write(body);
        }
        if (this.overflowChunks != null) {
            // Chunks are written after the main body in the order they were added, each by its own
            // writeTo.
            while (i < this.overflowChunks.size()) {
                ((ContinuationRecord) this.overflowChunks.get(i)).writeTo(sink);
                i++;
            }
        }
    }
}
