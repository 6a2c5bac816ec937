package app.sheet;

import java.util.Locale;

/**
 * Save-format codes of the workbook: which code a file name asks for, which options object a
 * code is saved with, and which formula mode a code stores (0 binary records, 1 XML). The codes
 * are the ones the loader and the save commands use: 1 CSV, 5 XLS, 6 XLSX, 7 XLSM, 8 XLTX,
 * 9 XLTM, 10 XLAM, 11 tab-separated text, 12 HTML, 13 PDF, 14 ODS, 15 SpreadsheetML, 16 XLSB,
 * 20 XPS, 21 TIFF, 22 page image.
 */
final class FileFormatUtil {
    private FileFormatUtil() {
    }

    /**
     * The formula mode a workbook of the format keeps: 0 for the BIFF formats, 1 for the XML
     * ones. Other formats (text, HTML, page output) store no formulas of their own, so the
     * current mode stays. 22 to 25 are here the loader's codes of the older BIFF versions (22
     * BIFF5); the page image that 22 names on saving keeps its mode in Workbook.updateScale.
     */
    static int resolveMode(int format, int mode, boolean strict) {
        switch (format) {
            case 5:
            case 22:
            case 23:
            case 24:
            case 25:
                return 0;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 15:
            case 16:
            case 55:
            case 56:
                return 1;
        }
        return mode;
    }

    /** The format to save in: the one asked for, or the workbook's own when none (0) was asked. */
    static int resolveFormat(int requested, int current) {
        return requested != 0 ? requested : current;
    }

    /** The format a file extension (with or without the dot) names; 0 when it names none. */
    static int formatFromExtension(String extension) {
        if (extension == null)
            return 0;
        String e = extension.toLowerCase(Locale.ROOT);
        if (e.startsWith("."))
            e = e.substring(1);
        switch (e) {
            case "csv": return 1;
            case "xls":
            case "xlt": return 5;
            case "xlsx": return 6;
            case "xlsm": return 7;
            case "xltx": return 8;
            case "xltm": return 9;
            case "xlam": return 10;
            case "tsv":
            case "tab":
            case "txt": return 11;
            case "htm":
            case "html": return 12;
            case "pdf": return 13;
            case "ods": return 14;
            case "xml": return 15;
            case "xlsb": return 16;
            case "xps": return 20;
            case "tif":
            case "tiff": return 21;
            case "png":
            case "jpg":
            case "jpeg":
            case "bmp":
            case "gif":
            case "emf": return 22;
        }
        return 0;
    }

    /**
     * The options a save in format takes, with their defaults. Format 0 takes the format from the
     * extension of path, else the workbook's current one. source, when given, supplies the
     * general view settings.
     */
    static SaveOptions createOptions(String path, int current, int format, SaveOptions source) {
        if (format == 0) {
            int dot = path == null ? -1 : path.lastIndexOf('.');
            format = dot < 0 ? 0 : formatFromExtension(path.substring(dot));
            if (format == 0)
                format = current;
        }
        SaveOptions options;
        switch (format) {
            case 1:
            case 11:
                options = new CsvFormat(format, source);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                options = new TableStyle(format, source);
                break;
            case 13:
                options = source == null ? new SettingsNode() : new SettingsNode(source);
                break;
            case 14:
                options = new FlaggedRecord(source);
                break;
            case 20:
                options = new StandardRow();
                options.copyFrom(source);
                break;
            default:
                // The save commands of the other formats take the general options; 21 and 22
                // wrap them into their own kinds.
                options = new SaveOptions();
                options.copyFrom(source);
                break;
        }
        // The save commands dispatch on this code.
        options.setZoom(format);
        return options;
    }
}
