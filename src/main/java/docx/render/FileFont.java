/*
 * Builds FontInstance records by walking a path and parsing just enough of each font file's binary
 * tables to learn family names and bold or italic flags. collect starts at the path with depth 0
 * and recurses through directories. Each matching file is opened read-only and handed to
 * readFaces, which splits a collection into faces. readFaces then calls readFace per face, and
 * readFace reads the table directory, the name table through readFamily and the head table's style
 * word. Every face keeps a FileFont for its own file plus its collection index.
 */
package docx.render;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

/**
 * Font faces from a path: a TrueType/OpenType file or collection (.ttf, .otf, .ttc), or a
 * directory searched with its subdirectories. Each face's family and style come from the file's
 * name table (family, id 1) and head table (macStyle: bit 0 bold, bit 1 italic).
 */
public class FileFont extends Font {
    private final String path;

    public FileFont(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    void collect(List<FontInstance> out) {
        collect(new File(path), out, 0);
    }

    private static void collect(File file, List<FontInstance> out, int depth) {
        if (file.isDirectory()) {
            // Directories 8 levels below the start are not listed, which bounds the recursion; a
            // null from listFiles also ends that branch.
            File[] children = depth < 8 ? file.listFiles() : null;
            if (children != null)
                for (File child : children)
                    collect(child, out, depth + 1);
            return;
        }
        // The extension is compared in lower case with the root locale, so FONT.TTF matches as
        // well.
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (!(name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc")))
            return;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readFaces(in, new FileFont(file.getPath()), out);
        } catch (Exception e) {
            // a file that cannot be read adds no face
        }
    }

    /** The faces of one file: one for a plain font, one per entry of a collection. */
    static void readFaces(RandomAccessFile in, FileFont source, List<FontInstance> out) throws Exception {
        in.seek(0);
        int tag = in.readInt();
        if (tag == 0x74746366) { // 'ttcf'
            // The version field is skipped; the face offsets that follow are unsigned 32-bit
            // values, hence the mask to long.
            in.readInt();
            int count = in.readInt();
            long[] offsets = new long[count];
            for (int i = 0; i < count; i++)
                offsets[i] = in.readInt() & 0xFFFFFFFFL;
            for (int i = 0; i < count; i++) {
                FontInstance face = readFace(in, offsets[i], source, i);
                // A face with no usable name is skipped, but later faces keep their own position i
                // as their index.
                if (face != null)
                    out.add(face);
            }
        } else {
            FontInstance face = readFace(in, 0, source, 0);
            if (face != null)
                out.add(face);
        }
    }

    private static FontInstance readFace(RandomAccessFile in, long offset, FileFont source, int index) throws Exception {
        // The table count sits after the 4-byte version tag. Each 16-byte directory record from
        // byte 12 gives the tag, a skipped checksum and the table's offset from the file start.
        in.seek(offset + 4);
        int tables = in.readUnsignedShort();
        long nameAt = -1;
        long headAt = -1;
        for (int i = 0; i < tables; i++) {
            in.seek(offset + 12 + i * 16L);
            int tag = in.readInt();
            in.readInt();
            long at = in.readInt() & 0xFFFFFFFFL;
            if (tag == 0x6E616D65) // 'name'
                nameAt = at;
            else if (tag == 0x68656164) // 'head'
                headAt = at;
        }
        if (nameAt < 0)
            return null;
        String family = readFamily(in, nameAt);
        if (family == null)
            return null;
        int style = 0;
        if (headAt >= 0) {
            in.seek(headAt + 44);
            int macStyle = in.readUnsignedShort();
            // The two bits map to the same flag values this code uses, so macStyle 3 yields style
            // 3 (bold italic).
            style = (macStyle & 1) != 0 ? 1 : 0;
            style |= (macStyle & 2) != 0 ? 2 : 0;
        }
        return new FontInstance(source, family, style, index);
    }

    /** The family name: Windows English (platform 3, language 0x409) first, else Macintosh Roman. */
    private static String readFamily(RandomAccessFile in, long nameAt) throws Exception {
        in.seek(nameAt);
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        int stringsAt = in.readUnsignedShort();
        String mac = null;
        String windows = null;
        for (int i = 0; i < count; i++) {
            in.seek(nameAt + 6 + i * 12L);
            int platform = in.readUnsignedShort();
            in.readUnsignedShort();
            int language = in.readUnsignedShort();
            int nameId = in.readUnsignedShort();
            int length = in.readUnsignedShort();
            int at = in.readUnsignedShort();
            if (nameId != 1)
                continue;
            byte[] bytes = new byte[length];
            in.seek(nameAt + stringsAt + at);
            in.readFully(bytes);
            // A Windows record replaces the current one only when none is set yet or its language
            // is 0x409, so 0x407 then 0x409 ends on 0x409, while 0x409 then 0x407 keeps 0x409. The
            // first Macintosh record is kept, decoded as ISO-8859-1.
            if (platform == 3 && (windows == null || language == 0x409))
                windows = new String(bytes, "UTF-16BE");
            else if (platform == 1 && mac == null)
                mac = new String(bytes, "ISO-8859-1");
        }
        return windows != null ? windows : mac;
    }
}
