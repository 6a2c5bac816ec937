/*
 * Static helpers tied to an evaluation mode, which is on when the workbook owner reports
 * isEncrypted. checkEvaluationLimit counts calls made in that mode, and writeDefaultTitle adds a
 * styled sheet that shows the owner's key text.
 */
package app.sheet;

abstract class EvaluationUtil
{
    static void checkEvaluationLimit(Workbook wb_)
    {
        // Short-circuiting means the shared counter moves only while the mode is on, and the 101st
        // counted call is the first to throw.
        if (isFeatureEnabled(wb_.getSheets()) && ++EvaluationCounter.count > 100)
        {
            throw new CellShiftException(10, "You are using an evaluation copy and have opened files exceeding limitation.");
        }
    }

    static boolean isFeatureEnabled(Workbook3 wb_)
    {
        return wb_.getOwner().isEncrypted();
    }

    static void writeDefaultTitle( Workbook3 sheets_)
    {
        String text = sheets_.getOwner().getKey();
        if (text == null)
        {
            return;
        }
        else
        {
            Sheet ws = sheets_.createNamedSheet(RangeUtil.nextSheetName(sheets_));
            WorkbookCellStyle style = new WorkbookCellStyle(sheets_);
            style.getFont().setName("Arial", true, 0);
            style.getFont().setSize(18);
            style.getFont().setColor(new ColorDefinition(true, 2, ArgbColor.blue().getArgb()));
            style.getFont().setBold(true);
            style.getFont().setItalic(true);
            Cell entry = ws.getWorksheet().getCellByName("A5");
            entry.setStringValue(text);
            entry.setCellStyle(style);
            ws.getWorksheet().setRowHeight(4, 23.25);

            // Deselects every sheet except the last by position, then selects the new sheet.
            for (int i = 0; i < sheets_.getCount() - 1; ++i)
            {
                sheets_.get(i).setSelected(false);
            }

            sheets_.selectSheet(ws.getIndex());
        }
    }
}
