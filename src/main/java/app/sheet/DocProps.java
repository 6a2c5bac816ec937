package app.sheet;

/**
 * The parts of a workbook's document properties the file header record writes: the version, two
 * stored blobs and the name.
 */
class DocProps {
    int version;
    byte[] firstData = new byte[0];
    byte[] secondData = new byte[0];
    String name = "";
}
