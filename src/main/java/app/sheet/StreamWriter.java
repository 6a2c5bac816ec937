/*
 * Encodes each string with the default encoding and writes it, flushing at once, to the wrapped
 * ReadSource.
 */
package app.sheet;

class StreamWriter {
    String text = "";

    ReadSource out;

    StreamWriter(ReadSource out) {
        this.out = out;
    }

    void write(String s) throws Exception {
        byte[] result = Encodings.defaultEncoding().encode(s);
        out.write(result, 0, result.length);
        out.flush();
    }
}
