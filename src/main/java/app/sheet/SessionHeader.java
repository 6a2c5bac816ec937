package app.sheet;

import app.sheet.MathUtil;

class SessionHeader extends BinaryRecordBase {
    /**
     * 46 bytes: byte 0 is 13, plus bit 2 when compressed. Bytes 2–17 hold the identifier, and
     * 18–33 the alternate identifier or the identifier again. Bytes 34–37 hold code and 38–41 the
     * constant 2. Byte 42 holds flags (1 read-only, 2 shared), and 44–45 the first two bytes of
     * version. Bytes 1 and 43 stay zero. identifier needs at least 16 bytes or the copy throws.
     * The values are RevisionHeader's as RecordParser.parseHeaderBlock reads this layout back
     * (hasFlag, guid1, guid2, firstValue, flagA writable, flagB shared, thirdValue version).
     */
    SessionHeader(RevisionHeader document) {
        super.type = 398;

        byte[] v = new byte[46];
        super.data = v;

        super.data[0] = (byte) 13;

        if (document.hasFlag) {
            super.data[0] = (byte) (super.data[0] | 2);
        }

        System.arraycopy(document.guid1, 0, super.data, 2, 16);
        v = document.guid2;

        if (v != null) {
            System.arraycopy(v, 0, super.data, 18, 16);
        } else {
            System.arraycopy(document.guid1, 0, super.data, 18, 16);
        }

        v = MathUtil.toBytes(document.firstValue);
        System.arraycopy(v, 0, super.data, 34, 4);

        v = MathUtil.toBytes(2);
        System.arraycopy(v, 0, super.data, 38, 4);

        int flags = 0;

        if (!document.flagA) {
            flags |= 1;
        }

        if (document.flagB) {
            flags |= 2;
        }

        super.data[42] = (byte) flags;
        v = MathUtil.toBytes(document.thirdValue);
        System.arraycopy(v, 0, super.data, 44, 2);
    }
}
