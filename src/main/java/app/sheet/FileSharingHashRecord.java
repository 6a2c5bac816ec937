/*
 * Builds the body of record type 676 from document properties. It holds a 4-byte version, byte 4
 * set to 1 when the document is enabled, and the creator name from offset 6. Two byte blocks
 * follow, each preceded by its 4-byte length, and then the properties' name. A null creator is
 * written as a fixed default name.
 */
package app.sheet;

class FileSharingHashRecord extends BinaryRecordBase
{
    FileSharingHashRecord(DocumentProps ds) throws Exception
    {
        super();
        type = 676;
        String creator = ds.creator == null ? "Acme" : ds.creator;
        int offset = 4;
        int size = offset + 2 + (creator.length() * 2) + 4;
        DocProps props = ds.getProperties();
        int extraSize = 4 + props.firstData.length + 4 + props.secondData.length + 4 + (props.name.length() * 2);
        // The buffer is sized up front from the creator and props lengths. Byte 5 is never written
        // and stays zero.
        data = new byte[size + extraSize];
        byte[] ver = ByteCodec.toBytes(props.version);
        System.arraycopy(ver, 0, data, 0, 4);
        if (ds.isEnabled())
        {
            data[4] = 1;
        }
        offset = 6;
        offset = ByteUtil.writeString(data, offset, creator);
        System.arraycopy(ByteCodec.toBytes(props.firstData.length), 0, data, offset, 4);
        offset += 4;
        System.arraycopy(props.firstData, 0, data, offset, props.firstData.length);
        offset += props.firstData.length;
        System.arraycopy(ByteCodec.toBytes(props.secondData.length), 0, data, offset, 4);
        offset += 4;
        System.arraycopy(props.secondData, 0, data, offset, props.secondData.length);
        offset += props.secondData.length;
        ByteUtil.writeString(data, offset, props.name);
    }
}
