/*
 * Reads and writes a property set stream: a header, a 16-byte format id, a section count, a table
 * of section ids with offsets, then the section bodies. The reader loads the whole table before
 * seeking to each offset. The writer buffers the bodies so their offsets are known before the
 * table is written.
 */
package app.sheet;

import app.sheet.ByteBufferStream;
import app.sheet.DataInput;
import app.sheet.DataOutput;
import app.sheet.ReadSource;

class PropertySet {
    private Dimension formatId;
    private PropertySectionList sections;

    PropertySet() {
        this.formatId = Dimension.EMPTY;
        this.sections = new PropertySectionList();
    }

    PropertySet(ReadSource source) throws Exception {
        this.formatId = Dimension.EMPTY;
        this.sections = new PropertySectionList();
        source.seek(0L);
        DataInput input = new DataInput(source, Encodings.getDefault());
        input.readUInt16();
        // The first 16-bit value is skipped; only a second value of 0 is accepted.
        if ((input.readUInt16() & '\uffff') != 0) {
            throw new UnsupportedOperationException("Cannot read property set in this format.");
        } else {
            input.readUInt32();
            this.formatId = new Dimension(input.readBytes(16));
            int count = input.readInt32();
            Dimension[] sectionIds = new Dimension[count];
            int[] offsets = new int[count];

            for(int i = 0; i < count; ++i) {
                sectionIds[i] = new Dimension(input.readBytes(16));
                offsets[i] = input.readInt32();
            }

            // Sections are read at their stored offsets in table order, so the bodies need not
            // follow the table directly.
            for(int i = 0; i < count; ++i) {
                input.getStream().seek(offsets[i]);
                PropertySection section = new PropertySection(sectionIds[i], input);
                BlobBuffer.add(this.sections, section);
            }
        }

    }

    PropertySectionList getEntries() {
        return this.sections;
    }

    void writeTo(ReadSource target) throws Exception {
        DataOutput output = new DataOutput(target, Encodings.getDefault());
        output.writeUInt16(65534);
        output.writeUInt16(0);
        output.writeUInt32(131333L);
        output.writeBytes(this.formatId.toByteArray());
        output.writeInt32(this.sections.size());
        // Each table entry takes 20 bytes, 16 for the id and 4 for the offset; starting at
        // position 0, one section gives dataStart 28 + 20 = 48.
        int dataStart = (int)target.getPosition() + this.sections.size() * 20;
        ByteBufferStream buffer = new ByteBufferStream();

        for(int i = 0; i < this.sections.size(); ++i) {
            output.writeBytes(this.sections.getSection(i).getFormatId().toByteArray());
            output.writeInt32(dataStart + (int)buffer.getLength());
            byte[] bytes = this.sections.getSection(i).toBytes();
            buffer.write(bytes, 0, bytes.length);
        }

        // The bodies are written after the whole table, in section order.
        target.write(buffer.getBuffer(), 0, (int)buffer.getLength());
    }
}
