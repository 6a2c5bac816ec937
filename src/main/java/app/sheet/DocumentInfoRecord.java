/*
 * Builds a record of type 1068 holding a key and a value string. Its data is sized at two bytes
 * per character plus 12, and a null key adds nothing.
 */
package app.sheet;

class DocumentInfoRecord extends BinaryRecordBase {

    DocumentInfoRecord(NamePair p)
        throws Exception
    {
        type = 1068;
        data = new byte[(p.keyName == null ? 0 : p.keyName.length() * 2) + 8 + 4 + (2 * p.valueName.length())];
        int cbKey = ByteUtil.putString(data, 4, p.keyName);
        ByteUtil.putString(data, cbKey, p.valueName);
    }
}
