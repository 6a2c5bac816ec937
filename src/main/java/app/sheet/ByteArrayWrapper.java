package app.sheet;

/**
 * A byte array handed on as one value (the 16 bytes of a class id).
 */
final class ByteArrayWrapper {
    private final byte[] bytes;

    ByteArrayWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    byte[] getBytes() {
        return bytes;
    }
}
