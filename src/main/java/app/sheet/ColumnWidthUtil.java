/*
 * Converts column widths between character units and pixels, using the workbook's default
 * character width and a shared padding. Below one character the conversion scales linearly; above
 * it, the padding is added or removed and the result is rounded, so toWidthChars and roundToUnits
 * roughly undo each other.
 */
package app.sheet;

class ColumnWidthUtil {

    /**
     * This field is static and not final, so changing it shifts every conversion in this class at
     * once.
     */
    static int padding = 5;

    static double toPixelsSmall(double width, Workbook3 workbook) {
        double d1, d2;
        int temp = workbook.getDefaultCharWidth();
        // Below one character the width scales by (padding + char)/char. For example, 0.5 with a
        // 7-pixel character gives 0.5×12/7 ≈ 0.857.
        if(width < 1.0D) {
            d1 = width * ((double)padding + temp);
            d2 = (double)temp;
        } else {
            return width + padding / (double)temp;
        }
        return d1 / d2;
    }

    static double toPixelsScaled(Sheet sheet, double pixels, Workbook3 workbook) {
        if (sheet.getDisplayMode() == 2) {
            // In display mode 2, the value is first divided by the sheet's first default column
            // width and rounded to a whole number.
            double charWidth = sheet.getDefaultColumnWidths()[0];
            int w = (int) (pixels/charWidth + 0.5);
            pixels = (double) w;
        }
        return roundToUnits(pixels, workbook);
    }

    static int maxDigitWidth(Workbook3 workBook) {
        // Computes 5/charWidth×256, truncated: 182 for a 7-pixel character.
        return (int)(5.0/((double) workBook.getDefaultCharWidth()) * 256.0);
    }

    static double roundToUnits(double pixels, Workbook3 workBook) {
        double d1, d2;
        int charWidth = workBook.getDefaultCharWidth();
        // Under padding plus one character, the result is a plain fraction. Otherwise the padding
        // is removed and the result is rounded to hundredths: 64 pixels at charWidth 7 gives
        // round(59×100/7)/100 = 8.43.
        if(pixels < padding + charWidth) {
            d1 = pixels * 1.0D; d2 = padding + charWidth;
        } else {
            d2 = 100.0D;
            d1 = (pixels - (double)padding)*100.0D/(double)charWidth;
            d1 = Math.floor(d1 + 0.5D);
        }
        return d1 / d2;
    }

    static int toWidthChars(double pixels, Workbook3 workBook) {
        int charWidth = workBook.getDefaultCharWidth();
        int result;
        // For example, 8.43 at charWidth 7 gives round(59.01) = 59, plus round(7×182/256) = 5, for
        // 64 pixels, which roundToUnits maps back to 8.43.
        if(pixels > 1.0D) {
            result = (int) ((double) pixels * charWidth + 0.5D) + (int) (workBook.getDefaultCharWidth() * maxDigitWidth(workBook) / 256.0 + 0.5D);
        } else {
            int temp = (int) (workBook.getDefaultCharWidth() * maxDigitWidth(workBook) / 256.0 + 0.5);
            result = (int) (pixels * (temp + charWidth) + 0.5);
        }
        return result;
    }

    /**
     * The standard column width of the workbook, in characters, as a new sheet takes it: eight
     * characters plus the padding, rounded up to whole multiples of 8 pixels (8.43 for a 7-pixel
     * character).
     */
    static double resolve(Workbook3 workbook) {
        int charWidth = workbook.getDefaultCharWidth();
        int widthUnits = charWidth * 8 + padding;
        return ((double) ((widthUnits / 8 + 1) * 8 - widthUnits)) / (double) charWidth + 8.0D;
    }
}
