package app.sheet;

/**
 * The 24 preset shade tables of the binary drawing format, in StrokeTableCodec's layout (a 6-byte
 * header, then 8 bytes a stop). Their colours and stops are product data that this tree does not
 * hold, so each preset is absent: null, as StrokeTableCodec.getTableBytes gives for a preset it
 * does not know.
 */
class Stables {
    private static byte[] absent() {
        return null;
    }

    static byte[] table0() {
        return absent();
    }

    static byte[] table1() {
        return absent();
    }

    static byte[] table2() {
        return absent();
    }

    static byte[] table3() {
        return absent();
    }

    static byte[] table4() {
        return absent();
    }

    static byte[] table5() {
        return absent();
    }

    static byte[] table6() {
        return absent();
    }

    static byte[] table7() {
        return absent();
    }

    static byte[] table8() {
        return absent();
    }

    static byte[] table9() {
        return absent();
    }

    static byte[] table10() {
        return absent();
    }

    static byte[] table11() {
        return absent();
    }

    static byte[] table12() {
        return absent();
    }

    static byte[] table13() {
        return absent();
    }

    static byte[] table14() {
        return absent();
    }

    static byte[] table15() {
        return absent();
    }

    static byte[] table16() {
        return absent();
    }

    static byte[] table17() {
        return absent();
    }

    static byte[] table18() {
        return absent();
    }

    static byte[] table19() {
        return absent();
    }

    static byte[] table20() {
        return absent();
    }

    static byte[] table21() {
        return absent();
    }

    static byte[] table22() {
        return absent();
    }

    static byte[] table23() {
        return absent();
    }
}
