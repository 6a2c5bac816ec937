/*
 * Builds the byte body of a drawing record that holds shape containers, then writes it out. The
 * body lives in data, with its length in size. computeSize, write, writeAll, writeBlock, initEmpty
 * and loadBytes each fill or replace it. writeTo then emits it as one record or, from 8224 bytes
 * up, as a first chunk followed by type-60 continuation chunks. write places an optional root
 * container header and the shape properties, then either child bounds (encodeBounds) or the anchor
 * record (encodeFrameHeader, which uses encodeGeometry for cell anchors). writeStyleEntry and
 * writeBorder patch fields near the end of a fixed 90-byte block.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

// MSODRAWING worksheet drawing record
class DrawingRecord extends RecordBase {
    /**
     * Bytes appended after the shape data by writeAll and counted in the offsets that computeSize
     * and writeAll pass to writeLayout; a null writer or a null buffer adds nothing.
     */
    RecordStreamWriter extraData;
    /**
     * Count of bytes in data that form the record body; writeTo and the size - 24 offsets of
     * writeStyleEntry and writeBorder read it, so it must change whenever data is replaced.
     */
    int size;

    /**
     * Only stores the writer; data stays null until one of the fill methods runs, and write
     * allocates it itself when it is still null.
     */
    DrawingRecord(RecordStreamWriter stream) {
        this.setType((short) 236);
        extraData = stream;
    }

    @Override
    void writeTo(LittleEndianWriter out) throws Exception {
        // Four header bytes: two for the record type, then two for the chunk length.
        byte[] header = new byte[4];
        System.arraycopy(ByteCodec.shortToBytes(this.getType()), 0, header, 0, 2);
        // Below 8224 the whole body goes in one record; for example, size 20000 gives a first
        // chunk of 8224 and a full continuation of 8224 from offset 8224, then 3552 bytes from
        // offset 16448.
        if (size < 8224) {
            // append record type and size to dst
            System.arraycopy(ByteCodec.intToBytes(size), 0, header, 2, 2);
            out.write(header);
            if (data != null && data.length != 0) {
                out.write(data);
            }
        } else {
            // first chunk of 8224 bytes under the record's own type
            System.arraycopy(ByteCodec.shortToBytes((short) 8224), 0, header, 2, 2);
            out.write(header);
            // data must hold at least size bytes, because every chunk is cut from it by position.
            out.write(data, 0, 8224);
            
            int srcPos = 8224;
            int remaining = size - srcPos;
            // append continuation record to dst
            System.arraycopy(ByteCodec.intToBytes(60), 0, header, 0, 2);
            // Only bytes 0-1 of the header are replaced here, so bytes 2-3 still hold 8224 from
            // the first chunk and every full continuation reuses that length.
            while (remaining >= 8224) {
                out.write(header);
                out.write(data, srcPos, 8224);
                srcPos += 8224;
                remaining -= 8224;
            }
            // append last continuation chunk to dst
            System.arraycopy(ByteCodec.intToBytes(remaining), 0, header, 2, 2);
            // When size is an exact multiple of 8224, remaining is 0 here and a continuation
            // header with length 0 and no body is still written.
            out.write(header);
            out.write(data, srcPos, remaining);
        }
    }

    // Encodes the anchor record of a shape into bs at pos, followed by the closing record.
    // Returns the number of bytes written. Called from write().
    int encodeFrameHeader(Shape shape, byte[] bs, int pos) {
        // record header: type 0xF010, length 18
        bs[pos + 2] = 16;
        // Only bytes pos+2 to pos+4 of the header are set; the rest keep what bs already holds,
        // which is zero in a newly allocated buffer.
        bs[pos + 3] = -16;
        bs[pos + 4] = 18;

        // Layout state at offset+8
        int stateOffset = pos + 8;
        // Anchor types 0 and 1 become state bytes 3 and 2; any other type copies anchorType from
        // the client data, and with no client data the byte keeps its earlier value.
        switch (shape.getProperties().getAnchor().getAnchorType()) {
            case 0:
                bs[stateOffset] = 3;
                break;
            case 1:
                bs[stateOffset] = 2;
                break;
            default:
                // the flag as the file gave it
                if (shape.getProperties().getAnchor().getClientData() != null) {
                    bs[stateOffset] = (byte) shape.getProperties().getAnchor().getClientData().anchorType;
                }
                break;
        }

        // Snapshot and save the current layout state
        ShapeAnchor layout = new ShapeAnchor();
        // The anchor is copied before setAnchorMode(2) and copied back after the fields are
        // encoded, so the fields below are read in mode 2 and the anchor then gets its earlier
        // values back.
        layout.copyFrom(shape.getProperties().getAnchor());
        shape.setAnchorMode(2);

        int fieldPos = stateOffset + 2;
        if (shape.isInChart()) {
            // a chart child's anchor: left, top, right and bottom in 4000ths of the chart
            ShapeAnchor anchor = shape.getProperties().getAnchor();
            double[] anchorState = {anchor.getLeft(), anchor.getTop(), anchor.getRight(), anchor.getBottom()};
            // Adding 0.5 before the int cast rounds non-negative values to the nearest integer:
            // for example, 1999.5 becomes 2000 and 12.4 becomes 12.
            System.arraycopy(ByteCodec.intToBytes((int) (anchorState[0] + 0.5)), 0, bs, fieldPos, 4);
            fieldPos += 4;
            System.arraycopy(ByteCodec.intToBytes((int) (anchorState[1] + 0.5)), 0, bs, fieldPos, 4);
            fieldPos += 4;
            System.arraycopy(ByteCodec.intToBytes((int) (anchorState[2] + 0.5)), 0, bs, fieldPos, 4);
            fieldPos += 4;
            System.arraycopy(ByteCodec.intToBytes((int) (anchorState[3] + 0.5)), 0, bs, fieldPos, 4);
            fieldPos += 4;
        } else {
            // encodeGeometry also writes four 4-byte fields, so both branches leave fieldPos at
            // pos + 26.
            fieldPos = encodeGeometry(shape, bs, fieldPos);
        }

        // Restore the layout state saved above
        shape.getProperties().getAnchor().copyFrom(layout);

        // closing record type 0xF011
        bs[fieldPos + 2] = 17;
        bs[fieldPos + 3] = -16;
        // The fixed 34 is the 8-byte header, the 18-byte body (2 state bytes and 16 field bytes)
        // and the 8-byte closing header; it holds because both branches above write exactly 16
        // bytes.
        return 34;
    }

    // Sizes the buffer and writes the layout header into it.
    // Returns the position after the header.
    int computeSize(ElementList elements, Shape shape) {
        // The buffer length is the layout header size plus 8 plus 48, plus the shape's baseline
        // when the list is not empty, less 8 for a structural shape; data is replaced, so earlier
        // content is dropped.
        BlockRef layout = elements.getLayoutState();
        int headerSize = layout.getHeaderSize();
        size = headerSize + 8 + 48;
        if (elements.getCount() != 0) {
            size += shape.getBaseline();
            if (shape.isStructural()) {
                size -= 8;
            }
        }
        data = new byte[size];

        // Only the low 32 bits of the raw size are kept.
        int rawSize = (int) (layout.getRawSize() & 0xFFFFFFFFL);
        // The offset passed to writeLayout covers the header, the raw shape bytes and any extra
        // data.
        int offset = headerSize + rawSize;
        if (extraData != null && extraData.buffer != null) {
            offset += extraData.buffer.length;
        }
        // The returned position is where the caller goes on writing shape bytes.
        return layout.writeLayout(data, 0, offset, rawSize);
    }

    // Encodes the child anchor bounds of a shape into bs at pos. Called from write().
    int encodeBounds(ShapeAnchor layout, byte[] bs, int pos, PropertyBag entry) {
        // Only bytes pos+2 to pos+4 of the header are set here; the other header bytes keep what
        // bs holds.
        bs[pos + 2] = 15;
        bs[pos + 3] = -16;
        bs[pos + 4] = 16;

        int offset = pos + 8;
        // Fields are written in the order left, top, right, bottom (the child anchor's offsets).
        int top = layout.getLeft();
        int left = layout.getTop();
        int bottom = layout.getRight();
        int right = layout.getBottom();

        System.arraycopy(ByteCodec.intToBytes(top), 0, bs, offset, 4);
        offset += 4;
        System.arraycopy(ByteCodec.intToBytes(left), 0, bs, offset, 4);
        offset += 4;
        System.arraycopy(ByteCodec.intToBytes(bottom), 0, bs, offset, 4);
        offset += 4;
        System.arraycopy(ByteCodec.intToBytes(right), 0, bs, offset, 4);
        offset += 4;

        bs[offset + 2] = 17;
        bs[offset + 3] = -16;
        // 32 is the 8-byte header, the 16 bytes of the four fields and the 8-byte closing header;
        // the entry argument is not read.
        return 32;
    }

    /**
     * Replaces data with an 8-byte body: a header with only its type bytes set and a length of
     * zero.
     */
    void initEmpty() {
        size = 8;
        byte[] bytes = new byte[8];
        data = bytes;
        bytes[2] = 13;
        bytes[3] = -16;
    }

    void writeBlock(int offset, Shape shape) {
        // A fixed 90-byte template; each shape changes only the four bytes at index 16, which get
        // the shape id.
        byte[] frame = new byte[]{15, 0, 4, -16, 82, 0, 0, 0, -110, 12, 10, -16, 8, 0, 0, 0,
                5, 8, 0, 0, 0, 10, 0, 0, 67, 0, 11, -16, 24, 0, 0, 0, 127, 0, 4, 1, 4, 1, -65, 0,
                8, 0, 8, 0, -1, 1, 0, 0, 8, 0, -65, 3, 0, 0, 2, 0, 0, 0, 16, -16, 18, 0, 0, 0, 1, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, -16, 0, 0, 0, 0};
        System.arraycopy(ByteCodec.intToBytes(shape.getProperties().getShapeRecord().getShapeId()), 0, frame, 16, 4);
        // With a nonzero offset the template is copied into the current data, which must already
        // have 90 bytes of room there, and size is not changed; with offset 0 the template becomes
        // the whole record.
        if (offset != 0) {
            System.arraycopy(frame, 0, data, offset, 90);
        } else {
            size = 90;
            data = frame;
        }
    }

    void writeStyleEntry(Shape shape, int index, int id, byte style) {
        writeBlock(index, shape);
        // The fields go into the last 24 bytes of the whole buffer; these belong to the block just
        // written only when index is 0 or when that block ends the buffer.
        int offset = size - 24;
        data[offset] = style;
        // Style is read as unsigned, so -1 (0xFF) + 1 = 256 takes both bytes of the field.
        System.arraycopy(ByteCodec.intToBytes((style & 0xFF) + 1), 0, data, offset + 8, 2);
        data[offset + 11] = 1;
        // id goes in the two bytes at offset+4 and id + 1 in the two bytes at offset+12.
        System.arraycopy(ByteCodec.intToBytes(id), 0, data, offset + 4, 2);
        System.arraycopy(ByteCodec.intToBytes(id + 1), 0, data, offset + 12, 2);
    }

    void writeBorder(Shape shape, int index, int id, int startValue, int endValue) {
        // A nonzero index writes a new block there. Index 0 rebuilds the record unless data is
        // already a single 90-byte block, which is reused with only its shape id refreshed, so
        // fields from an earlier call stay.
        if (index != 0) {
            writeBlock(index, shape);
        } else if (size > 90 || data == null) {
            writeBlock(0, shape);
        } else {
            System.arraycopy(ByteCodec.intToBytes(shape.getProperties().getShapeRecord().getShapeId()), 0, data, 16, 4);
        }
        int offset = size - 24;
        data[offset] = (byte) startValue;
        // Values above 255 fill both bytes of the field; smaller values set only the first byte
        // and leave the second unchanged.
        if (endValue > 255) {
            System.arraycopy(ByteCodec.intToBytes(endValue), 0, data, offset + 8, 2);
        } else {
            data[offset + 8] = (byte) endValue;
        }
        System.arraycopy(ByteCodec.intToBytes(id), 0, data, offset + 4, 2);
        // id is cut to 16 bits before adding 1, so id 0xFFFF gives 0x10000, and only the first two
        // encoded bytes are copied.
        byte[] idBytes = ByteCodec.intToBytes((0xFFFF & id) + 1);
        System.arraycopy(idBytes, 0, data, offset + 12, 2);
    }

    void write(Shape shape, int index, ArrayList entries) {
        PropertyBag entry = null;
        // Without a buffer, data is sized from the shape alone and writing restarts at 0, whatever
        // index was passed.
        if (data == null) {
            size = shape.getBaseline();
            if (shape.isStructural()) {
                size -= 8;
            }
            data = new byte[size];
            index = 0;
        }
        // Root container header
        if (shape.isRoot()) {
            data[index] = 15;
            data[index + 2] = 3;
            data[index + 3] = -16;
            // A root shape must be a ContainerRecord; the cast fails otherwise.
            ContainerRecord root = (ContainerRecord) shape;
            System.arraycopy(ByteCodec.intToBytes(root.computeSize()), 0,
                    data, index + 4, 4);
            index += 8;
            // The root's own bag is appended to entries here, so a root child looks one entry
            // further back below.
            entry = root.getProperties2();
            BlobBuffer.add(entries, entry);
        }
        // encode the shape properties
        index = shape.getProperties().encodeProperties(data, index, entry);
        
        if (shape.isChild()) {
            // A root child skips the bag it just added: with three entries it takes index 1, and a
            // non-root child takes index 2. entries must not be empty for a child.
            int le = (shape.isRoot() ? entries.size() - 2 : entries.size() - 1);
            PropertyBag ln = (PropertyBag) entries.get(le);
            encodeBounds(shape.getProperties().getAnchor(), data, index, ln);
        } else {
            // The byte counts returned by both encoders are dropped, so write reports no end
            // position.
            encodeFrameHeader(shape, data, index);
        }
    }

    /**
     * The local size below shadows the field: it starts as a length, then becomes the write
     * position after writeLayout.
     */
    void writeAll(ElementList elements) {
        BlockRef layout = elements.getLayoutState();
        // the drawing container's own 8-byte header is not part of its length
        int size = layout.getHeaderSize() - 8;
        // total counts 48 bytes for the list plus, for each element, its property table size and
        // 48 fixed bytes.
        int total = 48;
        for (int i = 0; i < elements.getCount(); i++) {
            total += elements.get(i).getProperties().getPropertyTable().computeSize() + 48;
        }
        size += total;
        if (extraData != null && extraData.buffer != null) {
            size += extraData.buffer.length;
        }
        // The field receives the full length, 8 bytes more than the local count, which excludes
        // the drawing container header.
        data = new byte[this.size = size + 8];
        // From here size is the position after the layout header.
        size = layout.writeLayout(data, 0, size, total);
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            PageAttribute element = (PageAttribute) it.next();
            data[size] = 15;
            data[size + 2] = 4;
            data[size + 3] = -16;
            // The container length is the property table size plus 40: four 8-byte headers or id
            // blocks and the 8 size bytes. With its own 8-byte header this gives the 48 counted
            // per element above, on the assumption that writeProperties writes computeSize()
            // bytes.
            System.arraycopy(ByteCodec.intToBytes(element.getProperties().getPropertyTable().computeSize() + 40), 0,
                    data, size + 4, 4);
            size += 8;
            data[size] = -78;
            data[size + 1] = 4;
            data[size + 2] = 10;
            data[size + 3] = -16;
            data[size + 4] = 8;
            size += 8;
            System.arraycopy(ByteCodec.intToBytes(element.getProperties().getShapeRecord().getShapeId()), 0,
                    data, size, 4);
            System.arraycopy(ByteCodec.intToBytes(element.getProperties().getShapeRecord().getFlags()), 0,
                    data, size + 4, 4);
            size += 8;
            
            // encode property fields
            size += element.getProperties().getPropertyTable().writeProperties(element, data, size, false);
            
            // Header bytes 0-1 and 5-7 stay zero from allocation; only the type bytes and length 8
            // are set.
            data[size + 2] = 16;
            data[size + 3] = -16;
            data[size + 4] = 8;
            size += 8;
            System.arraycopy(ByteCodec.intToBytes(element.getWidth()), 0, data, size, 4);
            System.arraycopy(ByteCodec.intToBytes(element.getHeight()), 0, data, size + 4, 4);
            size += 8;
        }
        // The extra bytes end the body, where the length counted above leaves room for them.
        if (extraData != null && extraData.buffer != null) {
            System.arraycopy(extraData.buffer, 0, data, size, extraData.buffer.length);
        }
    }

    /**
     * Replaces the body with a copy of len bytes from src starting at offset; src must hold them.
     */
    void loadBytes(byte[] src, int offset, int len) {
        size = len;
        data = new byte[size];
        System.arraycopy(src, offset, data, 0, size);
    }

    // anchor geometry codec. Called from encodeFrameHeader.
    int encodeGeometry(Shape shape, byte[] bs, int pos) {
        // Writes four 4-byte fields, each a two-byte index and a two-byte value. Columns above 255
        // and rows above 0xFFFF are replaced by fixed byte patterns instead of their values.
        int stepX = shape.getProperties().getAnchor().getFirstColumn();
        int countX = shape.getAnchorWidth();
        if (stepX > 255) {
            bs[pos] = -1;
            bs[pos + 1] = 0;
            bs[pos + 2] = 0;
            bs[pos + 3] = 4;
        } else {
            System.arraycopy(ByteCodec.intToBytes(stepX), 0, bs, pos, 2);
            System.arraycopy(ByteCodec.intToBytes(countX), 0, bs, pos + 2, 2);
        }
        pos += 4;

        int stepY = shape.getProperties().getAnchor().getFirstRow();
        int countY = shape.getRightCell();
        if (stepY > 0xFFFF) {
            bs[pos] = -1;
            bs[pos + 1] = -1;
            bs[pos + 2] = 0;
            bs[pos + 3] = 1;
        } else {
            System.arraycopy(ByteCodec.intToBytes(stepY), 0, bs, pos, 2);
            System.arraycopy(ByteCodec.intToBytes(countY), 0, bs, pos + 2, 2);
        }
        pos += 4;

        int widthField = shape.getProperties().getAnchor().getLastColumn();
        if (widthField > 255) {
            bs[pos] = -1;
            bs[pos + 1] = 0;
            bs[pos + 2] = 0;
            bs[pos + 3] = 4;
        } else {
            // The display width and height are read only when their index is in range.
            int widthCount = shape.getDisplayWidth();
            System.arraycopy(ByteCodec.intToBytes(widthField), 0, bs, pos, 2);
            System.arraycopy(ByteCodec.intToBytes(widthCount), 0, bs, pos + 2, 2);
        }
        pos += 4;

        int heightField = shape.getProperties().getAnchor().getLastRow();
        if (heightField > 0xFFFF) {
            bs[pos] = -1;
            bs[pos + 1] = -1;
            bs[pos + 2] = 0;
            bs[pos + 3] = 1;
        } else {
            int heightCount = shape.getDisplayHeight();
            System.arraycopy(ByteCodec.intToBytes(heightField), 0, bs, pos, 2);
            System.arraycopy(ByteCodec.intToBytes(heightCount), 0, bs, pos + 2, 2);
        }
        pos += 4;
        // The returned position is always the input pos plus 16.
        return pos;
    }
}
