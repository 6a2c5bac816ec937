/*
 * Keeps a list of byte-array records and stores a flag value in the first record whose first two
 * bytes are 0x00 0x02. getFlags reads it from offset 2, or returns 16641 when there is no such
 * record. setFlags rewrites that record in place, or inserts a new one before the last 0x00 0xFF
 * record, or appends the new record plus a 0x00 0xFF record. setBit8 and isFlagSet work on bit
 * 0x100: the default 16641 already has it set, and clearing it stores 16385. Each record needs at
 * least two bytes.
 */
package app.sheet;

import java.util.Iterator;

class FlagRecordList extends ListBase {


    public byte[] getRecord(int idx) {
        return (byte[])items.get(idx);
    }

    @Override
    public Object get(int idx) {
        return getRecord(idx);
    }

    long getFlags() {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            byte[] rec = (byte[])iterator.next();
            if (rec[0] == 0x0 && rec[1] == 0x02) {
                return ByteCodec.readLong(rec, 2);
            }
        }
        return 16641L;
    }

    void setFlags(long flags) {
        int last255Index = -1;
        for (int i = 0; i < items.size(); i++) {
            byte[] rec = (byte[])items.get(i);
            if (rec[0] == 0x0) {
                if (rec[1] == 0x02) {
                    System.arraycopy(ByteCodec.longToBytes(flags), 0,
                            rec, 2, 4);
                    return;
                } else if ((rec[1] & 255) == 255) {
                    last255Index = i;
                }
            }
        }
        // A new 8-byte record of this form is built only when no 0x00 0x02 record exists; the flag
        // bytes at offsets 2-5 are then overwritten with the given value.
        byte[] rec = {0x0, 0x02, 1, 0x41, 0, 0, 0, 0};
        System.arraycopy(ByteCodec.longToBytes(flags), 0,
                rec, 2, 4);
        if (last255Index != -1) {
            items.add(last255Index, rec);
        } else {
            BlobBuffer.add(items, rec);
            // With no 0x00 0xFF record present, one is appended after the new flag record, so a
            // later setFlags call inserts before it.
            rec = new byte[]{0x0, (byte)0xff, 0, 0, 0, 0, 0, 0};
            BlobBuffer.add(items, rec);
        }
    }

    void setBit8(boolean value) {
        long flags = getFlags();
        if (value) {
            flags |= 0x100;
        } else {
            flags &= 0xFFFFFEFFL;
        }
        setFlags(flags);
    }

    void add(byte[] event) {
        BlobBuffer.add(items, event);
    }

    boolean isFlagSet() {
        return (getFlags() & 256) != 0;
    }
}
