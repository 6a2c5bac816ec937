/*
 * Rewrites a formula's token bytes so they stay valid when the formula is copied from one workbook
 * to another. transformCode first brings the bytes to the target's mode through convertCode.
 * Unless the context is an identity copy, a ComponentState then makes two passes with one shared
 * reader. scanInstructions counts the bytes that widened operands will need and notes member
 * references. finish grows the array, remaps sheet, name, link and item indices in place, adjusts
 * jump lengths past inserted bytes, and appends the table and column names that rewriteMemberRef
 * gathers. A failed lookup sets the context's ok flag to false, and the result is then null.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import java.util.ArrayList;
import app.sheet.ByteCodec;

class ComponentState {
    /**
     * One reader, made by the target, walks the bytes in both passes, and each pass resets it
     * first.
     */
    private ExpressionReader reader = null;
    /**
     * Bytes reserved by the first pass: two for each index operand that lookupSplit will widen
     * into a link and item pair.
     */
    private int extraLength = 0;
    /**
     * Created on first need; it collects table and column names that finish appends after the
     * formula bytes.
     */
    private ByteWriter extraBuffer = null;
    private byte[] code;
    private int endOffset;
    private CopyContext context;
    /**
     * Set by the first pass when it meets a 0x18 0x19 token; only the no-resize path of finish
     * reads it.
     */
    private boolean needsFixup;

    ComponentState(byte[] code, int endOffset, CopyContext context) {
        this.code = code;
        this.endOffset = endOffset;
        this.context = context;
        this.needsFixup = false;
        this.reader = context.target.createWriter();
    }

    private int scanInstructions() {
        this.reader.reset(this.code, 0, this.endOffset != -1 ? this.code.length - 1 : -1);

        while (this.reader.hasMore()) {
            byte opcode = this.reader.next();
            if (opcode == 0x18) {
                ExpressionReader reader;

                // 0x18 followed by 0x19 spans 14 bytes, a plain 0x18 spans 6
                if (this.code[this.reader.offset() + 1] == 0x19) {
                    this.needsFixup = true;
                    reader = this.reader;
                    reader.skip(14);
                } else {
                    reader = this.reader;
                    reader.skip(6);
                }
            } else if (opcode == 0x23 || opcode == 0x43 || opcode == 0x63) {
                // These carry a one-based index that may need two extra bytes
                if (!this.context.isNoResize()) {
                    this.expandIndexOperand(this.reader.offset());
                }

                // The operand is only counted here; widenOperand rewrites it in finish, after the
                // array has grown.
                this.reader.skip(5);
            } else if (!this.reader.step()) {

                // A false step means the reader could not advance, so the scan stops at that
                // point.
                break;
            }
        }
        return 0;
    }

    /**
     * Reserves room when the operand's 1-based index has no existing match and lookupSplit has a
     * pair for it. That is the same test widenOperand uses before it inserts two bytes. With
     * fail-on-miss set, it only marks the copy as failed. Example: a stored 5 gives idx 4.
     */
    private void expandIndexOperand(int offset) {
        int idx = (ByteCodec.readUnsignedShort(this.code, offset + 1) & 0xffff) - 1;
        if (this.context.findExisting(idx) >= 0) {
            return;
        } else if (this.context.isFailOnMiss()) {

            this.context.ok = false;
        } else {
            if (this.context.lookupSplit(idx) != null) {
                this.extraLength += 2;
            }
        }

    }

    /**
     * Rewrites a 1-based index operand at itemOffset. An existing target index is written back as
     * idx + 1. A miss without a split falls back to fallbackIndex. A split pair turns the two-byte
     * operand into four bytes: every later byte moves two places right, and the two bytes pushed
     * off the end fall in the zero tail that the first pass reserved.
     */
    private void widenOperand(int itemOffset, ArrayList list) {
        int infoStart = itemOffset + 1;
        int itemIndex = (ByteCodec.readUnsignedShort(this.code, infoStart) & 0xffff) - 1;
        int idx = this.context.findExisting(itemIndex);
        if (idx >= 0) {
            byte[] indexBytes = ByteCodec.toBytes(idx + 1);
            System.arraycopy(indexBytes, 0, this.code, infoStart, 0x2);
        } else if (this.context.isFailOnMiss()) {
            this.context.ok = false;
        } else {
            int[] xs = this.context.lookupSplit(itemIndex);
            int fberIndex;
            if (xs == null) {
                fberIndex = this.context.fallbackIndex(itemIndex);
                byte[] indexBytes = ByteCodec.toBytes(fberIndex + 1);
                System.arraycopy(indexBytes, 0, this.code, infoStart, 0x2);
            } else {
                // Called before any byte moves, while itemOffset still marks the insertion point,
                // so jumps spanning this operand gain 2 bytes and jumps ending before it are
                // closed.
                shiftJumps(list, itemOffset, 0x2, this.code);
                fberIndex = itemOffset + 3;
                System.arraycopy(this.code, infoStart, this.code, fberIndex, this.code.length - fberIndex);
                byte[] buffer = this.code;
                // Adding 0x16 turns 0x23, 0x43 and 0x63 into 0x39, 0x59 and 0x79, the opcodes
                // whose two shorts at +1 and +3 rewriteInvoke reads.
                buffer[itemOffset] = (byte) ((buffer[itemOffset] & 0xff) + 0x16);
                byte[] firstBytes = ByteCodec.toBytes(xs[0]);
                // Layout after widening: xs[0] at +1 and xs[1] + 1, 1-based, at +3.
                System.arraycopy(firstBytes, 0, this.code, infoStart, 0x2);
                byte[] secondBytes = ByteCodec.toBytes(xs[1] + 1);
                System.arraycopy(secondBytes, 0, this.code, fberIndex, 0x2);

            }
        }

    }

    /**
     * Each list entry is {start, target, position of its length field, bytes inserted so far}. An
     * insertion before start leaves the entry alone, and one inside [start, target) adds width to
     * its growth. Once offset reaches target, the jump can take no more growth: a nonzero growth
     * has its length target - start + growth written, and the entry is removed either way.
     * Example: {10, 30, 12, 0} with an insertion at 20 grows to 2, and a later insertion at 35
     * writes 22 at position 12 and drops the entry.
     */
    private static void shiftJumps(ArrayList list, int offset, int width, byte[] code) {
        if (list.size() == 0) {
            return;
        }

        for (int i = 0x0; i < list.size(); i++) {
            int[] entry = (int[]) list.get(i);
            if (offset < entry[0x0]) {
                continue;
            } else if (offset >= entry[0x1]) {
                if (entry[0x3] != 0) {
                    byte[] lengthBytes = ByteCodec.toBytes(entry[0x1] - entry[0x0] + entry[0x3]);
                    System.arraycopy(lengthBytes, 0, code, entry[0x2], 0x2);
                }

                // i-- keeps the loop on the entry that slides into this slot.
                list.remove(i--);
                continue;
            } else {
                entry[0x3] += width;

            }
        }

    }

    /**
     * Handles a 14-byte 0x18 0x19 token: a short link index at +2, a part count in the low two
     * bits of +4, flags at +5, an int item id at +6 and column indices at +10 and +12. The link
     * index and the id are remapped in place. When the id has no mapping, the source link points
     * at one of its own sheets and the target link does not, the token is flagged 0x10 if that
     * sheet has no table with the id. Otherwise it is flagged 0x20, with the table and column
     * names queued in extraBuffer.
     */
    private void rewriteMemberRef(byte[] buffer, int itemOffset, CopyContext copyCtx) {
        Workbook3 sourceWb = copyCtx.source.getSheets();
        Workbook3 destWb = copyCtx.target.getSheets();
        short sourceIdx = ByteCodec.readShort(buffer, itemOffset + 2);
        // A negative mapping falls back to the context's default index.
        int newIdx = copyCtx.mapIndex(sourceIdx);
        if (newIdx < 0) {
            newIdx = copyCtx.defaultIndex();
        }
        if (newIdx != sourceIdx) {
            byte[] indexBytes = ByteCodec.toBytes(newIdx);
            System.arraycopy(indexBytes, 0, buffer, itemOffset + 2, 0x2);
        }

        int itemIdx = ByteCodec.readInt(buffer, itemOffset + 6);
        int mappedItem = copyCtx.mapNameIndex(itemIdx);
        // A mapped id needs no names, so nothing is queued.
        if (mappedItem != -1) {
            if (mappedItem != itemIdx) {
                byte[] itemBytes = ByteCodec.toBytes(mappedItem);
                System.arraycopy(itemBytes, 0, buffer, itemOffset + 6, 0x2);
            }

            return;
        } else if (copyCtx.isSkipped()) {
            return;
        }

        ReferenceTableEntry sourceRef = sourceWb.getLinkTable().getAddress(sourceIdx);
        ReferenceTableEntry destRef = destWb.getLinkTable().getAddress(newIdx);
        if ((sourceRef.bookIndex & 0xffff) != sourceWb.getOwnBookIndex()) {
            return;
        } else if (((sourceRef.firstSheet & 0xffff) < 0) || ((sourceRef.firstSheet & 0xffff) >= sourceWb.getCount())) {
            return;
        } else if ((destRef.bookIndex & 0xffff) == destWb.getOwnBookIndex()) {
            return;
        }

        ListObject record = sourceWb.get(sourceRef.firstSheet & 0xffff).getTables().findTableById(itemIdx);
        if (record == null) {
            // rewriteMemberRef sets 0x10 or 0x20 here, and the main pass of finish skips tokens
            // with either bit set.
            byte flags = (byte) (buffer[itemOffset + 5] & 0xff);
            flags = (byte) (flags | 0x10);
            buffer[itemOffset + 5] = flags;
            return;
        }

        byte flags = (byte) (buffer[itemOffset + 5] & 0xff);
        flags = (byte) (flags | 0x20);
        buffer[itemOffset + 5] = flags;
        // The low two bits give how many column parts follow the table name; the upper six bits
        // are copied into the second byte of the queued entry.
        int partCount = buffer[itemOffset + 4] & 0xff & 0x3;
        int upperBits = (buffer[itemOffset + 4] & 0xff) >> 0x2;
        int firstStringIndex = ByteCodec.readUnsignedShort(buffer, itemOffset + 10) & 0xffff;
        int secondStringIndex = ByteCodec.readUnsignedShort(buffer, itemOffset + 12) & 0xffff;
        if (extraBuffer == null) {
            extraBuffer = new ByteWriter(16);
        }

        ByteWriter writer = extraBuffer;
        // Queued entry: a has-parts byte, the upper bits, a zero byte, then the table name as a
        // two-byte length followed by two bytes per character.
        writer.writeByte((byte) (partCount != 0 ? 0x1 : 0x0));
        writer.writeByte((byte) upperBits);
        writer.writeByte((byte) 0);
        byte[] nameLength = ByteCodec.toBytes(record.getName().length());
        writer.writeBytes(nameLength, 0, 0x2);
        byte[] nameBytes = Encodings.unicode().encode(record.getName());
        writer.writeBytes(nameBytes, 0, record.getName().length() << 0x1);
        if (partCount <= 0) {
            return;
        }

        // Column part header: two skipped bytes, the part count, 1 for a single column or else 0,
        // then 0x2 and one skipped byte.
        writer.advance(0x2);
        writer.writeByte((byte) partCount);
        writer.writeByte((byte) (partCount > 0x1 ? 0 : 0x1));
        writer.writeByte((byte) 0x2);
        writer.advance(0x1);
        String firstText = record.getColumns().get(firstStringIndex).getName();
        byte[] firstLength = ByteCodec.toBytes(firstText.length());
        writer.writeBytes(firstLength, 0, 0x2);
        byte[] firstBytes = Encodings.unicode().encode(firstText);
        writer.writeBytes(firstBytes, 0, firstText.length() << 0x1);
        // A second column name is added only when partCount is above 1.
        if (partCount <= 0x1) {
            return;
        }

        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0x2);
        writer.advance(0x1);
        String secondText = record.getColumns().get(secondStringIndex).getName();
        byte[] secondLength = ByteCodec.toBytes(secondText.length());
        writer.writeBytes(secondLength, 0, 0x2);
        byte[] secondBytes = Encodings.unicode().encode(secondText);
        writer.writeBytes(secondBytes, 0, secondText.length() << 0x1);

    }

    /**
     * Copies the bytes when both sides share a mode. Mode 0 to 1 goes through CodeRewriter, and
     * mode 1 to 0 through LegacyCodeRewriter. Any other pair of modes leaves the result null.
     */
    private static byte[] convertCode(Workbook3 src, Workbook3 dest, byte[] code, int offset, int endOffset, int limit) {
        byte[] converted = null;
        if (code == null) {
            return null;
        }

        if (src.getOwner().getMode() == dest.getOwner().getMode()) {
            byte[] copy = new byte[code.length];
            System.arraycopy(code, 0, copy, 0, code.length);
            return copy;
        }

        switch (src.getOwner().getMode()) {
            case 0:
                if (dest.getOwner().getMode() == 1) {
                    converted = CodeRewriter.rewrite(code, offset, endOffset, limit, false, null);
                }

                break;
            case 1:
                if (dest.getOwner().getMode() == 0) {
                    converted = new LegacyCodeRewriter(src).convert(code, offset);
                }

                break;
        }

        return converted;
    }

    /**
     * Null code gives null. With no context, or with an identity context that has no source, the
     * bytes are simply copied. Otherwise they are first converted between modes. An identity
     * context stops there, and any other context runs the two passes, whose failure also gives
     * null.
     */
    static byte[] transformCode(byte[] code, int offset, int endOffset, int limit, CopyContext ctx) {
        if (code == null) {
            return null;
        } else if (ctx == null || (ctx.isIdentity() && ctx.source == null)) {
            byte[] copy = new byte[code.length];
            System.arraycopy(code, 0, copy, 0, code.length);
            return copy;
        }

        byte[] converted = convertCode(ctx.source.getSheets(), ctx.target.getSheets(), code, offset, endOffset, limit);
        if (ctx.isIdentity()) {
            return converted;
        }

        // The offset argument becomes the state's endOffset, so -1 selects the form that starts
        // with a length field.
        return new ComponentState(converted, offset, ctx).finish();
    }

    /**
     * Maps the short at offset + 1 through mapIndex and writes the result back. On -1 the bytes
     * stay as they were and the copy is marked failed. The original value is returned either way.
     */
    private static int remapConstant(byte buffer[], int offset, CopyContext copyCtx) {
        short original = ByteCodec.readShort(buffer, offset + 1);
        int mapped = copyCtx.mapIndex(original);
        if (mapped == -1) {
            copyCtx.ok = false;
            return original;
        }

        byte[] mappedBytes = ByteCodec.toBytes(mapped);
        System.arraycopy(mappedBytes, 0, buffer, offset + 1, 0x2);
        return original;
    }

    /**
     * Runs the counting pass, then rewrites the tokens. In the no-resize case only member
     * references are rewritten and the array keeps its size. Otherwise the array grows by
     * extraLength, operands are widened while jumps are tracked, open jump lengths are written,
     * and the queued names are appended.
     */
    private byte[] finish() {
        this.scanInstructions();
        if (this.context.ok == false) {
            return null;
        } else if (this.context.isNoResize() == true) {
            if (this.needsFixup) {
                ExpressionReader reader = this.reader;
                // The reset is needed because scanInstructions left the reader at the end.
                reader.reset(this.code, 0, this.endOffset != -1 ? this.code.length - 1 : -1);

                while (reader.hasMore()) {
                    byte opcode = (byte) (reader.next() & 0xff);
                    if (opcode != 0x18) {
                        if (reader.step()) {
                            continue;
                        } else {

                            break;
                        }
                    }

                    if (this.code[reader.offset() + 1] == 0x19) {
                        this.rewriteMemberRef(this.code, reader.offset(), this.context);
                        reader.skip(14);
                    } else {
                        reader.skip(6);
                    }

                }

            }

            return this.code;
        } else if (this.extraLength > 0) {
            // The new tail stays zero until widenOperand shifts bytes into it.
            byte[] grown = new byte[this.code.length + this.extraLength];
            System.arraycopy(this.code, 0, grown, 0, this.code.length);
            // With endOffset -1 the buffer starts with a length field: 4 bytes if
            // the target is in the xlsx form (isSingleMode), else 2. A stored 40 with extraLength 4 becomes 44.
            if (this.endOffset == -1) {
                byte[] header;
                if (this.context.target.isSingleMode()) {
                    header = ByteCodec.toBytes(ByteCodec.readInt(this.code, 0) + this.extraLength);
                    System.arraycopy(header, 0, grown, 0, 4);
                } else {
                    header = ByteCodec.toBytes(ByteCodec.readShort(this.code, 0) + this.extraLength);
                    System.arraycopy(header, 0, grown, 0, 2);
                }

            }

            this.code = grown;
        }

        // Jump entries recorded in this pass, shared with shiftJumps and the final patch; they are
        // recorded only when the array has grown.
        ArrayList<int[]> jumps = new ArrayList<int[]>();
        ExpressionReader reader = this.reader;
        reader.reset(this.code, 0, this.endOffset == -1 ? -1 : this.code.length - 1);

        while (reader.hasMore()) {
            int offset = reader.offset();
            switch (this.code[offset]) {
                case 0x18: {
                    if (this.code[offset + 1] == 0x19) {
                        // Tokens with 0x10 or 0x20 already set are skipped, because
                        // rewriteMemberRef sets one of those bits when it queues names or finds no
                        // table.
                        if ((this.code[offset + 5] & 0xff & 0x30) == 0x0) {
                            this.rewriteMemberRef(this.code, offset, this.context);
                            if (this.context.ok == false) {
                                return null;
                            }

                        }

                        reader.skip(14);
                        // continue skips the step below, since skip has already moved the reader
                        // past the 14 bytes.
                        continue;
                    }

                    break;
                }
                case 0x39:
                case 0x59:
                case 0x79: {
                    rewriteInvoke(this.code, offset, this.context);
                    break;
                }
                case 0x3c:
                case 0x3d:
                case 0x5c:
                case 0x5d:
                case 0x7c:
                case 0x7d: {
                    // These tokens always get the context's default index, whatever they held.
                    byte[] indexBytes = ByteCodec.toBytes(this.context.defaultIndex());
                    System.arraycopy(indexBytes, 0, this.code, offset + 1, 0x2);
                    break;
                }
                case 0x43:
                case 0x63:
                case 0x23: {
                    this.widenOperand(offset, jumps);
                    break;
                }
                case 0x3a:
                case 0x3b:
                case 0x5a:
                case 0x5b:
                case 0x7a:
                case 0x7b: {
                    remapConstant(this.code, offset, this.context);
                    break;
                }
                case 0x19: {
                    // Jumps only need tracking when bytes will be inserted.
                    if (this.extraLength <= 0) {
                        break;
                    }

                    switch (this.code[offset + 1]) {
                        case 0x2:
                        case 0x8: {
                            // Subtypes 0x2 and 0x8 hold one two-byte length at +2, and the target
                            // is offset plus that length. Example: at offset 40 with length 12 the
                            // entry is {40, 52, 42, 0}.
                            int jumpLength = ByteCodec.readUnsignedShort(this.code, offset + 2) & 0xffff;
                            int[] entry = new int[]{offset, jumpLength + offset, offset + 2, 0x0};
                            BlobBuffer.add(jumps, entry);
                            break;
                        }
                        case 0x4: {
                            // Subtype 0x4 holds a count at +2 and a table length at +4. Each
                            // target, read at +6 + 2n, is measured from offset + 4. Its length
                            // field is counted back from offset + 4 + table length. Example: count
                            // 2 and table length 10 put the fields at offset + 10 and offset + 12.
                            int tableLength = ByteCodec.readUnsignedShort(this.code, offset + 4) & 0xffff;
                            int tableEnd = tableLength + 0x4;
                            int count = ByteCodec.readUnsignedShort(this.code, offset + 2) & 0xffff;
                            int n = 0x0;
                            while (n < count) {
                                int[] entry = new int[4];
                                entry[0x0] = offset + 4;
                                entry[0x1] = (ByteCodec.readUnsignedShort(this.code, offset + 6 + n * 2) & 0xffff) + entry[0];
                                entry[0x2] = offset + tableEnd - (count - n) * 2;
                                BlobBuffer.add(jumps, entry);
                                ++n;
                            }

                            break;
                        }
                    }

                    break;
                }
            }

            // Stops at the first failure from any rewrite, or when the reader cannot advance.
            if (this.context.ok == false) {
                return null;
            } else if (reader.step() == false) {
                return null;
            }

        }

        // Entries still open when the scan ends were never closed by shiftJumps, so their grown
        // lengths are written here.
        if ((this.extraLength > 0) && (jumps.size() != 0)) {
            for (int i = 0x0; i < jumps.size(); ++i) {
                int[] entry = jumps.get(i);
                if (entry[0x3] != 0) {
                    byte[] lengthBytes = ByteCodec.toBytes(entry[0x1] - entry[0x0] + entry[0x3]);
                    System.arraycopy(lengthBytes, 0, this.code, entry[0x2], 0x2);
                }

            }

        }

        // The queued names go after the formula bytes.
        if ((this.extraBuffer != null) && (this.extraBuffer.size() > 0)) {
            byte[] grown = new byte[this.code.length + this.extraBuffer.size()];
            System.arraycopy(this.code, 0, grown, 0, this.code.length);
            System.arraycopy(this.extraBuffer.buffer, 0, grown, this.code.length, this.extraBuffer.size());
            this.code = grown;
            // Only the single-mode form with a leading length field also records the size. The int
            // at 0 gives a section offset, and the int 4 bytes past that offset grows by the
            // appended size.
            if ((!this.context.target.isSingleMode()) || (this.endOffset != -1)) {
                return this.code;
            }

            int sectionOffset = ByteCodec.readInt(this.code, 0);
            byte[] sizeBytes = ByteCodec.toBytes(ByteCodec.readInt(this.code, sectionOffset + 4) + this.extraBuffer.size());
            System.arraycopy(sizeBytes, 0, this.code, sectionOffset + 4, 0x4);
        }

        return this.code;
    }

    /**
     * Rewrites a token holding a link index at +1 and a 1-based item index at +3; a skipped
     * context leaves it unchanged. For a link on the source's own book tab, an item that already
     * exists in the target keeps its match. In mode 3 the link is then remapped through mapIndex.
     * For a link whose first sheet is 0xfffe, the target's own-book link is found or added. A miss
     * with fail-on-miss fails the copy. Other cases remap the link with remapConstant and the item
     * through mapRef.
     */
    private static void rewriteInvoke(byte[] buffer, int offset, CopyContext copyCtx) {
        Workbook3 sourceWb = copyCtx.source.getSheets();
        Workbook3 destWb = copyCtx.target.getSheets();
        int itemIdx = (ByteCodec.readUnsignedShort(buffer, offset + 3) & 0xffff) - 1;
        int linkIdx = ByteCodec.readUnsignedShort(buffer, offset + 1) & 0xffff;
        ReferenceTableEntry linkRef = sourceWb.getLinkTable().getAddress(linkIdx);
        if (copyCtx.isSkipped()) {
            return;
        } else if (sourceWb.getLinkTable().getSheetTab(linkIdx) == sourceWb.getOwnBookIndex()) {
            if (copyCtx.mode == 0x3) {
                int existing = copyCtx.findExisting(itemIdx);
                if (existing >= 0) {
                    byte[] itemBytes = ByteCodec.toBytes(existing + 1);
                    System.arraycopy(itemBytes, 0, buffer, offset + 3, 0x2);
                    byte[] linkBytes = ByteCodec.toBytes(copyCtx.mapIndex(linkIdx));
                    System.arraycopy(linkBytes, 0, buffer, offset + 1, 0x2);
                    return;
                } else if (copyCtx.isFailOnMiss()) {
                    copyCtx.ok = false;
                    return;
                }
            } else if ((linkRef.firstSheet & 0xffff) == 0xfffe) {
                int existing = copyCtx.findExisting(itemIdx);
                if (existing >= 0) {
                    byte[] itemBytes = ByteCodec.toBytes(existing + 1);
                    System.arraycopy(itemBytes, 0, buffer, offset + 3, 0x2);
                    byte[] linkBytes = ByteCodec.toBytes(destWb.getLinkTable().findOrAddLink(destWb.getOwnBookIndex(), true));
                    System.arraycopy(linkBytes, 0, buffer, offset + 1, 0x2);
                    return;
                } else if (copyCtx.isFailOnMiss()) {
                    copyCtx.ok = false;
                    return;
                }

            }

        }

        remapConstant(buffer, offset, copyCtx);
        byte[] itemBytes = ByteCodec.toBytes(copyCtx.mapRef(linkIdx, itemIdx) + 1);
        System.arraycopy(itemBytes, 0, buffer, offset + 3, 0x2);
    }


    /** The formula bytes rewritten for a copy (transformCode). */
    static byte[] copyFormula(byte[] code, int offset, int endOffset, int limit, CopyContext ctx) {
        return transformCode(code, offset, endOffset, limit, ctx);
    }
}
