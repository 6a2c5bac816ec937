package app.sheet;

/**
 * The writer of one part of a zip package (parent): XmlElementNode.parse marks the part modified
 * in the package and writes the part's XML through it.
 */
class StreamAdapter extends StreamWriter {
    ZipArchive parent;

    StreamAdapter(ReadSource out, ZipArchive parent) {
        super(out);
        this.parent = parent;
    }
}
