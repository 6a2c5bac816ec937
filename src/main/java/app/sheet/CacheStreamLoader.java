package app.sheet;

import app.util.IntFormatter;

/**
 * Takes a pivot cache's stream out of the xls file's pivot cache storage (_SX_DB_CUR, one stream
 * per cache, named by the cache's stream number) when a pivot view names the cache
 * (PivotTableParser.readSheetHeader). writeParsedFull puts the bytes in the cache's data, to be
 * parsed on demand; writeParsed keeps them as the cache's raw buffer (the caller then drops the
 * stream from the storage). A cache without a stream is left as it is.
 */
class CacheStreamLoader {

    void writeParsedFull(ParsedObject parsed, Sheet sheet, XlsWorkbookReader context) throws Exception {
        byte[] bytes = readStream(parsed, context);
        if (bytes != null) {
            parsed.data = bytes;
            parsed.offset = 0;
        }
    }

    void writeParsed(ParsedObject parsed, Sheet sheet, XlsWorkbookReader context) throws Exception {
        byte[] bytes = readStream(parsed, context);
        if (bytes != null) {
            parsed.buffer = bytes;
        }
    }

    private static byte[] readStream(ParsedObject parsed, XlsWorkbookReader context) throws Exception {
        ConfigTree storage = context.sourceBook.getRoot().getChild("_SX_DB_CUR");
        if (storage == null) {
            return null;
        }
        ByteBufferStream stream = storage.getCachedEntry(IntFormatter.format(parsed.rowIndex));
        return stream == null ? null : stream.toByteArray();
    }
}
