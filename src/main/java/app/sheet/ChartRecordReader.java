/*
 * Reads the binary records that describe a chart sheet and stores them on the sheet, its page
 * setup and the owning reference object. readChart marks the sheet as type 2, adds one new Chart,
 * and then dispatches each record id to a reader method until id 130 ends the stream. Every reader
 * method needs the reader and chart fields set by readChart, so readChart must be called first.
 * All of them share the data buffer and overwrite it with each block they read. Unknown records
 * are skipped by reading a variable-length size and skipping that many bytes.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ChartRecordReader {
    private Workbook context;
    private ByteReader reader;
    private Worksheet series;
    private Sheet chart;
    private WorkbookContext chartRef;
    private ParserContext owner;
    private byte[] data;
    private int recordId;
    private NodeOptions format;
    private int lastOffset;

    /**
     * Takes the workbook and options from the parser context; the reader and chart are only bound
     * later, in readChart.
     */
    ChartRecordReader(ParserContext references) {
        this.owner = references;
        this.context = references.workbook;
        this.format = references.options;
    }

    private void readText() throws Exception {
        this.data = this.reader.readBlock();
        boolean[] result = new boolean[1];
        // readOperand reports through the one-element result array, and the tab color is copied
        // only when that flag stays false and the parsed color is not a preset type.
        ColorDefinition clrSpec = StreamParser.readOperand(this.data, 2, result);
        if (!result[0] && !clrSpec.isPresetType()) {
            this.chart.getTabColor().copyFrom(clrSpec);
        }

        // The header text starts at byte offset 10 of the same block, after the color operand.
        this.chart.headerText = ByteUtil.readString(this.data, 10);
    }

    private void readSeriesRefs() {
        // Skips one byte after the opening record id; this comes before the range list is
        // installed.
        this.reader.skip(1L);
        CellReferenceList sr = new CellReferenceList(this.chart);
        // A fresh, empty range list replaces any earlier one each time this record is read.
        this.chart.setRangeList(sr);

        while (true) {
            // Record ids other than 141 and 142 are skipped by their length prefix; 142 closes the
            // group after skipping one more byte.
            while ((this.recordId = this.reader.readCompressedInt()) != 141) {
                if (this.recordId == 142) {
                    this.reader.skip(1L);
                    return;
                }

                this.lastOffset = this.reader.readVarInt();
                this.reader.skip((long)this.lastOffset);
            }

            this.data = this.reader.readBlock();
            // Bit 0 of byte 0 gives the selected state; a following 4-byte int at offset 2 gives
            // the zoom.
            this.chart.setSelected((this.data[0] & 255 & 1) != 0);
            this.chart.setZoom(ByteCodec.readInt(this.data, 2));
        }
    }

    private void readAxisFlags() {
        this.data = this.reader.readBlock();
        HeaderFlags hcp = this.chart.getHeaderFlags();
        hcp.addBuffer(ByteCodec.readShort(this.data, 0));
        // Both options are stored inverted: a zero byte at offset 2 or 6 turns the option on, and
        // any nonzero byte turns it off.
        hcp.setUseLongNames(this.data[2] == 0);
        hcp.setUseSpaces(this.data[6] == 0);
    }

    private void readValueAxis() {
        this.data = this.reader.readBlock();
        PageSetup ps = this.chart.getPageSetup();
        // Six 8-byte doubles follow each other at offsets 0 to 40, in the order top, bottom,
        // header, footer, right, left.
        ps.setMarginTop(ByteCodec.readDouble(this.data, 0));
        ps.setMarginBottom(ByteCodec.readDouble(this.data, 8));
        ps.setMarginHeader(ByteCodec.readDouble(this.data, 16));
        ps.setMarginFooter(ByteCodec.readDouble(this.data, 24));
        ps.setMarginRight(ByteCodec.readDouble(this.data, 32));
        ps.setMarginLeft(ByteCodec.readDouble(this.data, 40));
    }

    private void readLayout() {
        this.data = this.reader.readBlock();
        PageSetup phcp = this.chart.getPageSetup();
        // Byte 18 holds the flags. Bit 2 clear means the paper code and the two resolutions at
        // offsets 0, 4 and 8 are valid.
        if ((this.data[18] & 255 & 2) == 0) {
            phcp.setPaperSizeCode(ByteCodec.readInt(this.data, 0));
            phcp.setHorizontalDpi(ByteCodec.readInt(this.data, 4));
            phcp.setVerticalDpi(ByteCodec.readInt(this.data, 8));
            if ((this.data[18] & 255 & '\b') == 0) {
                // Applied only when bit 8 is also clear: bit 1 set gives orientation 0 and bit 1
                // clear gives 1. For flags 0x05 the paper fields and orientation 0 are read,
                // centering is on and comments are off.
                phcp.setOrientation((this.data[18] & 255 & 1) != 0 ? 0 : 1);
            }
        }

        if ((this.data[18] & 255 & 16) != 0) {
            // With bit 16 set, the 2-byte value at offset 16 becomes the paper size and the
            // scaling flag is cleared.
            phcp.setPaperSize(ByteCodec.readWord(this.data, 16));
            phcp.setScalingFlag(false);
        }

        phcp.setCentered((this.data[18] & 255 & 4) != 0);
        phcp.setPrintComments((this.data[18] & 255 & 32) != 0);
    }

    private void readCategoryNames() throws Exception {
        this.data = this.reader.readBlock();
        PageSetup ps = this.chart.getPageSetup();
        ps.setOptionsByte(this.data[0]);
        // The one-element array works as a cursor: each readStringAt call reads from it and moves
        // it past the string, so the six strings are read back to back from offset 2.
        int[] position = new int[]{2};

        String text = ByteUtil.readStringAt(this.data, position);
        int next = position[0];
        // A null or empty string leaves its slots untouched. Otherwise each non-null segment from
        // splitSegments is stored by its index.
        if (text != null && !"".equals(text)) {
            String[] textData = ColorCodes.splitSegments(text);
            for (int i = 0; i < textData.length; i++) {
                if (textData[i] != null) {
                    ps.setPrimaryCenter(i, textData[i]);
                }
            }
        }

        position[0] = next;
        text = ByteUtil.readStringAt(this.data, position);
        next = position[0];
        if (text != null && !"".equals(text)) {
            String[] textData = ColorCodes.splitSegments(text);
            for (int i = 0; i < textData.length; i++) {
                if (textData[i] != null) {
                    ps.setAlternateCenter(i, textData[i]);
                }
            }
        }

        position[0] = next;
        text = ByteUtil.readStringAt(this.data, position);
        next = position[0];
        if (text != null && !"".equals(text)) {
            String[] textData = ColorCodes.splitSegments(text);
            for (int i = 0; i < textData.length; i++) {
                if (textData[i] != null) {
                    ps.setPrimaryLeft(i, textData[i]);
                }
            }
        }

        position[0] = next;
        text = ByteUtil.readStringAt(this.data, position);
        next = position[0];
        if (text != null && !"".equals(text)) {
            String[] textData = ColorCodes.splitSegments(text);
            for (int i = 0; i < textData.length; i++) {
                if (textData[i] != null) {
                    ps.setAlternateLeft(i, textData[i]);
                }
            }
        }

        position[0] = next;
        text = ByteUtil.readStringAt(this.data, position);
        next = position[0];
        if (text != null && !"".equals(text)) {
            String[] textData = ColorCodes.splitSegments(text);
            for (int i = 0; i < textData.length; i++) {
                if (textData[i] != null) {
                    ps.setPrimaryRight(i, textData[i]);
                }
            }
        }

        position[0] = next;
        text = ByteUtil.readStringAt(this.data, position);
        if (text != null && !"".equals(text)) {
            String[] textData = ColorCodes.splitSegments(text);
            for (int i = 0; i < textData.length; i++) {
                if (textData[i] != null) {
                    ps.setAlternateRight(i, textData[i]);
                }
            }
        }
    }

    void readChart(WorkbookContext ar, ByteReader reader) throws Exception {
        this.chartRef = ar;
        this.chart = ar.sheet;
        this.series = this.chart.getCells();
        // The sheet type is set and a Chart is added before any record is read, so even an empty
        // stream leaves one chart on the sheet.
        this.chart.setSheetType(2);
        Chart chart = new Chart(this.chart);
        this.chart.getCharts().addChart(chart);
        this.reader = reader;

        while (true) {
            while ((this.recordId = this.reader.readCompressedInt()) != 130) {
                switch (this.recordId) {
                case 139:
                    this.readSeriesRefs();
                    break;
                case 476:
                    this.readValueAxis();
                    break;
                case 479:
                    this.readCategoryNames();
                    break;
                case 550:
                    // These four records each hold one string at offset 0. The strings go to the
                    // reference object, not to the sheet.
                    this.data = this.reader.readBlock();
                    ar.oddHeader = ByteUtil.readString(this.data, 0);
                    break;
                case 551:
                    this.data = this.reader.readBlock();
                    ar.evenHeader = ByteUtil.readString(this.data, 0);
                    break;
                case 552:
                    this.data = this.reader.readBlock();
                    ar.leftFooter = ByteUtil.readString(this.data, 0);
                    break;
                case 562:
                    this.data = this.reader.readBlock();
                    ar.rightFooter = ByteUtil.readString(this.data, 0);
                    break;
                case 651:
                    this.readText();
                    break;
                case 652:
                    this.readLayout();
                    break;
                case 669:
                    this.readAxisFlags();
                    break;
                default:
                    this.lastOffset = this.reader.readVarInt();
                    this.reader.skip((long)this.lastOffset);
                }
            }

            // Skips one byte after the closing id 130, leaving the reader just past this record
            // group.
            this.reader.skip(1L);
            return;
        }
    }
}
