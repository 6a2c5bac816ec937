/*
 * Builds a type-2116 record whose label string is written from byte 4, with the array sized as 8
 * plus 2 per character.
 */
package app.sheet;

class LabelRecord extends BinaryRecordBase {

    LabelRecord(NamedToken label) throws Exception {

        type = 2116;
        data = new byte[8 + label.label.length() * 2];

        ByteUtil.writeString(data, 4, label.label);

    }
}
