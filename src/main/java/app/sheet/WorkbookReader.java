package app.sheet;

import java.util.HashMap;

/**
 * Reads the workbook parts of the package FileLoader left in workbook.protection: the XML parts
 * of an xlsx/xlsm/xltx/xltm/xlam package (packaged) or the binary parts of an xlsb one.
 */
class WorkbookReader {
    static void read(Workbook workbook, CellStyle2 output, boolean packaged) throws Exception {
        // The saving flag is cleared on both the failure path and the success path.
        workbook.getViewSettings().saving = true;
        HashMap map = null;
        StreamUtil writer = null;

        try {
            if (packaged) {
                writer = new PackagedWorkbookReader(workbook, output);
            } else {
                writer = new PlainWorkbookReader(workbook, output);
            }

            writer.write();
        } catch (Throwable e) {
            workbook.getViewSettings().saving = false;
            // Cleanup runs only if a writer was constructed. The original throwable is then
            // rethrown.
            if (writer != null) {
                StreamEntry entry = workbook.saveContext.entry;
                NodeOptions options = writer.options;
                // map is never assigned, so entry.apply receives null unless settings are enabled
                // or the limit is Integer.MAX_VALUE.
                entry.apply(options.settings.enabled || options.limit == Integer.MAX_VALUE ? options.cache : map);
                writer.dispose();
            }

            throw e;
        }

        workbook.getViewSettings().saving = false;
        StreamEntry entry = workbook.saveContext.entry;
        NodeOptions options = writer.options;
        entry.apply(options.settings.enabled || options.limit == Integer.MAX_VALUE ? options.cache : map);
        writer.dispose();
    }
}
