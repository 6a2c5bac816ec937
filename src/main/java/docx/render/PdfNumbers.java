package docx.render;

import java.util.Locale;

/** Numbers as PDF content streams take them: whole numbers bare, others with at most 4 decimals. */
public final class PdfNumbers {
    private PdfNumbers() {
    }

    public static String format(float v) {
        if (Float.isNaN(v) || Float.isInfinite(v))
            return "0";
        if (v == Math.rint(v) && Math.abs(v) < 1e9)
            return Long.toString((long) v);
        String s = String.format(Locale.ROOT, "%.4f", v);
        int end = s.length();
        while (s.charAt(end - 1) == '0')
            --end;
        if (s.charAt(end - 1) == '.')
            --end;
        return s.substring(0, end);
    }

    /** Appends the numbers as a PDF array, as "[0 0 30 15]". */
    public static void appendArray(float[] values, StringBuilder out) {
        out.append('[');
        for (int i = 0; i < values.length; i++)
            out.append(i == 0 ? "" : " ").append(format(values[i]));
        out.append(']');
    }
}
