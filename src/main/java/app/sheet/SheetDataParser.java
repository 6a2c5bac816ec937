/*
 * Parses the binary record stream of one object entry into that entry's strings, links, row groups
 * and formula children. parseRecords runs until id 588, sends known ids to their readers and skips
 * others by their length. The readers share the reader, the buffer and the id fields. The links
 * map given to parseRecords is read when link types 0 and 2 resolve their paths.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.BlobBuffer;
import app.util.ValueConverter;
import java.util.HashMap;

class SheetDataParser {
    private ParserContext context;
    private ByteReader reader;
    private ObjectEntry target;
    private int currentId;
    private byte[] buffer;
    private int previousId;
    private HashMap links;

    SheetDataParser(ParserContext context, ObjectEntry target) {
        this.context = context;
        this.target = target;
    }

    private void readSheetProperties() throws Exception {
        this.buffer = this.reader.readBlock();

        // The new formula child is appended before its sub-records are read, so later records fill
        // in an object that is already in the list.
        FormulaToken3 newSp = new FormulaToken3(this.target);
        newSp.setFormula(ByteUtil.readString(this.buffer, 0));
        BlobBuffer.append(this.target.getChildList(), newSp);

        while (true) {
            this.currentId = this.reader.readCompressedInt();
            switch(this.currentId) {
            case 585:
                this.buffer = this.reader.readBlock();
                // The data is kept only when the block is longer than 4 bytes; shorter blocks are
                // ignored.
                if (this.buffer.length > 4) {
                    newSp.setData(new byte[this.buffer.length]);
                    System.arraycopy(this.buffer, 0, newSp.getData(), 0, this.buffer.length);
                }
                break;
            case 586:
                this.buffer = this.reader.readBlock();
                newSp.setFlags(ByteCodec.readShort(this.buffer, 0));
                newSp.setIndex(ByteCodec.readInt(this.buffer, 2));
                break;
            case 587:
                // Id 587 ends this group; one more byte is skipped after it.
                this.reader.skip(1L);
                return;
            default:
                this.previousId = this.reader.readVarInt();
                this.reader.skip((long)this.previousId);
                break;
            }
        }
    }

    private void readStyleIndex(CachedRow rd) {
        this.buffer = this.reader.readBlock();
        // Slot kind 0 stores a null value; the other entry readers use kinds 1 to 4.
        rd.setEntry(ByteCodec.readInt(this.buffer, 0), 0, null);
    }

    private void readRowRecords() throws Exception {
        this.buffer = this.reader.readBlock();
        int groupIndex = ByteCodec.readInt(this.buffer, 0);
        // Bit 0 of byte 4 marks the group hidden, which is stored as attribute 3 set to "true".
        boolean hidden = (this.buffer[4] & 255 & 1) != 0;
        ExternalSheetCache group = this.target.getOrCreateList(groupIndex);
        if (hidden) {
            group.getMetaData().setAttribute(3, "true");
        }

        // Entries go into the block started by the most recent 366 record, so a block record must
        // come before any entry records.
        CachedRow rd = null;

        while (true) {
            while (true) {
                this.currentId = this.reader.readCompressedInt();
                switch(this.currentId) {
                case 364:
                    this.reader.skip(1L);
                    return;
                case 365:
                default:
                    this.previousId = this.reader.readVarInt();
                    this.reader.skip((long)this.previousId);
                    break;
                case 366:
                    this.buffer = this.reader.readBlock();
                    rd = group.addBlock(ByteCodec.readInt(this.buffer, 0));
                    break;
                case 367:
                    this.readStyleIndex(rd);
                    break;
                case 368:
                    this.readFormatIndex(rd);
                    break;
                case 369:
                    this.readBoolFlag(rd);
                    break;
                case 370:
                    this.readEnumFlag(rd);
                    break;
                case 371:
                    this.readStringValue(rd);
                }
            }
        }
    }

    private void readFormatIndex(CachedRow rd) {
        this.buffer = this.reader.readBlock();
        // Slot kind 1 holds the double stored at offset 4.
        rd.setEntry(ByteCodec.readInt(this.buffer, 0), 1, ByteCodec.readDouble(this.buffer, 4));
    }

    private void readStringTable() throws Exception {
        this.buffer = this.reader.readBlock();
        int count = ByteCodec.readInt(this.buffer, 0);
        // The count is bounded by the bytes after the 4-byte count, so a 20-byte block allows at
        // most 16 strings. A negative or larger count throws before the array is made.
        if (count < 0 || count > this.buffer.length - 4) {
            throw new Exception("Invalid string table count.");
        }
        String[] data = new String[count];
        int[] position = new int[]{4};

        for(int i = 0; i < count; ++i) {
            // The shared cursor moves past each string, so strings are read back to back from
            // offset 4.
            data[i] = ByteUtil.readStringAt(this.buffer, position);
        }

        this.target.setStrings(data);
    }

    private void readBoolFlag(CachedRow rd) {
        this.buffer = this.reader.readBlock();
        // Slot kind 4 is true only when byte 4 equals exactly 1.
        rd.setEntry(ByteCodec.readInt(this.buffer, 0), 4, this.buffer[4] == 1);
    }

    private void readLinkTarget() throws Exception {
        this.buffer = this.reader.readBlock();
        int[] position = new int[]{2};
        // Two strings are read back to back from offset 2, and byte 0 chooses how they are used.
        String referenceID = ByteUtil.readStringAt(this.buffer, position);
        String attrString = ByteUtil.readStringAt(this.buffer, position);
        switch(this.buffer[0]) {
        // Type 0 adds a hyperlink from the mapped path and text and returns without calling
        // addLink. Type 2 swaps the reference id for the mapped, decoded path. Unknown types
        // change nothing.
        case 0:
            this.target.setLinkType(0);
            LinkInfo n = (LinkInfo)this.links.get(referenceID);
            String localLoc = UrlUtils.decodePath(n.path);
            this.target.addHyperlink(localLoc, n.text);
            return;
        case 1:
            this.target.setLinkType(3);
            break;
        case 2:
            this.target.setLinkType(4);
            LinkInfo lnfo = (LinkInfo)this.links.get(referenceID);
            referenceID = UrlUtils.decodePath(lnfo.path);
            break;
        default:
            return;
        }

        this.target.addLink(attrString, referenceID);
    }

    private void readEnumFlag(CachedRow rd) {
        this.buffer = this.reader.readBlock();
        rd.setEntry(ByteCodec.readInt(this.buffer, 0), 3, ValueConverter.boxByte(this.buffer[4]));
    }

    private void readStringValue(CachedRow rd) throws Exception {
        this.buffer = this.reader.readBlock();
        int groupIndex = ByteCodec.readInt(this.buffer, 0);
        String data = ByteUtil.readString(this.buffer, 4);
        // When no string can be read, the record is dropped and no entry is set.
        if (data == null) {
            return;
        }

        // Slot kind 2 holds the string.
        rd.setEntry(groupIndex, 2, data);
    }

    void parseRecords(ByteReader reader, HashMap links) throws Exception {
        this.reader = reader;
        this.links = links;

        while (true) {
            this.currentId = this.reader.readCompressedInt();
            switch(this.currentId) {
            case 359:
                this.readStringTable();
                break;
            case 360:
                this.readLinkTarget();
                break;
            case 363:
                this.readRowRecords();
                break;
            default:
                if (this.currentId == 588) {
                    return;
                }
                if (this.currentId == 577) {
                    this.readSheetProperties();
                } else {
                    // Unknown ids are skipped by reading their length and skipping that many
                    // bytes, so any record outside this set is passed over without effect.
                    this.previousId = this.reader.readVarInt();
                    this.reader.skip((long)this.previousId);
                }
            }
        }
    }
}
