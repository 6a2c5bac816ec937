package app.sheet;

import java.util.ArrayList;

import app.sheet.ByteCodec;
import app.sheet.BlobBuffer;

/**
 * Class RecordReader reads a group of records and applies their data to the
 * cells of a sheet.
 *
 */
class RecordReader
{
    private int              opcode;
    private int              length;
    private ByteReader       stream;
    private byte[]           payload;
    private WorkbookContext  context;
    private Sheet            sheet;
    private Workbook         palette;
    private DXFSet       formats;
    private ParserContext    source;
    private ArrayList        strings;

    /**
     * Constructor
     *
     * @param   source parser state holding the workbook and formats
     */
    RecordReader(ParserContext source)
    {
        this.source = source;
        palette = source.workbook;
        // The string table is emptied at the start of each call, so indices only reach
        // strings read from the same part.
        strings = new ArrayList();
        formats = source.formats;
    }

    /**
     * Reads records from an input stream and applies the data to the
     * sheet of the given context
     *
     * @param   mainPart
     * @param   formatStream
     * @exception   java.lang.Exception
     */
    void readRecords(WorkbookContext mainPart,
            ByteReader formatStream) throws Exception
    {
        this.context = mainPart;
        this.stream = formatStream;
        this.sheet = mainPart.sheet;
        strings.clear();

        CellState cell = null;

        while (true)
        {
            // Records are read until opcode 0x275. Unknown opcodes carry a variable-length size
            // and are skipped whole.
            opcode = stream.readCompressedInt();

            if (opcode == 0x275)
                break;

            switch (opcode)
            {
                case 637:
                {
                    // Applies to the comment chosen by the latest 635 record, so it must follow one.
                    // The text (a flags byte, then the string) is kept as the comment's plain text.
                    payload = stream.readBlock();
                    cell.setCommentText(ByteUtil.readString(payload, 1));
                    break;
                }

                case 632:
                {
                    payload = stream.readBlock();
                    // Strings are appended in arrival order; that position is the index 635
                    // records refer to.
                    String value = ByteUtil.readString(payload, 0);
                    BlobBuffer.add(strings, value);
                    break;
                }

                case 635:
                {
                    payload = stream.readBlock();

                    // The author's index is at byte 0 and the cell range starts at byte 4. The
                    // comment sits at the range's first cell; an index outside the table leaves its
                    // author unchanged.
                    int item = ByteCodec.readInt(payload, 0);
                    CellArea cellRange =
                        ByteUtil.readRange(payload, 4);
                    int cellIndx = sheet.getCellStates().insertArea(
                        cellRange.firstRow, cellRange.firstColumn);
                    cell = sheet.getCellStates().get(cellIndx);
                    if (item < strings.size() && item >= 0)
                        cell.setName((String)strings.get(item));
                    break;
                }

                default:
                {
                    length = stream.readVarInt();
                    stream.skip(length);
                    break;
                }
            }
        }

        // skip the byte after the end record
        stream.skip(1);
    }
}
