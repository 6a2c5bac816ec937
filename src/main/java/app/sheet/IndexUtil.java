package app.sheet;

/**
 * Font references as the font records number them.
 */
final class IndexUtil {
    private IndexUtil() {
    }

    /**
     * The position of the referenced font among the font records: the files never use font index
     * 4, so the references above it stand one past their record.
     */
    static int toRecordIndex(int fontRef) {
        return fontRef > 4 ? fontRef - 1 : fontRef;
    }
}
