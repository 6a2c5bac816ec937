package app.sheet;

/**
 * The codes the binary records give value types (cell value types: 1 number, 2 boolean, 4 text,
 * 5 formula, 6 integer; anything else 0), the inverse of BinaryAttributeParser.mapRecordKind.
 */
class ValueTypes {

    static int codeOf(int type) {
        switch (type) {
            case 6: return 1;
            case 1: return 2;
            case 4: return 3;
            case 2: return 4;
            case 5: return 5;
            default: return 0;
        }
    }

    static int encodeType(int type) {
        return codeOf(type);
    }
}
