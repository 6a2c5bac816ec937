/*
 * Reads one face of a TrueType font or collection from bytes held in memory, and answers
 * code-point-to-glyph lookups, advances, face metrics and glyph subsets. The constructor indexes
 * the table directory into tables and then picks one Unicode cmap subtable; glyphId later uses
 * that subtable's offset and format. The other readers look their table up by tag and read
 * big-endian fields at fixed offsets in it. open caches readers per path and face index behind
 * soft references, so a reader the collector has dropped is read again from the file on the next
 * call. subset closes the kept glyph set over composite parts and rebuilds glyf and loca, and
 * write packs the tables into a new sfnt file.
 */
package docx.render;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One face of a TrueType file or collection, read whole: its character map (cmap formats 4 and
 * 12), glyph advances (hmtx), metrics (head, hhea, OS/2) and, for embedding, a subset of the face
 * that keeps the glyph numbers and only the outlines of the glyphs asked for.
 */
public class TrueTypeReader {
    /**
     * Keyed by path and face index, and only touched inside the synchronized open.
     */
    private static final HashMap<String, SoftReference<TrueTypeReader>> CACHE = new HashMap<>();

    private final byte[] data;
    /**
     * Maps each tag to {offset from file start, length}.
     */
    private final TreeMap<String, int[]> tables = new TreeMap<>();
    /**
     * Start of the chosen cmap subtable. It stays -1 while the face has no Unicode subtable of
     * format 4 or 12, and then glyphId answers 0.
     */
    private int cmapAt = -1;
    private int cmapFormat;

    private TrueTypeReader(byte[] data, int index) throws Exception {
        this.data = data;
        int at = 0;
        // A collection keeps one four-byte directory offset per face from byte 12 on; a single
        // font has its directory at byte 0.
        if (u32(0) == 0x74746366) // 'ttcf'
            at = (int) u32(12 + 4 * index);
        // numTables sits four bytes into the directory, and the 16-byte table records (tag,
        // checksum, offset, length) begin after its 12-byte header.
        int count = u16(at + 4);
        for (int i = 0; i < count; i++) {
            int entry = at + 12 + 16 * i;
            // ISO-8859-1 turns each byte into one char, so tags such as "OS/2" and "cvt " keep all
            // four characters, including the trailing space.
            String tag = new String(data, entry, 4, "ISO-8859-1");
            tables.put(tag, new int[]{(int) u32(entry + 8), (int) u32(entry + 12)});
        }
        // Runs after the table map is filled, since it needs the cmap offset from it.
        findCmap();
    }

