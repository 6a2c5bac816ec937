/*
 * Packs an ItemInfo into the body of record type 502: the metadata count, read-only and hidden
 * bytes, then title, name and path written one after another from offset 10. The buffer is sized
 * up front from the three string lengths, and each writeString call returns the offset where the
 * next string starts.
 */
package app.sheet;

class LoginPacket extends BinaryRecordBase {
    LoginPacket(ItemInfo itemInfo) throws Exception {
        this.type = 502;
        int pathLength = 0;
        // each string takes two bytes per char plus a four-byte prefix
        int length = (itemInfo.title == null ? 0 : itemInfo.title.length() * 2) + 4 + 10;
        int length2 = (itemInfo.getName() == null ? 0 : itemInfo.getName().length() * 2) + 4;
        int total = length + length2;
        if (itemInfo.getPath() != null) {
            pathLength = itemInfo.getPath().length() * 2;
        }
        // Unlike title and name, the path's four-byte prefix is added here, so it is counted even
        // when the path is null.
        this.data = new byte[total + pathLength + 4];
        // Only the low two bytes of the count are kept.
        System.arraycopy(ByteCodec.encodeInt(itemInfo.getMetadata().getCount()), 0, this.data, 0, 2);
        this.data[2] = (byte) (itemInfo.isReadOnly() ? 1 : 0);
        this.data[6] = (byte) (itemInfo.isHidden() ? 1 : 0);
        int offset = ByteUtil.writeString(this.data, 10, itemInfo.title);
        int offset2 = ByteUtil.writeString(this.data, offset, itemInfo.getName());
        ByteUtil.writeString(this.data, offset2, itemInfo.getPath());
    }
}
