/*
 * Wraps a formula's text in a record of type 0x241, two bytes per character plus four.
 */
package app.sheet;

class TextRecord2 extends BinaryRecordBase {

    TextRecord2(FormulaToken3 value) throws Exception {

        type = 0x241;

        String str = value.getFormula();

        data = new byte[4 + 2 * str.length()];

        ByteUtil.writeString(data, 0, str);
    }
}