    /** The face at index of the file at path, read once and kept while memory allows. */
    public static synchronized TrueTypeReader open(String path, int index) throws Exception {
        String key = path + "#" + index;
        SoftReference<TrueTypeReader> ref = CACHE.get(key);
        TrueTypeReader reader = ref == null ? null : ref.get();
        if (reader == null) {
            File file = new File(path);
            byte[] bytes = new byte[(int) file.length()];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.readFully(bytes);
            }
            reader = new TrueTypeReader(bytes, index);
            CACHE.put(key, new SoftReference<>(reader));
        }
        return reader;
    }

    private int u16(int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    private short s16(int at) {
        return (short) u16(at);
    }

    private long u32(int at) {
        return ((long) u16(at) << 16) | u16(at + 2);
    }

    private int table(String tag) {
        int[] t = tables.get(tag);
        return t == null ? -1 : t[0];
    }

    /** Whether the outlines are TrueType (glyf) ones, which a PDF embeds as FontFile2. */
    public boolean hasOutlines() {
        return tables.containsKey("glyf") && tables.containsKey("loca") && tables.containsKey("hmtx");
    }

    /** The Unicode subtable: full repertoire (format 12) first, else the BMP one (format 4). */
    private void findCmap() {
        int cmap = table("cmap");
        if (cmap < 0)
            return;
        int count = u16(cmap + 2);
        for (int i = 0; i < count; i++) {
            int platform = u16(cmap + 4 + 8 * i);
            int encoding = u16(cmap + 6 + 8 * i);
            int at = cmap + (int) u32(cmap + 8 + 8 * i);
            int format = u16(at);
            // Platform 0 is Unicode; on platform 3, encoding 1 is the BMP and encoding 10 the full
            // repertoire.
            boolean unicode = platform == 0 || platform == 3 && (encoding == 1 || encoding == 10);
            if (!unicode || format != 4 && format != 12)
                continue;
            // The first match is kept unless a format 12 comes after a format 4. For example,
            // records (3,1,format 4) then (3,10,format 12) end with format 12, and the opposite
            // order keeps format 12 as well.
            if (cmapAt < 0 || format == 12 && cmapFormat == 4) {
                cmapAt = at;
                cmapFormat = format;
            }
        }
    }

    /** The glyph that draws the code point, 0 (.notdef) when the face has none. */
    public int glyphId(int codePoint) {
        if (cmapAt < 0)
            return 0;
        if (cmapFormat == 12) {
            // Groups of 12 bytes (first code, last code, first glyph) follow the 16-byte header
            // and are searched in turn. For example, a group 0x41–0x5A starting at glyph 36 maps
            // 0x43 to 38.
            long groups = u32(cmapAt + 12);
            for (int i = 0; i < groups; i++) {
                int g = cmapAt + 16 + 12 * i;
                long start = u32(g);
                long end = u32(g + 4);
                if (codePoint >= start && codePoint <= end)
                    return (int) (u32(g + 8) + codePoint - start);
            }
            return 0;
        }
        if (codePoint > 0xFFFF)
            return 0;
        // The header stores the segment count doubled. The four arrays follow it, with a two-byte
        // pad between the end codes and the start codes.
        int segments = u16(cmapAt + 6) / 2;
        int ends = cmapAt + 14;
        int starts = ends + 2 * segments + 2;
        int deltas = starts + 2 * segments;
        int offsets = deltas + 2 * segments;
        // Segments are ordered by end code, so the first one whose end is not below the code point
        // is the only one that can hold it. A start above the code point means the code point
        // falls in a gap.
        for (int i = 0; i < segments; i++) {
            if (codePoint > u16(ends + 2 * i))
                continue;
            int start = u16(starts + 2 * i);
            if (codePoint < start)
                return 0;
            int offset = u16(offsets + 2 * i);
            int delta = s16(deltas + 2 * i);
            // With no range offset, the glyph is the code point plus delta modulo 65536; for
            // example, 0x41 with delta −29 gives 36.
            if (offset == 0)
                return (codePoint + delta) & 0xFFFF;
            // The range offset counts from its own slot, so the glyph id is read at that slot plus
            // the offset plus two bytes per code past the segment start. A 0 there means unmapped
            // and skips the delta.
            int glyph = u16(offsets + 2 * i + offset + 2 * (codePoint - start));
            return glyph == 0 ? 0 : (glyph + delta) & 0xFFFF;
        }
        return 0;
    }

    public int getUnitsPerEm() {
        return u16(table("head") + 18);
    }

    public int getNumGlyphs() {
        return u16(table("maxp") + 4);
    }

    /** The glyph's advance width in font units. */
    public int getAdvance(int glyph) {
        // Glyphs at or beyond numberOfHMetrics reuse the last four-byte hmtx entry; for example,
        // with 100 metrics, glyph 150 reads entry 99.
        int metrics = u16(table("hhea") + 34);
        return u16(table("hmtx") + 4 * Math.min(glyph, metrics - 1));
    }

    /** xMin, yMin, xMax, yMax of all glyphs, in font units. */
    public int[] getBoundingBox() {
        int head = table("head");
        return new int[]{s16(head + 36), s16(head + 38), s16(head + 40), s16(head + 42)};
    }

    public int getAscent() {
        return s16(table("hhea") + 4);
    }

    public int getDescent() {
        return s16(table("hhea") + 6);
    }

    /** The height of capitals (OS/2 version 2 on), else the ascent. */
    public int getCapHeight() {
        int os2 = table("OS/2");
        return os2 >= 0 && u16(os2) >= 2 ? s16(os2 + 88) : getAscent();
    }

    private int glyphStart(int glyph) {
        int loca = table("loca");
        // indexToLocFormat 0 means short loca entries holding half the byte offset, so 0x0010 is
        // byte 32; otherwise the entries are four-byte offsets.
        return u16(table("head") + 50) == 0 ? 2 * u16(loca + 2 * glyph) : (int) u32(loca + 4 * glyph);
    }

    /**
     * A font file holding this face with the glyph numbers kept: the glyphs asked for, the glyphs
     * their composites are made of and .notdef keep their outlines, every other glyph is empty.
     */
    public byte[] subset(Set<Integer> glyphs) throws Exception {
        int glyf = table("glyf");
        int numGlyphs = getNumGlyphs();
        TreeSet<Integer> keep = new TreeSet<>(glyphs);
        keep.add(0);
        // Work list of glyphs still to be checked for components. A component enters it only when
        // keep.add reports it as new, so each glyph is examined at most once and composite cycles
        // end.
        TreeSet<Integer> todo = new TreeSet<>(keep);
        while (!todo.isEmpty()) {
            int glyph = todo.pollFirst();
            if (glyph >= numGlyphs)
                continue;
            int at = glyf + glyphStart(glyph);
            // Empty glyphs (the next loca offset is not after this one) and simple glyphs (a
            // non-negative contour count) have no components.
            if (glyphStart(glyph + 1) <= glyphStart(glyph) || s16(at) >= 0)
                continue;
            // a composite glyph: its components follow the header of ten bytes
            int p = at + 10;
            int flags;
            // Component records repeat while the previous record's flags have bit 0x20 set.
            do {
                flags = u16(p);
                int component = u16(p + 2);
                if (keep.add(component))
                    todo.add(component);
                // Flag 1 makes both arguments words (4 bytes) instead of bytes (2). After them,
                // flag 8 adds one scale, 0x40 separate x and y scales, and 0x80 a two-by-two
                // matrix.
                p += 4 + ((flags & 1) != 0 ? 4 : 2);
                if ((flags & 8) != 0)
                    p += 2;
                else if ((flags & 0x40) != 0)
                    p += 4;
                else if ((flags & 0x80) != 0)
                    p += 8;
            } while ((flags & 0x20) != 0);
        }
        ByteArrayOutputStream outlines = new ByteArrayOutputStream();
        byte[] loca = new byte[4 * (numGlyphs + 1)];
        // Every glyph keeps its number: a dropped glyph gets the same offset as the next one, and
        // so has zero length.
        for (int glyph = 0; glyph < numGlyphs; glyph++) {
            putU32(loca, 4 * glyph, outlines.size());
            if (keep.contains(glyph)) {
                int start = glyphStart(glyph);
                int length = glyphStart(glyph + 1) - start;
                if (length > 0) {
                    outlines.write(data, glyf + start, length);
                    // Each copied outline is padded to a four-byte boundary.
                    while (outlines.size() % 4 != 0)
                        outlines.write(0);
                }
            }
        }
        putU32(loca, 4 * numGlyphs, outlines.size());
        TreeMap<String, byte[]> out = new TreeMap<>();
        // These tables are copied byte for byte when present; loca and glyf are replaced by the
        // rebuilt ones.
        for (String tag : new String[]{"head", "hhea", "maxp", "hmtx", "cvt ", "fpgm", "prep", "OS/2"}) {
            int[] t = tables.get(tag);
            if (t != null) {
                byte[] bytes = new byte[t[1]];
                System.arraycopy(data, t[0], bytes, 0, t[1]);
                out.put(tag, bytes);
            }
        }
        byte[] head = out.get("head");
        // head is a copy, so zeroing checkSumAdjustment and changing the loca format leave data
        // untouched.
        putU32(head, 8, 0); // checkSumAdjustment
        // indexToLocFormat becomes 1 because loca was written with four-byte offsets.
        head[50] = 0;
        head[51] = 1; // long loca offsets
        out.put("loca", loca);
        out.put("glyf", outlines.toByteArray());
        return write(out);
    }

    private static void putU32(byte[] b, int at, long v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static long checksum(byte[] b) {
        long sum = 0;
        // Sums big-endian 32-bit words modulo 2^32, padding the last word with zeros; for example,
        // bytes 00 00 00 01 02 give 1 + 0x02000000.
        for (int i = 0; i < b.length; i += 4) {
            long word = 0;
            for (int k = 0; k < 4; k++)
                word = (word << 8) | (i + k < b.length ? b[i + k] & 0xFF : 0);
            sum += word;
        }
        return sum & 0xFFFFFFFFL;
    }

    /** An sfnt file of the tables, in tag order, each on a four-byte boundary. */
    private static byte[] write(TreeMap<String, byte[]> tables) throws Exception {
        int count = tables.size();
        int power = 1, log = 0;
        // searchRange, entrySelector and rangeShift come from the largest power of two not above
        // the count; ten tables give power 8, log 3, searchRange 128 and rangeShift 32.
        while (power * 2 <= count) {
            power *= 2;
            log++;
        }
        byte[] header = new byte[12 + 16 * count];
        putU32(header, 0, 0x00010000);
        header[4] = (byte) (count >> 8);
        header[5] = (byte) count;
        header[6] = (byte) ((power * 16) >> 8);
        header[7] = (byte) (power * 16);
        header[9] = (byte) log;
        header[10] = (byte) ((count * 16 - power * 16) >> 8);
        header[11] = (byte) (count * 16 - power * 16);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int i = 0;
        // TreeMap iteration yields the tags in sorted order, so uppercase tags such as "OS/2" come
        // before lowercase ones.
        for (String tag : tables.keySet()) {
            byte[] bytes = tables.get(tag);
            int entry = 12 + 16 * i++;
            System.arraycopy(tag.getBytes("ISO-8859-1"), 0, header, entry, 4);
            putU32(header, entry + 4, checksum(bytes));
            // Offsets count from the start of the file, which begins with the header of 12 +
            // 16·count bytes; the recorded length leaves out the padding.
            putU32(header, entry + 8, header.length + body.size());
            putU32(header, entry + 12, bytes.length);
            body.write(bytes);
            while (body.size() % 4 != 0)
                body.write(0);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(header);
        body.writeTo(file);
        return file.toByteArray();
    }
}
