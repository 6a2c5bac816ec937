package app.sheet;

/**
 * What the record readers of one binary workbook load share: the workbook being filled, its index
 * maps, the differential formats read so far and the styles part reader.
 */
class ParserContext {
    Workbook workbook;
    NodeOptions options;
    DXFSet formats;
    StreamParser streamParser;
}
