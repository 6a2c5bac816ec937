/*
 * Reads a PDF's raw bytes and finds, in file order, each page object's MediaBox width and height.
 * Each stream with a /Length is inflated, and the strings shown with Tj are added to text, one per
 * line.
 */
package com.fenrenia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

/** Reads back what a PDF holds: each page's size and the text shown on it. */
final class PdfPages {
    final List<int[]> sizes = new ArrayList<>();
    final StringBuilder text = new StringBuilder();

    PdfPages(File pdf) throws Exception {
        byte[] data = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one char, so match positions in s are also byte offsets
        // into data.
        String s = new String(data, StandardCharsets.ISO_8859_1);
        Matcher box = Pattern.compile("/Type /Page .*?/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(s);
        while (box.find()) sizes.add(new int[] {Integer.parseInt(box.group(1)), Integer.parseInt(box.group(2))});
        Matcher streams = Pattern.compile("/Length (\\d+) >>\nstream\n").matcher(s);
        while (streams.find()) {
            int start = streams.end(), len = Integer.parseInt(streams.group(1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Every matched stream is treated as zlib data and inflated in full as it is written.
            try (InflaterOutputStream inf = new InflaterOutputStream(out)) {
                inf.write(data, start, len);
            }
            Matcher tj = Pattern.compile("\\((.*?)\\) Tj").matcher(out.toString(StandardCharsets.ISO_8859_1));
            while (tj.find()) text.append(tj.group(1)).append('\n');
        }
    }
}
