/*
 * Builds a record of type 361 sized two bytes per formula character plus four, filled by
 * ByteUtil.writeString.
 */
package app.sheet;

class CharsRecord extends BinaryRecordBase {

    CharsRecord(FormulaToken3 chars) throws Exception {
        type = 361;
        data = new byte[chars.getFormula().length() * 2 + 4];
        ByteUtil.writeString(data, 0, chars.getFormula());
    }
}
