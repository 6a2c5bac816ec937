/*
 * Serializes a chart's axes, axis titles, plot area and chart groups as records on a
 * LittleEndianWriter, using the ints 4147 and 4148 as begin and end markers around nested blocks.
 * writeAll drives the whole run. writeSingles emits the config header and the primary block, and
 * writeDoubles then emits a second block when hasSecondaryChart reports groups on the secondary
 * axes. Within a block, the axis writers (writeSingleNotes, writeNotes, writeSpecial) each emit
 * their own begin/end run, then come the axis titles from writeSteps and one writeChart call per
 * group. The helpers share the flags headerWritten and sectionWritten so that the opening
 * ConfigPacket of a block (id 0) and of an axis section (id 4) are written once and later matched
 * by a ProtectionRecord of the same id; timing.written does the same for packet 13 but lives in
 * the TimingMap passed in.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.HashWriter;

import java.util.ArrayList;

class ChartAxesWriter {
    /**
     * The chart whose data is written.
     */
    private Chart chart;

    /**
     * Source of the recalc options given to every LineFormatRecord, FillFormatRecord and
     * HeaderRecord that this writer builds.
     */
    private Workbook3 context;

    /**
     * Every record goes to this writer; writeBlockStart also reads its position and seeks within
     * it, so the stream must support both.
     */
    private LittleEndianWriter out;

    /**
     * True once the leading config packet of the current block has been
     * written.
     */
    boolean headerWritten;


    /**
     * Set when ConfigPacket id 4 opens an axis section (in writeExtraData, writeHolds or
     * writeSpeedChanges); writeNotes and writeSingleNotes close it with ProtectionRecord id 4 and
     * clear it, so the openers inside one axis method share a single section.
     */
    private boolean sectionWritten = false;

    /**
     * Its written flag is set by writeSpeedChanges after packet 13 goes out and is checked by
     * writeTimingBlock; because the map comes from the caller, the flag persists beyond this
     * writer's blocks.
     */
    private TimingMap timing;


    /**
     * Only stores the collaborators; nothing is written until writeAll is called.
     */
    ChartAxesWriter(Workbook3 cache, int length, Chart chart, TimingMap timing, LittleEndianWriter s) {
        this.chart = chart;
        this.timing = timing;
        this.out = s;
        this.context = cache;
    }

    /**
     * Store the primary block: header, axes, data labels and the chart
     * groups that are not on the secondary axis.
     */
    private void writeSingles() throws Exception {


        // The config header goes only into the primary block. It calls hasSecondaryChart, which
        // may flag group 0 as secondary before the group loop below runs; that group is then
        // skipped here and written by writeDoubles.
        writeHeader();


        writeBlockStart(0);

        // Opens the block body; the 4148 at the end of this method closes it, after the groups and
        // any pending block-level ProtectionRecord.
        out.writeInt(4147);

        AnchorRecord ma = new AnchorRecord(false);
        ma.writeRectangle(chart.getDataLabelSettings());
        ma.write(out);


        // The chart subtype is only the fallback: when groups exist and one sits on the primary
        // axis, that group's type decides which axis records follow and whether a third axis is
        // written.
        int t = chart.getChartSubtype();


        ChartSeriesSource primaryGroup = chart.chartGroups.findByAxis(false);
        if (chart.chartGroups.getCount() != 0 && primaryGroup != null)
            t = primaryGroup.getChartType();


        if (ChartList.isSingleAxisType(t)) {
            // Write category labels
            if (ChartList.isScatterType(t))
                writeNotes(chart.getCategoryAxis(), (byte) 0, t, false);
            else
                writeSingleNotes(chart.getCategoryAxis(), t, false);

            // Write value labels
            writeNotes(chart.getValueAxis(), (byte) 1, t, false);

            // Write third labels
            if (ChartList.isLabelCapable(t))
                writeSpecial(chart.peekThirdAxis(), t);
        }


        // Write category step
        writeSteps(chart.getCategoryAxis());

        // Write value step
        writeSteps(chart.getValueAxis());

        // Write third step if there is one
        if (ChartList.isLabelCapable(t) && chart.peekThirdAxis() != null && chart.peekThirdAxis().getSubChart() != null) {
            // The guard reads the axis through peekThirdAxis first, so writeSteps only runs for a
            // third axis that exists and already carries a title subchart.
            writeSteps(chart.getThirdAxis());
        }


        // The data label block is only written when it differs from the default
        if (chart.getDataLabelSettings().getShapeStyle().getFillType() != 1 || chart.getDataLabelSettings().getOrCreateTextBody().isCellStyle()) {
            // A fill type other than 1, or a text body flagged as cell style, makes the label
            // block non-default; writeOffsets gets begin false here, so its ConfigPacket id 2 is
            // never emitted for this block.
            out.writeInt(4149); // id
            // Output label sizes/positions
            writeOffsets(chart.getDataLabelSettings(), false);
        }


        // Finally, serialize our chart groups.
        for (int i = 0; i < chart.chartGroups.getCount(); i++) {

            // Groups on the secondary axis are left for writeDoubles. The primary flag is true
            // only for the group at index 0 when it is not secondary, and writeDoubles uses the
            // opposite test, so the plot area block is written at most once, in whichever block
            // holds group 0.
            if (!chart.chartGroups.getSeriesAt(i).isSecondAxis())
                writeChart(chart.chartGroups.getSeriesAt(i), i == 0 && !hasPrimaryChart());
        }

        // Write protection records as required
        if (headerWritten) {
            // Closes the block-level header that a helper opened with ConfigPacket id 0; clearing
            // the flag lets the secondary block open its own header.
            ProtectionRecord r = new ProtectionRecord();
            r.setBounds(0, 0, 0, 0);
            r.write(out);
            // Reset the flag for the next block
            headerWritten = false;
        }

        out.writeInt(4148);
    }

    /**
     * Store the block for the chart groups on the secondary axis.
     */
    private void writeDoubles()
            throws Exception {

        // Write block start
        writeBlockStart(1);


        // Write stream header
        out.writeInt(4147); // ID
        // Unlike the primary block, this anchor gets no data label rectangle, and the secondary
        // block writes neither a data label block nor a third axis.
        AnchorRecord ma = new AnchorRecord(false);
        ma.write(out);

        int t = chart.getChartSubtype();
        // The first group found on the secondary axis decides the axis record layout, with the
        // chart subtype as the fallback when none is found.
        ChartSeriesSource data = chart.chartGroups.findByAxis(true);
        if (data != null)
            t = data.getChartType();

        // Write category labels
        if (ChartList.isSingleAxisType(t)) {
            if (ChartList.isScatterType(t)) {
                // Passing true as the last argument suppresses the 3D floor and wall blocks, so
                // secondary axes never carry them.
                writeNotes(chart.getSecondaryCategoryAxis(), (byte) 0, t, true);

            } else {
                writeSingleNotes(chart.getSecondaryCategoryAxis(), t, true);
            }
            // Write value labels
            writeNotes(chart.getSecondaryValueAxis(), (byte) 1, t, true);
        }

        // Write the step blocks
        writeSteps(chart.getSecondaryCategoryAxis());
        writeSteps(chart.getSecondaryValueAxis());


        // Write chart groups
        for (int count = 0; count < chart.chartGroups.getCount(); count++) {
            // The primary flag mirrors writeSingles: it is true only when group 0 itself is on the
            // secondary axis, so the plot area block follows that group into this block.
            if (chart.chartGroups.getSeriesAt(count).isSecondAxis()) {
                writeChart(chart.chartGroups.getSeriesAt(count),
                        count == 0 && hasPrimaryChart());
            }
        }

        // Write protection records as required
        if (headerWritten) {
            // Same closing rule as in writeSingles: a header opened by any helper in this block is
            // closed once here, then the flag is cleared.
            ProtectionRecord r = new ProtectionRecord();
            r.setBounds(0, 0, 0, 0);
            r.write(out);
            // Reset the flag for the next block
            headerWritten = false;
        }

        // End
        out.writeInt(4148);
    }

    /**
     * Writes the chart config header. 6 bytes.
     */
    private void writeHeader()
            throws Exception {

        // Record id 4166 with a payload length of 2, which matches the single unsigned short that
        // follows: 2 blocks when hasSecondaryChart is true, else 1. writeAll has to produce
        // exactly that many blocks.
        out.writeUnsignedShort(4166);
        out.writeUnsignedShort(2);
        // Write number of blocks
        out.writeUnsignedShort(hasSecondaryChart() ? 2 : 1);
    }


    /**
     * Needs a chart group on the secondary axes. When the secondary value axis has a line format of
     * its own, this also moves chart group 0 to the secondary axes. It is called from both writeHeader and writeAll,
     * and both calls must agree so that the block count matches the blocks written.
     */
    boolean hasSecondaryChart() {
        // With no groups nothing can sit on the secondary axes, and there would be no group 0 to
        // flag below.
        if (chart.chartGroups.getCount() == 0) {
            return false;
        }
        if (chart.chartGroups.hasSecondaryAxis()) {
            return true;
        }
        // A first track on the secondary value axis counts as secondary use even when no group was
        // assigned there. Group 0 is flagged as secondary, so writeSingles skips it and
        // writeDoubles picks it up.
        if (chart.getSecondaryValueAxis().getFirstTrack() != null) {
            chart.chartGroups.getSeriesAt(0).setSecondAxis(true);
            return true;
        }
        return false;
    }

    /**
     * Returns whether group 0 is on the secondary axis; both callers reach it only inside their
     * group loops, so at least one group exists when getSeriesAt(0) runs.
     */
    private boolean hasPrimaryChart() {
        // See if the first group is a secondary
        return chart.chartGroups.getSeriesAt(0).isSecondAxis();
    }

    /**
     * Write the 3D record, for 3D chart types only.
     */
    private void writeBpmEvents()
            throws Exception {
        // See if it's 3D; if not, return
        if (!ChartList.is3DType(chart.getChartSubtype()))
            return;


        // Reached only when the chart subtype is 3D. A group's type record is therefore followed
        // by this record only when both writeChart's type switch allows it and the chart itself is
        // 3D.
        Chart3DRecord qe = new Chart3DRecord();
        qe.fillFrom(chart);
        qe.write(out);
    }


    /**
     * Write the plot area block. Return true if the extra records were
     * opened.
     */
    private boolean writeTimingBlock() throws Exception {

        // The plot area is looked up through peekPlotArea first, with getPlotArea as the fallback
        // for sf.
        ShapeBase2 sf = chart.peekPlotArea();
        if (sf == null) {
            sf = chart.getPlotArea();
        }
        ChartHeader chartHeader = new ChartHeader();
        if (sf != null) {
            chartHeader.setSource(chart.peekPlotArea());
        }
        chartHeader.setType((byte) chart.getPlotArea().getMode());
        chartHeader.write(out);

        // Opens the outer plot area block. It is closed by the 4148 near the end of the method,
        // which sits between the trailer ProtectionRecords for ids 9 and 5.
        out.writeInt(4147); // Begin

        // Write out the frame position only if it is not the default
        int[] point = null;
        // A hidden or disabled plot area gets a frame position anchor. point keeps the offsets
        // returned by writeOffset and later feeds checksum; it stays null, meaning zero offsets,
        // when no anchor is written.
        if (!chart.peekPlotArea().isPrintableAndVisible() || !chart.peekPlotArea().isEnabled()) {
            AnchorRecord ma = new AnchorRecord(true);
            point = ma.writeOffset(chart.getPlotArea());
            ma.write(out);

        }


        // Write bounds
        RecordEncoder fwriter = new RecordEncoder();
        // bar receives the five values built for the bounds record; they are reused below to build
        // the TimingMap hashed for extraDataD.
        int[] bar = fwriter.buildBounds(chart.getPlotArea());
        fwriter.write(out);


        // Opens an inner block holding an empty anchor, the plot area color index and a blank
        // series record; the 4148 right after them closes it.
        out.writeInt(4147);

        AnchorRecord ma = new AnchorRecord(false);
        ma.write(out);


        ColorInfo plotarea = chart.getPlotArea().getShapeOrNull();
        // When the plot area has no shape data, a null ColorInfo together with index -1 makes
        // writeBpm write nothing.
        writeBpm(plotarea, -1, 0, null);


        SeriesRecordWriter term = new SeriesRecordWriter();
        term.writeBlankRecord();
        term.write(out);

        out.writeInt(4148);


        // presenceA and presenceB record that ConfigPacket ids 9 and 5 are open and still need
        // their trailing ProtectionRecords; presenceC becomes the return value. All three are
        // always set together.
        boolean presenceA = false;
        boolean presenceB = false;
        boolean presenceC = false;

        // The frame block is written only when the plot area is not dirty; as in writeOffsets, its
        // shadow packet id is 3 for an enabled area and 2 otherwise.
        if (!chart.peekPlotArea().isDirty()) {

            ShadowPacket opt = null;
            if (sf.isEnabled())
                opt = new ShadowPacket((byte) 3);
            else
                opt = new ShadowPacket((byte) 2);


            opt.applyFlag(sf);
            opt.write(out);


            // BEGIN
            out.writeInt(4147);


            LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());
            mr.applyFormatWithFlag(sf.getOrCreateTextBody(), false);
            mr.write(out);


            writeTextFormat(sf.getShapeStyle());

            if (sf.getAltData() != null) {

                // The block header (id 0) is shared with the axis writers through headerWritten,
                // so it is written here only if no earlier record in this block has opened it.
                if (!headerWritten) {
                    ConfigPacket config = new ConfigPacket();
                    config.initWithAddresses(0, 0, 0, 0);
                    config.write(out);
                    headerWritten = true;
                }

                // Opens ids 5, 9 (with a second address of 1) and 7. Id 7 is closed right after
                // the alternate data by ProtectionRecord 7, while 9 and 5 stay open until the
                // trailer at the end of the method.
                ConfigPacket config = new ConfigPacket();
                config.initWithAddresses(5, 0, 0, 0);
                config.write(out);


                config = new ConfigPacket();
                config.initWithAddresses(9, 1, 0, 0);
                config.write(out);


                config = new ConfigPacket();
                config.initWithAddresses(7, 0, 0, 0);
                config.write(out);


                ByteArrayWriter bw = new ByteArrayWriter();
                bw.setData(sf.getAltData());
                bw.write(out);


                ProtectionRecord p = new ProtectionRecord();
                p.setBounds(7, 0, 0, 0);
                p.write(out);

                presenceA = true;
                presenceB = true;
                presenceC = true;
            }

            // END
            out.writeInt(4148);
        }

        ShapeView y = chart.getPlotArea();

        // Any one of the three extra records requires the 5/9 wrapper; the int flag only ever
        // holds 0 or 1.
        int flag = (y.extraDataC != null || y.extraDataD != null || y.extraDataE != null) ? 1 : 0;

        if (flag == 1) {

            // headerWritten is set unconditionally here, while packet 0 below depends on
            // timing.written instead. Either way, the block's closing ProtectionRecord id 0
            // follows from this flag.
            headerWritten = true;

            // When the frame block has already opened ids 5 and 9, they are not opened again, so
            // each stays paired with a single trailer.
            if (!presenceA && !presenceB) {

                if (!timing.written) {
                    ConfigPacket config = new ConfigPacket();
                    config.initWithAddresses(0, 0, 0, 0);
                    config.write(out);
                }

                ConfigPacket config = new ConfigPacket();
                config.initWithAddresses(5, 0, 0, 0);
                config.write(out);


                config = new ConfigPacket();
                config.initWithAddresses(9, 1, 0, 0);
                config.write(out);

                presenceA = true;
                presenceB = true;
                presenceC = true;
            }


            if (y.extraDataC != null) {

                // Patch the checksum into the record
                byte[] rod = ByteCodec.toBytes(checksum(y, point));
                // The checksum overwrites bytes 12 to 15 of the stored extraDataC in place. The
                // array must therefore hold at least 16 bytes, or arraycopy throws, and it stays
                // modified after this write.
                System.arraycopy(rod, 0, y.extraDataC, 12, 4);

                // Each extra record is framed as a two-byte tag, then two length bytes taken from
                // ByteCodec.toBytes(valueAt), then the payload. A 20-byte payload gives a 24-byte
                // buffer with the payload starting at index 4.
                int valueAt = y.extraDataC.length;
                byte[] buf = new byte[valueAt + 4];
                buf[0] = -99;
                buf[1] = 8;
                // Write payload length
                System.arraycopy(ByteCodec.toBytes(valueAt), 0, buf, 2, 2);
                System.arraycopy(y.extraDataC, 0, buf, 4, valueAt);
                out.writeBytes(buf);

            }

            // Skipped entirely when the plot area has no shape data, even if extraDataD is set.
            // The HashWriter is fed a TimingMap built from the shape and the five bounds values.
            if (y.extraDataD != null && plotarea != null) {

                HashWriter trt = new HashWriter();
                trt.update(TimingMap.create(plotarea, bar[0],
                        bar[1], bar[2], bar[3], bar[4]));

                int valueAt = y.extraDataD.length;
                byte[] buf = new byte[valueAt + 4];
                buf[0] = -91;
                buf[1] = 8;
                // Write payload length
                System.arraycopy(ByteCodec.toBytes(valueAt), 0, buf, 2, 2);
                System.arraycopy(y.extraDataD, 0, buf, 4, valueAt);
                out.writeBytes(buf);

            }


            if (y.extraDataE != null) {

                int valueAt = y.extraDataE.length;
                byte[] buf = new byte[valueAt + 4];
                buf[0] = -98;
                buf[1] = 8;
                // Write payload length
                System.arraycopy(ByteCodec.toBytes(valueAt), 0, buf, 2, 2);
                System.arraycopy(y.extraDataE, 0, buf, 4, valueAt);
                out.writeBytes(buf);

            }

        }

        // Write the trailer records
        if (presenceA) {
            // The trailers go out in a fixed order: ProtectionRecord id 9 before the outer end
            // marker, and id 5 after it.
            ProtectionRecord p = new ProtectionRecord();
            p.setBounds(9, 0, 0, 0);
            p.write(out);
        }

        out.writeInt(4148);

        if (presenceB) {
            ProtectionRecord p = new ProtectionRecord();
            p.setBounds(5, 0, 0, 0);
            p.write(out);
        }
        // True when either the alternate data branch or the extra records opened the 5/9 pair.
        return presenceC;
    }

    private int checksum(ShapeView source, int[] offset) {

        // Combines position and flags by XOR. Offsets are scaled by screen DPI / 72 and rounded
        // half up, so at 96 DPI an offset of 36 becomes 48. Example: X 10 and Y 3 give 9, tX 48
        // gives 57, tY 0 keeps 57, and only the styled flag set gives 56. The three flags all
        // toggle bit 0, so two set flags cancel out.
        int x = source.getX() ^ source.getY();
        int tX = 0;
        int tY = 0;
        if (offset != null) {
            tX = (int) (offset[0] * UnitConverter.getScreenDpi() / 72f + .5);
            tY = (int) (offset[1] * UnitConverter.getScreenDpi() / 72f + .5);
        }
        x ^= tX;
        x ^= tY;
        x ^= (source.isFlagOneSet() ? 1 : 0); // mix in if styled
        x ^= (source.isLocked() ? 1 : 0); // mix in if locked
        x ^= (source.isEnabled() ? 1 : 0); // mix in if enabled
        return x;
    }

    /**
     * Write a track record followed by its text format.
     */
    private void writeTrackData(byte kind, Track info)
            throws Exception {

        // The kind byte of Secondary tags which track follows; writeChart passes 3, 2, 0 and 1 for
        // the fourth, third, first and second track.
        new Secondary(kind).write(out);

        LineFormatRecord par = new LineFormatRecord(context.getRecalcOptions());
        par.applyFormatWithFlag(info, false);
        par.write(out);
    }


    private void writeStepCount(int locCount, Painter step, int id) throws Exception {


        // Only ids 69 to 72 receive the location count; for every other id, the Count keeps
        // whatever value it was constructed with. writeSingleNotes passes 0 and writeSpecial
        // passes 2.
        Count c = new Count();
        switch (id) {
            case 69:
            case 70:
            case 71:
            case 72:
                c.setValue(locCount);
        }
        // A null step leaves the record without a source, but the record is still written.
        if (step != null) {
            c.setSource(step);
        }
        c.write(out);
    }


    /**
     * Write the style record and, if needed, its format.
     */
    private void writeTextFormat(FillFormat series)
            throws Exception {
        // If the series is empty, return
        if (series == null)
            return;

        // The record's isChanged result decides, together with the pattern flag, whether
        // writeFormat emits the detailed format after it.
        FillFormatRecord writer = new FillFormatRecord(context.getRecalcOptions());
        writer.setFormat(series);
        writer.write(out);

        // Write the data
        writeFormat(series, writer.isChanged());
    }


    /**
     * Write the format of a style if it is patterned or was changed.
     */
    private void writeFormat(FillFormat src, boolean lighting)
            throws Exception {


        if (src == null)
            return;


        // Is a pattern used? If so, write indices
        if (src.isPatterned() || lighting) {
            // Written for patterned or changed formats only. A fill type of 4 also carries the
            // picture layout, wrapped in its own begin/end pair.
            TimeSignature mfmt = new TimeSignature();
            mfmt.setFormat(src.getFormat());
            mfmt.write(out);

            LayoutMetrics macro = null;
            if (src.getFormat().getFillType() == 4)
                macro = src.getFormat().getPicture().getLayout();

            if (macro != null) {
                out.writeInt(4147);
                new LayoutRecord(macro).write(out);
                out.writeInt(4148);
            }
        }
    }


    /**
     * Write an axis block with its labels, formats and extra data.
     *
     * @param plotArea      The axis to write.
     */
    private void writeNotes(Painter plotArea,
                            byte plotarea, int id, boolean secondary)
            throws Exception {


        // The lane byte tags the axis kind. writeSingles and writeDoubles pass 0 for scatter
        // category axes and 1 for value axes, while writeSingleNotes uses 0 and writeSpecial uses
        // 2.
        LaneWriter val = new LaneWriter(plotarea);
        val.write(out);


        out.writeInt(4147);


        // Write the values
        LogAxisRecord vdata = new LogAxisRecord();
        vdata.writeValues(plotArea);
        vdata.write(out);

        // writeHolds may open the block header and an axis section. writeExtraData below reuses
        // them when they are already open, and the closing ProtectionRecord 4 further down depends
        // on the same shared flag.
        writeHolds(plotArea);


        writeLabels(plotArea);


        writeCounts(plotArea, id);


        writeTimeEvents(plotArea);


        writeDisplayData(plotArea);


        writeDisplay(plotArea);


        writeSecondaryNotes(plotArea);


        // If the id is a 3D one, output the floor block
        if (!secondary)
            if (ChartList.is3DType(id))
                writeSecondaryDoubles();


        // config true sets the third address of the section packet to 1, unlike writeSingleNotes;
        // the floor block just before this call is skipped for secondary axes.
        writeExtraData(plotArea, true);


        // Close the section if any subrecord was written
        if (sectionWritten) {
            ProtectionRecord s = new ProtectionRecord();
            s.setBounds(4, 0, 0, 0);
            s.write(out);

            sectionWritten = false;
        }


        // End the format block
        out.writeInt(4148);
    }


    /**
     * Write out any raw data kept for the axis.
     */
    private void writeExtraData(Painter
                                        plotArea, boolean config)
            throws Exception {

        // An axis with neither stored data records nor misc data adds nothing and opens no header
        // or section.
        if (
                (plotArea.dataRecords == null || plotArea.dataRecords.size() <= 0) && plotArea.miscData == null) {
            return;
        }

        // Did we previously write the header yet?
        if (!headerWritten) {
            // The third address is 0 here, whereas writeHolds and writeSpeedChanges use 1 for an
            // axis that is not removed.
            ConfigPacket sub = new ConfigPacket();
            sub.initWithAddresses(0, 0, 0, 0);
            sub.write(out);
            headerWritten = true;
        }


        if (!sectionWritten) {
            ConfigPacket datum = new ConfigPacket();
            // Only the first opener of the section writes this packet; writeNotes passes config
            // true and writeSingleNotes passes false.
            datum.initWithAddresses(4, 0, config ? 1 : 0, 0);
            datum.write(out);
            sectionWritten = true;
        }


        // Write the data
        if (plotArea.dataRecords != null && plotArea.dataRecords.size() > 0) {
            // Each entry is cast to byte[], so any other element type fails with a
            // ClassCastException.
            for (int i = 0; i < plotArea.dataRecords.size(); i++) {
                ByteArrayWriter bw = new ByteArrayWriter();
                bw.setData((byte[]) plotArea.dataRecords.get(i));
                bw.write(out);
            }
        }

        if (plotArea.miscData != null) {
            Misc t = new Misc();
            t.setData(plotArea.miscData);
            t.write(out);
        }
    }


    /**
     * Write the color index record, segmented when a segment source is
     * given.
     */
    private void writeBpm(ColorInfo description, int origindex, int ofstBytes, ArrayList segSrc)
            throws Exception {
        // With neither a ColorInfo nor an explicit index, there is nothing to write.
        if (description == null && origindex == -1) {
            return;
        }

        // The ColorInfo's own index takes precedence over the origindex argument.
        if (description != null) {
            origindex = description.getIndex();
        }


        RecordBase wr;
        if (segSrc != null) {
            SegmentRecord pixReg = new SegmentRecord();
            wr = pixReg;


            // See if we should write a segmented definition
            int segIndex = pixReg.buildSegments(ofstBytes, origindex, segSrc);

            // No segment index: write the plain index before the segment record
            if (segIndex == -1) {
                new ShortPacket(origindex).write(out);
            } else {
                // With a segment index, only this short packet is written and the SegmentRecord
                // built above is not. With -1, the plain index goes out first and the segment
                // record follows through wr.
                wr = new ShortPacket(segIndex);
            }


        } else
            wr = new ShortPacket(origindex);

        wr.write(out);
    }


    /**
     * Write the block header data.
     */
    private void writeBlockStart(int blockNum)
            throws Exception {

        // Write the type
        out.writeUnsignedShort(4161);
        // 0x12 is 18, the size of the payload that follows: a 2-byte block number plus four 4-byte
        // ints for the data label left, top, width and height.
        out.writeUnsignedShort(0x12);


        out.writeShort((short) blockNum);


        // If no specialized data label records are used, clear the flags.
        if ((chart.getDataLabelSettings().getWidth() + chart.getDataLabelSettings().getHeight()) == 0) {
            // When the data label settings have no size, the four factor flags and the
            // left-enabled flag are cleared before the position is written.
            chart.getDataLabelSettings().setLeftFactor(false);
            chart.getDataLabelSettings().setTopFactor(false);
            chart.getDataLabelSettings().setRightFactor(false);
            chart.getDataLabelSettings().setBottomFactor(false);
            chart.getDataLabelSettings().setLeftEnabled(false);

            if (chart.getLayoutInfo() != null) {
                // Rewrite the layout record at its stored offset, then drop it
                long track = out.position();
                // The stored layout record is rewritten at its saved offset, and the stream then
                // returns to where it was. Setting the layout to null afterwards makes the
                // secondary block's call skip this step.
                out.seek(chart.getLayoutInfo().offset);
                chart.getLayoutInfo().prepare(chart);
                chart.getLayoutInfo().write(out);
                out.seek(track);
                chart.setLayoutInfo(null);
            }
        }


        out.writeInt(chart.getDataLabelSettings().getLeft());
        out.writeInt(chart.getDataLabelSettings().getTop());
        out.writeInt(chart.getDataLabelSettings().getWidth());
        out.writeInt(chart.getDataLabelSettings().getHeight());

    }


    /**
     * Write both sub charts of a chart group.
     */
    private void writeSubCharts(ChartSeriesSource series)
            throws Exception {

        // Both halves use the same header with the group position and their own begin/end pair; a
        // missing pair still produces default line and fill records.
        new SubChartHeader(series.getPosition()).write(out);
        out.writeInt(4147);

        Pair first = series.getShapeRefField();
        LineFormatRecord firstText = new LineFormatRecord(context.getRecalcOptions());
        // The first half needs a non-null track before applying a line format, while the second
        // half uses getOrCreateTrack.
        if (first != null && first.getTrack() != null) {
            firstText.applyFormatWithFlag(first.getTrack(), false);
        }
        firstText.write(out);

        FillFormatRecord firstWriter = new FillFormatRecord(context.getRecalcOptions());
        if (first != null) {
            firstWriter.setFormat(first.getOrCreateFillFormat());
        }
        firstWriter.write(out);
        if (first != null) {
            writeFormat(first.getOrCreateFillFormat(), firstWriter.isChanged());
        }
        out.writeInt(4148);

        new SubChartHeader(series.getPosition()).write(out);
        out.writeInt(4147);

        Pair second = series.getSecondShapeRef();
        LineFormatRecord secondText = new LineFormatRecord(context.getRecalcOptions());
        if (second != null) {
            secondText.applyFormatWithFlag(second.getOrCreateTrack(), false);
        }
        secondText.write(out);

        FillFormatRecord secondWriter = new FillFormatRecord(context.getRecalcOptions());
        if (second != null) {
            secondWriter.setFormat(second.getOrCreateFillFormat());
        }
        secondWriter.write(out);
        if (second != null) {
            writeFormat(second.getOrCreateFillFormat(), secondWriter.isChanged());
        }
        out.writeInt(4148);
    }


    /**
     * Write one chart group with its type record, tracks and meta data.
     *
     * @param series The chart entry to write
     */
    private void writeChart(ChartSeriesSource series, boolean primary)
            throws Exception {

        // The group type selects the type record in the first switch and, in the second switch,
        // whether chart meta follows.
        int sortMode = series.getChartType();


        Lyric h = new Lyric();
        h.setData(series.getGroupIndex());

        // Mark if a label cell is to be used
        if (series.isVaryColors()) {
            // Vary-colors groups are marked on the group record before it is written.
            h.markAsLabel();

        }


        h.write(out);

        // Begin it
        out.writeInt(4147);


        RecordBase smi = null;
        // Only some type records are followed by the 3D record
        boolean writeEvents = true;


        // Each case family builds a different type record, and writeEvents false keeps the 3D
        // record from following it. For example, types 12 and 13 never get a 3D record, while
        // types 0 to 5 do when the chart subtype is 3D.
        switch (sortMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Bpm sbr = new Bpm();
                sbr.setIndex(sortMode);
                smi = sbr;
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Here CellStyleRecord takes the group position; for types 21 to 34 and 50 to 56
                // it takes chart.getGapWidth() instead.
                CellStyleRecord fmt = new CellStyleRecord(series.getIndex(), series.getPosition());
                fmt.setFormatFlags(sortMode, series.getFlagValue());
                smi = fmt;

                break;

            case 12:
            case 13:
                smi = new Fakes(series);
                writeEvents = false;
                break;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                CellStyleRecord cr = new CellStyleRecord(series.getIndex(), chart.getGapWidth());
                cr.setFormatFlags(sortMode, series.getFlagValue());
                smi = cr;

                break;

            case 35:
            case 36:
                smi = new Rolls(series);
                writeEvents = false;
                break;

            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                smi = new Freeze();
                ((Freeze) smi).setIndex(series.getChartType());
                break;

            case 44:
            case 47:
                smi = new Rolls(series);
                writeEvents = false;
                break;

            case 45:
            case 48:
                smi = new Rolls(series);
                break;

            case 46:
            case 49:
                // This record goes out immediately. The raw-data record is built only when raw
                // bytes exist; without them smi stays null and nothing more is written for the
                // type.
                new Mines(series).write(out);
                writeEvents = false;

                // Add in the raw data record
                if (series.getRawBytes() != null && series.getRawBytes().length > 0) {
                    smi = new CellFlagsRecord(series);
                }
                break;

            case 57:
            case 58:
                smi = new Warp(series);
                writeEvents = false;
                break;

            case 59:
                smi = new Scroll(series);
                writeEvents = false;
                break;

            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                smi = new Fakes(series);
                writeEvents = false;
                break;

            case 69:
            case 70:
            case 71:
            case 72:


                Mod mur = new Mod();
                mur.init(sortMode, series);
                smi = mur;


                break;


            default:
                // Types outside the listed cases, such as 65 to 68 or any negative value, abort
                // the write with this exception.
                throw new CellShiftException(0, "Invalid chart type.");
        }

        // Write the format
        if (smi != null) {
            smi.write(out);

            if (writeEvents) {
                writeBpmEvents();
            }
        }


        // Depends on the chart's primary value axis, not on the group's own axis.
        if (chart.getValueAxis().getDisplayUnit() != 0) {
            HeaderBlock kf = new HeaderBlock();
            kf.initHeader();
            kf.write(out);
        }


        // Only the group flagged primary can reach the plot area block, and only when the chart
        // includes sub items.
        if (chart.isIncludeSubItems() && primary) {
            writeTimingBlock();
        }


        // Write nested step
        if (series.getShapeRefField() != null) {
            // Subchart pairs are written only when the first shape reference exists; a missing
            // second reference then yields default records.
            writeSubCharts(series);
        }

        // Tracks are written in the fixed order fourth, third, first, second, and the fourth track
        // only for radar types.
        if (series.getFourthTrack() != null && ChartList.isRadarType(sortMode)) {

            writeTrackData((byte) 3, series.getFourthTrack());
        }
        if (series.getThirdTrack() != null) {


            writeTrackData((byte) 2, series.getThirdTrack());
        }

        if (series.getFirstTrack() != null) {
            writeTrackData((byte) 0, series.getFirstTrack());
        }
        if (series.getSecondTrack() != null) {
            writeTrackData((byte) 1, series.getSecondTrack());
        }


        // Only the listed types get the meta block; for example, 60 to 62 and 64 do, while 63 does
        // not.
        switch (sortMode) {
            case 13:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
            case 47:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
            case 62:
            case 64:
                writeChartMeta(series);


        }


        out.writeInt(4148);

    }

    /**
     * Write out meta info about the current chart group.
     */
    private void writeChartMeta(ChartSeriesSource cid)
            throws Exception {
        // The group's default format: all points (0xFFFF) of series 0.
        SeriesFormatRecord sr =
                new SeriesFormatRecord();
        sr.write(out);

        // Begin
        out.writeInt(4147);

        writeChartType(cid.getChartType());

        // Each part of the format is written only when present, so a group without a format gets
        // just the type record between begin and end.
        ChartItemFormat meta = cid.getFormat();
        if (meta != null) {

            if (meta.getFillProps() != null) {
                LineFormatRecord csr = new LineFormatRecord(context.getRecalcOptions());
                csr.applyFormatWithFlag(meta.getFillProps(), false);
                csr.write(out);
            }

            if (meta.getTextProps() != null) {
                FillFormatRecord btr = new FillFormatRecord(context.getRecalcOptions());
                btr.setFormat(meta.getTextProps());
                btr.write(out);
            }

            // ensureMarkProps is only tested for null, so the mark format is written whenever it
            // returns a value.
            if (meta.ensureMarkProps() != null) {
                FormatWriter mg = new FormatWriter();
                mg.setFormat(meta);
                mg.write(out);
            }


            // Write the inverted/selected flags
            if (meta.isInverted() || meta.isSelected()) {
                // The middle flag is always false.
                FlagRecord flag = new FlagRecord(meta.isInverted(),
                        false, meta.isSelected());
                flag.write(out);
            }

            if (meta.getBorderProps() != null) {
                HeaderRecord sp = new HeaderRecord(context.getRecalcOptions());
                sp.writeFields(meta.getBorderProps(), 0);
                sp.write(out);
            }

        }


        // End
        out.writeInt(4148);
    }


    /**
     * Write the chart group type data.
     */
    private void writeChartType(int sortMode)
            throws Exception {
        ChartTypeWriter e = new ChartTypeWriter();
        e.setValue(sortMode);
        e.write(out);
    }

    /**
     * Output the third axis block for certain chart groups.
     *
     * @param plotArea      The third axis.
     * @param t             The chart type.
     */
    private void writeSpecial(Painter plotArea, int t)
            throws Exception {
        // Lane 2 tags the third axis, and the step count of 2 takes effect only for types 69 to
        // 72.
        LaneWriter thirdTerminator = new LaneWriter((byte) 2);
        thirdTerminator.write(out);

        out.writeInt(4147); // begin

        writeStepCount(2, plotArea, t);

        writeLabels(plotArea);

        TrackInfoEncoder trInfo = new TrackInfoEncoder();
        // plotArea comes from peekThirdAxis and can be null. The helpers called after this each
        // return early on null, and the encoder record is written either way.
        if (plotArea != null) {
            trInfo.encodeInfo(plotArea);
        }
        trInfo.write(out);

        writeTimeEvents(plotArea);

        writeDisplayData(plotArea);

        writeDisplay(plotArea);

        writeSecondaryNotes(plotArea);


        // Write end
        out.writeInt(4148); // end
    }


    /**
     * Write the point format of the axis, if present.
     */
    void writeSecondaryNotes(Painter plotArea)
            throws Exception {
        if (plotArea == null)
            return;

        // Only a third track flagged as cell style is written, preceded by byte flag 2.
        if (plotArea.getThirdTrack() != null && plotArea.getThirdTrack().isCellStyle()) {
            new ByteFlagRecord((byte) 2).write(out);

            LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());
            mr.applyFormatWithFlag(plotArea.getThirdTrack(), false);
            mr.write(out);
        }
    }


    void writeHolds(Painter
                            plotArea)
            throws Exception {
        // A display unit of 0 means no units block, and no header or section is opened for it.
        if (plotArea.getDisplayUnit() == 0)
            return;

        if (!headerWritten) {
            ConfigPacket sub = new ConfigPacket();
            // The third address is 0 for a removed axis and 1 otherwise.
            sub.initWithAddresses(0, 0, plotArea.isRemoved() ? 0 : 1, 0);
            sub.write(out);
            headerWritten = true;
        }


        if (!sectionWritten) {
            ConfigPacket datum = new ConfigPacket();
            datum.initWithAddresses(4, 0, 0, 0);
            datum.write(out);
            sectionWritten = true;
        }


        NoteSeq sp = new NoteSeq();
        sp.init(plotArea.isUnitsEnabled(), plotArea.getDisplayUnit());
        sp.write(out);


        // The hold info is bracketed by a Marker and an EndMarker of type 16. A single
        // FutureRecordWrapper is refilled before each write, so each preparing call is followed by
        // write(out). The exceptions are writeOptionalCell, which writes to out itself, and
        // writeIndex, whose record is written only when it returns true.
        NumberUnitsAxis ci = plotArea.getHoldInfo();
        if (ci != null) {

            Marker meta = new Marker();
            meta.setType(16);
            meta.write(out);


            FutureRecordWrapper dog = new FutureRecordWrapper();

            dog.writeMerge(plotArea, ci);
            dog.write(out);

            dog.writeStartBlock();
            dog.write(out);

            dog.writeDataBounds(ci);
            dog.write(out);


            if (dog.writeIndex(ci.getShapeOrNull(), -1))
                dog.write(out);


            // A blank text link: the label text is its own, not a reference.
            dog.writeRaw(new byte[] {0, 1, 0, 0, 0, 0, 0, 0});
            dog.write(out);

            // Empty or missing text produces no string record.
            if (ci.getText() != null && ci.getText().length() != 0) {
                dog.writeString(ci.getText());
                dog.write(out);
            }

            // Custom label formatting is written only when default text is off and the label is
            // printable and visible; it nests a start block, the font, the cells and an empty
            // block.
            if (!ci.isUseDefaultText() && ci.isPrintableAndVisible()) {


                dog.writeFlagged(ci.isEnabled(), ci);
                dog.write(out);


                dog.writeStartBlock();
                dog.write(out);


                dog.writeFont(ci.getOrCreateTextBody(), context.getRecalcOptions());
                dog.write(out);


                dog.writeLabelCell(ci.getShapeStyle(), context.getRecalcOptions());
                dog.write(out);


                dog.writeOptionalCell(ci.getShapeStyle(), context.getRecalcOptions(), out);

                dog.writeEmptyBlock();
                dog.write(out);
            }

            dog.writeEnd();
            dog.write(out);


            dog.writeEmptyBlock();
            dog.write(out);


            EndMarker end = new EndMarker();
            end.setType(16);
            end.write(out);


        }

    }


    /**
     * Write the number format of the axis labels.
     */
    void writeLabels(Painter plotArea)
            throws Exception {

        if (plotArea == null) {
            return;
        }

        if (plotArea.getStop() == null)
            return;


        Stop stop = plotArea.getStop();
        int format;
        // A non-empty format string selects its format index. Otherwise the numeric format is
        // used, unless it is 0 and linked to the source, in which case no record is written.
        if (stop.getFormatString() != null && !"".equals(stop.getFormatString())) {
            format = stop.getFormatIndex();
        } else {
            if (stop.getNumberFormat() == 0 && stop.sourceLinked) {
                return;
            }
            format = stop.getNumberFormat();
        }
        out.writeUnsignedShort(4174);
        out.writeUnsignedShort(2);
        out.writeInt(format);
    }


    void writeSpeedChanges(Painter plotArea)
            throws Exception {

        Stop stock = plotArea.getStop();
        // Without a Stop the code is 100, which alone does not trigger the frame header.
        int value = 100;
        if (stock == null)
            value = 100;
        else
            value = stock.getCode();

        // Cleared first so that the axis section is opened afresh when the condition holds;
        // writeSingleNotes later closes it with ProtectionRecord 4.
        sectionWritten = false;
        // Example: code 100 on an axis with style 1 that is not inverted still writes the header,
        // while code 100 with style 1 and inverted writes only the tick label info.
        if (value != 100 || (plotArea.getStyle() == 1 && !plotArea.isInverted())) {

            sectionWritten = true;
            // One packet object is reinitialized and rewritten for ids 13, 0 and 4.
            ConfigPacket COR5 = new ConfigPacket();


            if (!timing.written) {

                COR5.initWithAddresses(13, 0, 0, 0);
                COR5.write(out);


                timing.written = true;
            }

            if (!headerWritten) {
                COR5.initWithAddresses(0, 0, plotArea.isRemoved() ? 0 : 1, 0);
                COR5.write(out);
                headerWritten = true;
            }


            COR5.initWithAddresses(4, 0, 0, 0);
            COR5.write(out);


            FrameHeaderPacket rid = new FrameHeaderPacket();
            rid.fillHeader(value, plotArea.isInverted());
            rid.write(out);
        }

        // Written for every axis that reaches this method, without the visibility check used in
        // writeNoteData's other branch.
        TrackInfoEncoder stops = new TrackInfoEncoder();
        stops.encodeInfo(plotArea);
        stops.write(out);
    }


    void writeDisplayData(Painter plotArea)
            throws Exception {

        // If this is null, return
        if (plotArea == null) {
            return;
        }

        // Without a custom format, write the default one
        if (plotArea.getFirstTrack() == null) {
            // Without a first track, a default line format is written under byte flag 0, so every
            // non-null axis passing through here gets one.
            new ByteFlagRecord((byte) 0).write(out);
            LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());
            mr.resetDefaults();
            mr.write(out);
            return;
        }

        if (plotArea.getFirstTrack() == null) {
            return;
        }

        new ByteFlagRecord((byte) 0).write(out);
        LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());
        // Passes true as the flag, while the other axis track formats of this writer pass false.
        mr.applyFormatWithFlag(plotArea.getFirstTrack(), true);
        mr.write(out);
    }


    /**
     * Write the fill format of the axis, if present.
     */
    void writeDisplay(Painter plotArea)
            throws Exception {
        if (plotArea == null)
            return;

        // Only a second track flagged as cell style is written, preceded by byte flag 1.
        if (plotArea.getSecondTrack() == null || !plotArea.getSecondTrack().isCellStyle()) {
            return;
        }

        new ByteFlagRecord((byte) 1).write(out);

        // Write the format
        LineFormatRecord smf = new LineFormatRecord(context.getRecalcOptions());
        smf.applyFormatWithFlag(plotArea.getSecondTrack(), false);
        smf.write(out);
    }


    void writeTimingDiff(Painter plotArea, Painter timingSource)
            throws Exception {

        // A side counts as empty when it has no display unit or its units are disabled; the record
        // is skipped only when both sides are empty.
        boolean min = plotArea.getDisplayUnit() == 0 || !plotArea.isUnitsEnabled();
        boolean max = timingSource.getDisplayUnit() == 0 ||
                !timingSource.isUnitsEnabled();

        // Nothing to write if neither side has stacked points
        if (min && max) {
            return;
        }

        // -1 marks a side without an index. Example: if only timingSource has enabled units,
        // startIndex stays -1 and only that side's shape is written.
        int startIndex = -1;
        int endIndex = -1;

        // Get the indices, if applicable
        if (!min) {
            // A spec with a target uses its node index; otherwise its fallback index is used.
            if (plotArea.getSpec().getTarget() != null)
                startIndex = plotArea.getSpec().getNode().index;
            else
                startIndex = plotArea.getSpec().getFallbackIndex();
        }
        if (!max) {
            if (timingSource.getSpec().getTarget() != null)
                endIndex = timingSource.getSpec().getNode().index;
            else
                endIndex = timingSource.getSpec().getFallbackIndex();
        }

        Timing bd = new Timing();
        bd.setRange(startIndex, endIndex);
        bd.write(out);

        // Begin
        Marker meta = new Marker();
        // Type 17 brackets the shapes, just as type 16 does in writeHolds.
        meta.setType(17);
        meta.write(out);


        FutureRecordWrapper dog = new FutureRecordWrapper();
        if (startIndex != -1) {
            // A side's shape is written only when its index is set, followed by the node's border
            // hyperlink when the spec is linked.
            dog.writeShape(plotArea.getSpec().getNode());
            dog.write(out);

            // If the ref is linked, write that too
            if (plotArea.getSpec().isLinked()) {
                dog.writeHyperlink(
                        plotArea.getSpec().getNode().getBorder());
                dog.write(out);
            }
        }


        if (endIndex != -1) {
            dog.writeShape(timingSource.getSpec().getNode());
            dog.write(out);

            // If the ref is linked, write that too
            if (timingSource.getSpec().isLinked()) {
                dog.writeHyperlink(timingSource.getSpec().getNode().getBorder());
                dog.write(out);
            }
        }


        // End
        EndMarker end = new EndMarker();
        end.setType(17);
        end.write(out);
    }


    boolean writeOffsets(ShapeBase2 sBase, boolean begin)
            throws Exception {
        // The result is true only when alternate data was written.
        boolean written = false;


        ShadowPacket gr = null;
        // The shadow packet id is 3 for an enabled shape and 2 otherwise.
        if (sBase.isEnabled())
            gr = new ShadowPacket((byte) 3);
        else
            gr = new ShadowPacket((byte) 2);


        gr.applyFlag(sBase);
        gr.write(out);


        // Write the begin
        out.writeInt(4147);


        LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());

        // begin is passed on as the flag of the text body format: true for titles from writeSteps,
        // false for the data label block.
        mr.applyFormatWithFlag(sBase.getOrCreateTextBody(), begin);
        mr.write(out);


        writeTextFormat(sBase.getShapeStyle());


        if (sBase.getAltData() != null) {
            written = true;

            // With begin true this opens ConfigPacket id 2, which writeSteps then closes with
            // ProtectionRecord 2 instead of opening its own.
            if (begin) {
                ConfigPacket init = new ConfigPacket();
                init.initWithAddresses(2, 4, 0, 0);
                init.write(out);
            }


            // Id 7 wraps the alternate data and is closed by ProtectionRecord 7 right after it.
            ConfigPacket sub = new ConfigPacket();
            sub.initWithAddresses(7, 1, 0, 0);
            sub.write(out);


            ByteArrayWriter bw = new ByteArrayWriter();
            bw.setData(sBase.getAltData());
            bw.write(out);


            ProtectionRecord p = new ProtectionRecord();
            p.setBounds(7, 0, 0, 0);
            p.write(out);

        }

        out.writeInt(4148);

        // Return the write flag
        return written;
    }


    /**
     * Output the floor format block.
     */
    void writeSecondaryDoubles()
            throws Exception {
        // Without a floor format nothing is written; otherwise byte flag 3 precedes its line and
        // fill formats.
        if (chart.peekFloorFormat() == null)
            return;


        JShape fmt = chart.getFloorFormat();
        new ByteFlagRecord((byte) 3).write(out);

        LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());
        mr.applyFormatWithFlag(fmt.getLineTrack(), false);
        mr.write(out);

        writeTextFormat(fmt);
    }

    /**
     * Store the title block of an axis.
     */
    void writeSteps(Painter plotArea)
            throws Exception {
        // The axis may not have a title
        SubChart cpl = plotArea.getSubChart();
        if (cpl == null)
            return;


        // written means the text is non-empty; it selects the Subtitle record and the offset
        // passed to writeBpm.
        boolean written = ((cpl.getText() != null) && !"".equals(cpl.getText())) ?
                true :
                false;

        // Skip if there is no text and nothing visible
        if (!written && !!cpl.isHidden6())
            return;


        // range receives five values from the text header, reused to build the TimingMap hashed
        // for extraDataD.
        RecordEncoder wr = new RecordEncoder();
        int[] range = wr.buildTextHeader(cpl);
        wr.write(out);

        // Write the start
        out.writeInt(4147); // begin

        // The anchor is only written for a custom position or size
        if ((cpl.getLeftValue() != 0 || cpl.getTopValue() != 0) ||
                ((cpl.getWidth() != 0 || cpl.getHeight() != 0) && (cpl.isAbsolute() || cpl.isFixed())
                        && cpl.painter != null && (cpl.painter instanceof Painter))) {

            // The anchor is needed when the title is moved away from the origin, or when a size is
            // set with absolute or fixed placement and the owner is a Painter.
            AnchorRecord ma = new AnchorRecord(false);
            ma.writeAnchor(cpl);
            ma.write(out);
        }

        // The text length becomes the offset used for building segments from the children list.
        writeBpm(cpl.getShapeOrNull(), -1, written ? cpl.getText().length() : 0, cpl.getChildren());


        SeriesRecordWriter term = new SeriesRecordWriter();
        term.writeBlankRecord();
        term.write(out);


        boolean anchored = false;

        if (written) {
            new Subtitle(cpl.getText()).write(out);
        }

        // anchored is true only when writeOffsets wrote alternate data, which with begin true has
        // already opened ConfigPacket id 2.
        if (cpl.needsSplit())
            anchored = writeOffsets(cpl, true);


        // open covers every reason to wrap the extra records in id 2: extraDataC, extraDataD or an
        // anchored block.
        boolean post = (cpl.extraDataC != null) ? true : false;
        boolean open = (post || cpl.extraDataD != null ||
                anchored);


        // Write the alignment
        Panel ms = new Panel();
        // Alignment values outside 0 to 2 leave the Panel type as constructed.
        switch (plotArea.getAlign()) {
            case 1:
                ms.setPanelType((byte) 2);
                break;
            case 2:
                ms.setPanelType((byte) 7);
                break;
            case 0:
                ms.setPanelType((byte) 3);
                break;
        }
        ms.write(out);


        // Opens id 2 only if writeOffsets did not, so exactly one opener pairs with the
        // ProtectionRecord 2 below.
        if (open && !anchored) {
            ConfigPacket init = new ConfigPacket();
            init.initWithAddresses(2, 4, 0, 0);
            init.write(out);
        }


        if (post) {
            int checksum = 0;


            // A printable and visible title keeps checksum 0; otherwise it is left XOR top XOR 1,
            // so left 5 and top 3 give 7.
            if (!cpl.isPrintableAndVisible())
                checksum = cpl.getLeftValue() ^ cpl.getTopValue() ^ 1;


            // Patched into bytes 12 to 15 of extraDataC in place, so the array must hold at least
            // 16 bytes.
            System.arraycopy(ByteCodec.toBytes(checksum), 0, cpl.extraDataC, 12, 4);
            int valueAt = cpl.extraDataC.length;
            byte[] buf = new byte[valueAt + 4];
            buf[0] = -99;
            buf[1] = 8;
            // Write payload length
            System.arraycopy(ByteCodec.toBytes(valueAt), 0, buf, 2, 2);
            System.arraycopy(cpl.extraDataC, 0, buf, 4, valueAt);
            out.writeBytes(buf);
        }

        ColorInfo colorInfo = cpl.getShapeOrNull();
        // Skipped without shape data even when extraDataD is set.
        if (cpl.extraDataD != null && colorInfo != null) {

            HashWriter trt = new HashWriter();

            trt.update(TimingMap.create(colorInfo, range[0], range[1], range[2], range[3], range[4]));


            int valueAt = cpl.extraDataD.length;
            byte[] buf = new byte[valueAt + 4];
            buf[0] = -91;
            buf[1] = 8;
            // Write payload length
            System.arraycopy(ByteCodec.toBytes(valueAt), 0, buf, 2, 2);
            System.arraycopy(cpl.extraDataD, 0, buf, 4, valueAt);
            out.writeBytes(buf);

        }

        // Write the extraBytes
        if (cpl.extraDataE != null) {
            // Same framing as the other extra records: a two-byte tag, two length bytes, then the
            // payload.
            int valueAt = cpl.extraDataE.length;
            byte[] buf = new byte[valueAt + 4];
            buf[0] = -98;
            buf[1] = 8;
            System.arraycopy(ByteCodec.toBytes(valueAt), 0, buf, 2, 2);
            System.arraycopy(cpl.extraDataE, 0, buf, 4, valueAt);
            out.writeBytes(buf);
        }

        if (open) {
            ProtectionRecord p = new ProtectionRecord();
            p.setBounds(2, 0, 0, 0);
            p.write(out);
        }


        // End
        out.writeInt(4148);
    }

    /**
     * Output the tick label info of the axis if it is shown.
     *
     * @param plotArea   The axis.
     * @param id         The chart type
     */
    void writeCounts(Painter plotArea, int id)
            throws Exception {

        // A hidden axis writes no tick label record at all here.
        if (plotArea.isVisible()) {
            TrackInfoEncoder btr = new TrackInfoEncoder();
            btr.encodeInfo(plotArea);
            btr.write(out);

        }

    }

    /**
     * Write the color index of the axis number format.
     *
     * @param plotArea The axis.
     */
    void writeTimeEvents(Painter plotArea)
            throws Exception {
        // A null axis or an axis without a Stop writes nothing; writeBpm also writes nothing when
        // the Stop has no shape.
        if (plotArea == null)
            return;


        if (plotArea.getStop() == null)
            return;


        writeBpm(plotArea.getStop().shape, -1, 0, null);
    }


    /**
     * Write the primary block and, if required, the secondary block.
     */
    void writeAll()
            throws Exception {

        // writeSingles must run first, because its header call to hasSecondaryChart may flag group
        // 0 as secondary; this second call then agrees with the block count written in the header.
        writeSingles();

        if (hasSecondaryChart()) {
            writeDoubles();
        }

    }


    /**
     * Write the wall format block for 3D charts.
     */
    void writeDoubleBlock(int t)
            throws Exception {
        // Uses the type passed in rather than the chart subtype; byte flag 3 is shared with the
        // floor block in writeNotes.
        if (ChartList.is3DType(t) && chart.peekWallFormat() != null) {
            // Presence is checked with peekWallFormat, but the written format comes from
            // getSharedFormatIfSupported.
            JShape wall = chart.getSharedFormatIfSupported();
            new ByteFlagRecord((byte) 3).write(out);

            LineFormatRecord mr = new LineFormatRecord(context.getRecalcOptions());
            mr.applyFormatWithFlag(wall.getLineTrack(), false);
            mr.write(out);

            writeTextFormat(wall);
        }
    }


    void writeNoteData(Painter plotArea, int chartType)
            throws Exception {
        // These types get only the tick label info, encoded only when the axis is visible but
        // always written; every other type goes through writeSpeedChanges.
        switch (chartType) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 69:
            case 70:
            case 71:
            case 72:
                // These chart types only get the tick label info
                TrackInfoEncoder stops = new TrackInfoEncoder();
                if (plotArea.isVisible())
                    stops.encodeInfo(plotArea);
                stops.write(out);
                break;
            default:
                writeSpeedChanges(plotArea);
                break;
        }
    }

    void writeSingleNotes(Painter plotArea, int chartType, boolean secondary)
            throws Exception {

        // Category axes use lane 0 and a step count of 0, which takes effect only for types 69 to
        // 72.
        new LaneWriter((byte) 0).write(out);

        out.writeInt(4147);

        writeStepCount(0, plotArea, chartType);

        new AxisInfoRecord(plotArea).write(out);

        writeLabels(plotArea);

        writeNoteData(plotArea, chartType);

        writeTimeEvents(plotArea);

        writeDisplayData(plotArea);

        writeDisplay(plotArea);

        writeSecondaryNotes(plotArea);

        if (!secondary)
            writeDoubleBlock(chartType);

        // config false sets the section packet's third address to 0; the wall block just before
        // this call is skipped for secondary axes.
        writeExtraData(plotArea, false);

        if (plotArea.extraRecords != null) {
            // Trailing records follow the extra data inside the open section, before
            // ProtectionRecord 4 closes it; each entry must be a byte array.
            for (int i = 0; i < plotArea.extraRecords.size(); i++) {
                TrailingRecord bk = new TrailingRecord();
                bk.setData((byte[]) plotArea.extraRecords.get(i));
                bk.write(out);
            }
        }

        // Close the section if any subrecord was written
        if (sectionWritten) {
            ProtectionRecord s = new ProtectionRecord();
            s.setBounds(4, 0, 0, 0);
            s.write(out);

            sectionWritten = false;
        }

        out.writeInt(4148);
    }

}
