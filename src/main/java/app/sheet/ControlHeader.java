/*
 * Builds a type 510 record for a layer. Byte 0 holds flags (2 visible, 4 enabled), bytes 2 to 5
 * hold the content count, and bytes from 6 on hold either the name or four 0xFF bytes when the
 * layer has no name.
 */
package app.sheet;

import app.sheet.MathUtil;

class ControlHeader extends BinaryRecordBase {
    ControlHeader(LayerNode layer) throws java.lang.Exception {
        super.type = 510;

        int nameLength = 0;

        if (layer.getName() != null) {
            nameLength = layer.getName().length();
        }

        // A name of n characters gives 10 + 2n bytes. With no name this is 10 bytes, leaving room
        // for the four-byte marker at offsets 6 to 9. Byte 1 stays zero.
        super.data = new byte[4 + nameLength * 2 + 6];
        byte[] noName = {(byte) -1, (byte) -1, (byte) -1, (byte) -1};
        byte flags = 0;

        if (layer.isVisible()) {
            flags = (byte) (flags | 2);
        }

        if (layer.isEnabled()) {
            flags = (byte) (flags | 4);
        }

        super.data[0] = flags;
        byte[] v = MathUtil.toBytes(layer.getContent().getCount());
        System.arraycopy(v, 0, super.data, 2, 4);

        if (layer.getName() != null) {
            ByteUtil.writeString(super.data, 6, layer.getName());
        } else {
            System.arraycopy(noName, 0, super.data, 6, 4);
        }
    }
}
