package app.sheet;

/**
 * A view entry that carries only a 16-byte id after the shared node header (kind 0 in the views
 * list). The header kind read from the file tells its variant: 44 gives 1, anything else 0.
 * RevisionLogReader and BinaryAttributeParser read it, RevisionLogWriter.writeKey writes the id back.
 */
class GuidMarker extends BaseNode {
    int variant;
    byte[] guid;

    @Override
    public int getKind() {
        return 0;
    }
}
