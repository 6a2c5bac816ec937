package app.sheet;

/**
 * Layout helpers of the persisted ActiveX control streams: fields sit on their natural
 * alignment, property masks have one bit per property, and pictures are stored after the class
 * id of the standard picture object.
 */
class ControlFormat {
    /** {0BE35204-8F91-11CE-9DE3-00AA004BB851} in stored byte order. */
    static final byte[] pictureGuid = new Dimension("0be35204-8f91-11ce-9de3-00aa004bb851").toByteArray();

    /** Bytes to skip from offset to the next multiple of alignment: (6, 4) gives 2, (8, 4) gives 0. */
    static int paddingFor(int offset, int alignment) {
        return (alignment - offset % alignment) % alignment;
    }

    /** The mask bit of property index; indexes from 32 on fall into the second mask word. */
    static int maskBit(int index) {
        return 1 << (index & 31);
    }
}
