package app.util;

/**
 * Sheet names made from other names.
 */
public class SheetNameUtil {
    private SheetNameUtil() {
    }

    /**
     * The file name of a workbook path, without its folders: "C:\data\report.xls" gives
     * "report.xls". A null path gives "".
     */
    public static String toSheetName(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }
}
