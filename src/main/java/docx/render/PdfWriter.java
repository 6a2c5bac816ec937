/*
 * Writes PDF file syntax to a stream, counting every byte so that beginObject can record where
 * each object starts, keyed by its object number. Callers write the header, then each object
 * (beginObject, a dictionary or stream body, endObject), and finally call close once, which builds
 * the cross-reference table from the recorded offsets, adds the trailer and flushes. Offsets count
 * from construction, so the writer must receive the file from its first byte.
 */
package docx.render;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes PDF syntax to a stream and remembers where each object begins, for the
 * cross-reference table that close writes with the trailer.
 */
public class PdfWriter {
    private final OutputStream out;
    private long offset;
    /**
     * Indexed by object number; slot 0 stays unused because the table's entry 0 is written as the
     * fixed free entry.
     */
    private long[] offsets = new long[64];

    public PdfWriter(OutputStream out) {
        this.out = out;
    }

    public long getOffset() {
        return this.offset;
    }

    public void write(String text) throws IOException {
        // Latin-1 turns each char into exactly one byte, so the offset advances by the text's
        // length.
        write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public void write(byte[] data) throws IOException {
        this.out.write(data);
        this.offset += data.length;
    }

    public void writeHeader() throws IOException {
        write("%PDF-1.4\n");
        write(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
    }

    public void beginObject(PdfObject object) throws IOException {
        int n = object.getObjectNumber();
        if (n >= this.offsets.length) {
            // Example: with 64 slots and object 200, the array grows to max(201, 128) = 201 slots.
            long[] grown = new long[Math.max(n + 1, this.offsets.length * 2)];
            System.arraycopy(this.offsets, 0, grown, 0, this.offsets.length);
            this.offsets = grown;
        }
        // The offset is stored before the "n g obj" line is written, so it points at the object
        // number, where the table expects it.
        this.offsets[n] = this.offset;
        write(n + " " + object.getGeneration() + " obj\n");
    }

    public void endObject() throws IOException {
        write("endobj\n");
    }

    public void beginDictionary() throws IOException {
        write("<<\n");
    }

    public void endDictionary() throws IOException {
        write(">>\n");
    }

    public void writeEntry(String key, String value) throws IOException {
        write(key + " " + value + "\n");
    }

    /** A stream object's body: its dictionary, with /Length, then the bytes. */
    public void writeStream(String dictionaryEntries, byte[] data) throws IOException {
        // /Length counts only the data bytes, not the newlines around them.
        write("<<\n" + dictionaryEntries + "/Length " + data.length + "\n>>\nstream\n");
        write(data);
        write("\nendstream\n");
    }

    /** The cross-reference table for objects 1..count and the trailer naming the root and info. */
    public void close(int count, PdfObject root, PdfObject info) throws IOException {
        // Taken before the table is written, so startxref points at the "xref" keyword.
        long xref = this.offset;
        StringBuilder sb = new StringBuilder();
        sb.append("xref\n0 ").append(count + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= count; ++i) {
            // Objects that were never begun keep offset 0 and are listed as free.
            long at = i < this.offsets.length ? this.offsets[i] : 0;
            String num = Long.toString(at);
            // Pads the offset to ten digits, so 1234 becomes 0000001234.
            for (int k = num.length(); k < 10; ++k)
                sb.append('0');
            sb.append(num).append(at == 0 ? " 00000 f \n" : " 00000 n \n");
        }
        sb.append("trailer\n<<\n/Size ").append(count + 1).append("\n/Root ").append(root.getReference()).append('\n');
        if (info != null)
            sb.append("/Info ").append(info.getReference()).append('\n');
        sb.append(">>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(sb.toString());
        this.out.flush();
    }

    /** A PDF string literal, with (, ) and \ escaped and the text in Latin-1 (WinAnsi). */
    public static String literal(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('(');
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // Parentheses and backslashes are escaped so they cannot end or alter the literal
            // early.
            if (c == '(' || c == ')' || c == '\\')
                sb.append('\\').append(c);
            else if (c == '\n')
                sb.append("\\n");
            else if (c == '\r')
                sb.append("\\r");
            else
                sb.append(c);
        }
        return sb.append(')').toString();
    }
}
