/*
 * Serializes a pivot cache's parsed rows as a pivotCacheRecords XML part. There is one r element
 * per row, and inside it one element per value; the element name depends on the value's type, and
 * its v attribute holds the value as text. The root carries the build context's namespaces and,
 * when parsed rows exist, their count. writeBody begins, ends and closes the writer itself.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.Culture;

class PivotCacheRecordsWriter extends AbstractDocumentPart {

    private BuildContext context = null;
    private ParsedObject pivotCache = null;

    PivotCacheRecordsWriter(BuildContext context, ParsedObject pivotCache) {

        this.context = context;
        this.pivotCache = pivotCache;
    }

    @Override
    void writeBody(TextWriter writer) throws Exception {

        writer.beginDocument(true);

        writer.startElement("pivotCacheRecords");
        writer.attribute("xmlns", context.namespaces.getTagName());
        writer.namespace("xmlns", "r", null, context.namespaces.getContentType());

        // Stays null when the cache has no parsed data, and then an empty root element with no
        // count attribute is written.
        ArrayList rawRows = null;
        RowWriter parsed = pivotCache.parsed;
        if (parsed != null) {

            rawRows = parsed.rows;
        }

        if (rawRows != null) {

            int rows = rawRows.size();
            // Written while the root's start tag is still open, before the first r child.
            writer.attribute("count", BorderStyleNames.formatInt(rows));

            for (int row = 0; row < rows; row++) {

                writer.startElement("r");
                // Each row is an Object[] of the row's values.
                Object[] items = (Object[]) rawRows.get(row);

                for (Object item : items) {

                    // A null writes an empty m element; because null matches no instanceof test
                    // below, the final else then moves on to the next item.
                    if (item == null) {
                        writer.emptyElement("m", null);
                    }

                    String value = null;

                    if (item instanceof String) {
                        value = (String) item;
                        writer.startElement("s");
                    }
                    else if (item instanceof Double) {
                        value = BorderStyleNames.formatDouble((Double)item);
                        writer.startElement("n");
                    }
                    else if (item instanceof Integer) {
                        // Integer values become x elements, while Double and Short both become n,
                        // so the tag depends on the boxed type the parser stored.
                        value = BorderStyleNames.formatInt((Integer) item);
                        writer.startElement("x");
                    }
                    else if (item instanceof Short) {
                        value = BorderStyleNames.formatShort((Short)item);
                        writer.startElement("n");
                    }
                    else if (item instanceof DateValue) {
                        // Dates are formatted with the default culture.
                        value = ((DateValue)item).format("yyyy-MM-dd\\THH:mm:ss.fff", Culture.getDefault());
                        writer.startElement("d");
                    }
                    else if (item instanceof Boolean) {
                        value = ((Boolean) item) ? "1" : "0";
                        writer.startElement("b");
                    }
                    else {
                        // Values of any other type produce no element, so the r element can have
                        // fewer children than its array has entries.
                        continue;
                    }

                    writer.attribute("v", value);
                    writer.endElement();
                }

                writer.endElement();
            }
        }

        writer.endElement();
        writer.endDocument();
        // The writer is closed here, so callers must not write to it after writeBody returns.
        writer.close();
    }
}
