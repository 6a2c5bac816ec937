package app.sheet;

/**
 * Reads the value of a rich-text cell record (62) of the binary sheet stream: the text as the
 * plain string cell has it (a 4-byte length, then UTF-16 characters), then, when bytes follow, a
 * 4-byte count of formatting runs and the runs, 4 bytes each (first character, font index),
 * which the RunTable keeps as its run data.
 */
class ElementFactory {

    static RunTable execute(byte[] data, int offset, NodeOptions source) {
        int length = ByteUtil.readInt(data, offset);
        String text = ByteUtil.readString(data, offset);
        int pos = offset + 4 + (length == -1 ? 0 : length * 2);
        byte[] runs = null;
        if (pos + 4 <= data.length) {
            int count = ByteUtil.readInt(data, pos);
            pos += 4;
            if (count > 0 && pos + count * 4 <= data.length) {
                runs = new byte[count * 4];
                System.arraycopy(data, pos, runs, 0, runs.length);
            }
        }
        return new RunTable(text == null ? "" : text, runs);
    }
}
