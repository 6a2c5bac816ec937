/*
 * Record of type 551 whose data holds the text written by ByteUtil.writeString, sized four bytes
 * plus two per character.
 */
package app.sheet;

class StringPacket extends BinaryRecordBase
{
    StringPacket(String text) throws Exception
    {
        type = 551;
        data = new byte[(text.length() * 2) + 4];
        ByteUtil.writeString(data, 0, text);
    }
}
