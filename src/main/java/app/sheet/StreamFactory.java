/*
 * Builds text readers, text writers and file streams over zip archive entries, raw sources or file
 * paths. The archive helpers look the entry up by name and return null when it is absent instead
 * of throwing. The other methods only wrap their argument in a new stream or writer and set its
 * read-only or auto-flush mode.
 */
package app.sheet;

import app.sheet.WriterOptions;
import app.sheet.ZipArchive;
import app.sheet.ZipEntry;
import app.sheet.ZipOutput;

public class StreamFactory {
    public static TextStream openStream(ZipArchive zipFile, String entryName) throws Exception {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry != null) {
            ReadSource inputStream = zipFile.openEntry(entry);

            TextStream stream = new TextStream(inputStream);
            // Streams from this method are always read-only; openStreamWithMode lets the caller
            // choose.
            stream.setReadOnly(true);

            return stream;
        } else {
            return null;
        }
    }

    public static TextStream openStreamWithMode(ZipArchive zipFile, String entryName, boolean readOnly) throws Exception {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry != null) {
            ReadSource inputStream = zipFile.openEntry(entry);

            TextStream stream = new TextStream(inputStream);
            stream.setReadOnly(readOnly);

            return stream;
        } else {
            return null;
        }
    }

    public static TextStream createStream(String path, boolean readWrite) throws Exception {
        return new TextStream(path, readWrite);
    }

    public static TextStream wrapStream(ReadSource inputStream) throws Exception {
        return new TextStream(inputStream);
    }

    public static TextWriter createWriter(String entryName, ZipOutput zipFile, boolean autoFlush) throws Exception {
        ZipEntry entry = zipFile.createEntry(entryName);
        // Stamps the new entry with the current time; the writer is then built on the archive
        // itself, not on the entry.
        entry.setTime(DateValue.now());

        // wrapWriter passes the same WriterOptions(false); only createLineWriter takes an explicit
        // encoding instead.
        TextWriter writer = new TextWriter(zipFile, new WriterOptions(false));
        writer.setAutoFlush(autoFlush);

        return writer;
    }

    public static TextWriter createLineWriter(ReadSource outputStream, Encodings encodingType) throws Exception {
        TextWriter writer = new TextWriter(outputStream, encodingType);
        // The CRLF goes through the inner writer first, so it comes before anything written
        // through the returned wrapper.
        writer.write("\r\n");
        return new TextWriter(writer);
    }

    public static TextWriter wrapWriter(ReadSource outputStream, boolean autoFlush) throws Exception {
        TextWriter writer = new TextWriter(outputStream, new WriterOptions(false));
        writer.setAutoFlush(autoFlush);

        return writer;
    }

    public static TextStream wrapStreamWithCodec(ReadSource inputStream, Encodings encodingType) throws Exception {
        return new TextStream(inputStream, encodingType);
    }

    /**
     * Opens a file by path. mode: 1 create new, 2 create (truncate), 3 open existing, 4 open or
     * create, 6 append; access: 1 read, 2 write, 3 both; share is ignored on this platform.
     */
    public static FileStream open(String path, int mode, int access, int share) throws Exception {
        return new FileStream(path, mode, access);
    }

    /**
     * Creates the file, or empties it when it exists, for reading and writing.
     */
    public static FileStream create(String path) throws Exception {
        // Same as open(path, 2, 3, share) for any share value.
        return new FileStream(path, 2, 3);
    }
}
