package app.sheet;

import app.sheet.ByteCodec;

// Record 2129 wrapping other records
class FutureRecordWrapper extends RecordBase {

    FutureRecordWrapper() {
        setRecordType(2129);
    }

    // Wraps a single record
    private void writeRecord(RecordBase r) {
        // Layout is an 8-byte header followed by the inner data, so a 10-byte record gives 18
        // bytes. Inner records under 4 bytes still get a zero-padded 12-byte buffer. The total
        // must fit in a short.
        if (r.getLength() < 4) {
            setSize(12);
        } else {
            setLength((short) (r.getLength() + 8));
        }
        data = new byte[getLength()];
        // Bytes 0 and 1 hold this record's type 2129 little-endian (81 + 8 * 256). Bytes 2 and 3
        // stay zero.
        data[0] = 81;
        data[1] = 8;
        System.arraycopy(ByteCodec.shortToBytes(r.getRecordType()), 0, data, 4, 2);
        System.arraycopy(ByteCodec.shortToBytes(r.getLength()), 0, data, 6, 2);
        System.arraycopy(r.getData(), 0, data, 8, r.getLength());
    }

    // Writes the block start marker
    void writeStartBlock() {
        // Same 12-byte layout as a wrapped empty record; only bytes 4 and 5 differ from the end
        // marker.
        setSize(12);
        data = new byte[]{0x51, 0x08, 0, 0, 0x33, 0x10, 0, 0, 0, 0, 0, 0};
    }

    // Wraps a text record
    void writeString(String text) {
        writeRecord(new Subtitle(text));
    }

    // Wraps a fill format record
    void writeLabelCell(FillFormat think, Palette red) {
        FillFormatRecord white = new FillFormatRecord(red);
        white.setFormat(think);
        writeRecord(white);
    }

    // Wraps the fill of a format if it has one, then writes to the sink
    void writeOptionalCell(FillFormat tr, Palette palette, LittleEndianWriter ecw) throws Exception {
        // Nothing is written for a null or undefined format or for fill type 1. This is the only
        // wrapper that writes itself to the sink.
        if (tr == null) {
            return;
        }
        if (tr.findFormat() == null || tr.getFillType() == 1) {
            return;
        }
        TimeSignature cb = new TimeSignature();
        cb.setFill(tr.getFormat());
        writeRecord(cb);
        writeTo(ecw);
    }

    // Wraps a style record
    void writeMerge(Painter cr, NumberUnitsAxis ti) {
        RecordEncoder re = new RecordEncoder();
        re.encodeStyle(cr, ti);
        writeRecord(re);
    }

    // Wraps an anchor record
    void writeDataBounds(NumberUnitsAxis ti) {
        AnchorRecord fr = new AnchorRecord(false);
        fr.writeObjectAnchor(ti);
        writeRecord(fr);
    }

    // Wraps a color record
    void writeHyperlink(ColorInfo color) throws Exception {
        XlsFontRecord h = new XlsFontRecord();
        h.encode(color);
        writeRecord(h);
    }

    // Wraps a format record
    void writeFont(Track ct, Palette palette) {
        LineFormatRecord cf = new LineFormatRecord(palette);
        cf.applyFormatWithFlag(ct, false);
        writeRecord(cf);
    }

    // Wraps a bounds record
    void writeShape(ColumnAnchor anchor) {
        BoundsEncoder ur = new BoundsEncoder();
        ur.encodeBounds(anchor);
        writeRecord(ur);
    }

    // Wraps a shadow record of kind 3 or 2
    void writeFlagged(boolean b, ShapeBase2 sa) {
        ShadowPacket nr;
        if (b) {
            nr = new ShadowPacket((byte) 3);
        } else {
            nr = new ShadowPacket((byte) 2);
        }
        nr.applyFlag(sa);
        writeRecord(nr);
    }

    // Wraps raw bytes
    void writeRaw(byte[] bArr) {
        SeriesRecordWriter writer = new SeriesRecordWriter();
        writer.setData(bArr);
        writeRecord(writer);
    }

    // Wraps an index record; false if there is no index
    boolean writeIndex(ColorInfo color, int index) {
        if (color == null && index == -1) {
            return false;
        }
        int index2 = index;
        // A color's index takes precedence over the index argument. Returns false whenever the
        // resulting index is -1.
        if (color != null) {
            index2 = color.getIndex();
        }
        if (index2 != -1) {
            writeRecord(new ShortPacket(index2));
            return true;
        }
        return false;
    }

    // Wraps a panel record
    void writeEnd() {
        Panel px = new Panel();
        px.init((byte) 12, 0, 0);
        writeRecord(px);
    }

    // Writes the block end marker
    void writeEmptyBlock() {
        setSize(12);
        data = new byte[]{0x51, 0x08, 0, 0, 0x34, 0x10, 0, 0, 0, 0, 0, 0};
    }
}
