package app.util;

/**
 * The engine's own name and build date, filled into the texts the workbook keeps encoded.
 */
public class VersionInfo {
    private static final String PRODUCT_NAME = "Spreadsheet Engine";
    // The build date as yyyy.MM.dd; its first four characters are the build year.
    private static final String BUILD_DATE = "2016.12.01";

    private VersionInfo() {
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    public static String getBuildDate() {
        return BUILD_DATE;
    }
}
