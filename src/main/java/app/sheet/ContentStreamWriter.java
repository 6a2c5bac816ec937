/*
 * Writes a chart's series-level records to a little-endian stream, with writePages as the entry
 * point. For each series it writes a page (header, series records, then writePageBody) and adds a
 * type-0 PendingRead to a run list. It then inserts type-1 trendline entries after the series
 * entries, ordered by series index, and writes them through writeRuns. Error bars follow through
 * writeGlyphRun, which appends type-2 entries. Finally a ChartSheetPropertiesRecord is written at
 * the current stream position and stored on the chart. writeLinkDestinations is a separate pass
 * that writes text objects for point, series and trendline labels. The TimingMap's written flag is
 * the only state shared beyond this writer.
 */
package app.sheet;

import java.util.ArrayList;

class ContentStreamWriter
{
	/**
	 * Chart number from the constructor; it is handed to SeriesRecordWriter for series and
	 * error-bar value records.
	 */
	private final int startId;
	/**
	 * Shared with the caller, so a written flag set here stays set for later users of the same
	 * TimingMap.
	 */
	private final TimingMap state;
	/**
	 * Every record goes to this stream, and writePages reads its position for the properties
	 * record.
	 */
	private LittleEndianWriter out;
	/**
	 * Used only to supply the recalc options that each line, fill and header format record is
	 * built with.
	 */
	private Workbook3 resources;
	/**
	 * The chart whose series list drives every loop, and whose plot area holds the legend style
	 * entries.
	 */
	private Chart document;

	/**
	 * Writes one trendline block per entry from startIndex on; the entries before it are the
	 * series entries from writePages. Error-bar entries are appended only after this call, so
	 * every key visited here is a Trendline. pe.offset is the owning series' list index and
	 * pe.length the trendline's ordinal within that series, both set by insertSortedEntries. Every
	 * empty 4147 record in the loop body is balanced by a later 4148 one, so the two counts must
	 * stay equal when records are added.
	 */
	private void writeRuns(ArrayList entries, int startIndex) throws Exception
	{
		for (int i = startIndex; i < entries.size(); i++)
		{
			PendingRead pe = (PendingRead)entries.get(i);
			Trendline run = (Trendline)pe.key;
			Series chart = run.getChart();
			chart.getChartTypeValue();
			// Records that the config packet with 12 was written, so the matching ProtectionRecord
			// with 12 is written just before the final 4148 record.
			boolean isOverlay = false;

			CellRecordBuilder ch = new CellRecordBuilder();
			ch.writeRow(run);
			ch.write(this.out);

			out.writeEmptyRecord(4147);

			// Four id records, j = 0 to 3; a custom name goes out as a Subtitle straight after id
			// record 0, and only when the trendline is not auto-named.
			for (int j = 0; j < 4; j++)
			{
				SeriesRecordWriter x = new SeriesRecordWriter();
				x.writeIdRecord(j);
				x.write(this.out);

				if ((j == 0) && (!run.isAutoName()))
				{
					new Subtitle(run.getName()).write(this.out);
				}

			}

			SeriesFormatRecord s = new SeriesFormatRecord();
			// i is the entry's position in the whole list. With 3 series and two trendlines on
			// series 1, the list is [s0, s1, s2, t0, t1], and the second trendline writes indices
			// 4 and 1.
			s.setIndices(i, pe.length);

			s.write(this.out);

			out.writeEmptyRecord(4147);

			ChartTypeWriter cti = new ChartTypeWriter();
			cti.write(this.out);

			// The default line format is written unless the trendline carries its own format.
			LineFormatRecord xfr = new LineFormatRecord(this.resources.getRecalcOptions());

			if (!run.isDefaultFormat())
			{
				xfr.applyFormatWithFlag(run, false);
			}
			xfr.write(this.out);

			FillFormatRecord tw = new FillFormatRecord(this.resources.getRecalcOptions());

			tw.write(this.out);

			FormatWriter fmt = new FormatWriter();
			fmt.write(this.out);

			HeaderRecord hb = new HeaderRecord(this.resources.getRecalcOptions());
			hb.write(this.out);

			// Cached format data is written between a config packet with 14 and a ProtectionRecord
			// with 14, inside the outer config packet with 12.
			if ((run.peekFormat() != null) && (run.peekFormat().data != null))
			{
				isOverlay = true;

				ConfigPacket sd = new ConfigPacket();
				sd.initWithAddresses(12, 0, 1, 0);
				sd.write(this.out);

				sd = new ConfigPacket();
				sd.initWithAddresses(14, 1, 65535, 0);
				sd.write(this.out);

				SetDataPacket data = new SetDataPacket();
				data.setData(run.peekFormat().data);
				data.write(this.out);

				ProtectionRecord records = new ProtectionRecord();
				records.setBounds(14, 0, 0, 0);
				records.write(this.out);
			}

			this.out.writeEmptyRecord(4148);

			ShortRecord si = new ShortRecord();
			// One-based owner index: a trendline on series 0 writes 1.
			si.setValue(pe.offset + 1);
			si.write(this.out);

			ExtendedDataRecord ddv = new ExtendedDataRecord();
			ddv.writeFields(run);
			ddv.write(this.out);

			// Legend style entries apply only when the plot area has a non-empty style holder.
			// This condition is the exact negation of the grouped, radar, family-B or
			// single-smoothed case in writePageBody. Per-trendline entries are therefore written
			// only when writePageBody also writes per-page entries.
			if ((this.document.peekPlotArea() != null) && (this.document.peekPlotArea().getStyleHolder() != null) &&
				(this.document.getPlotArea().getStyleHolder().getCount() != 0))
			{
				RangeList da = this.document.getPlotArea().getStyleHolder();

				if ((!ChartList.isSeriesGroupType(chart.getChartTypeValue())) &&
					(!ChartList.isRadarType(chart.getChartTypeValue())) &&
					(!ChartList.isSeriesFamilyB(chart.getChartTypeValue())) &&
					((this.document.getSeriesList().getCount() != 1) || (!chart.isSmooth())))
				{
					// Trendline entries sit after the series slots: with 3 series, a trendline on
					// series index 1 looks up entry 4.
					LegendEntry dv = da.find(run.getSeriesIndex() + startIndex);

					// Only entries that are empty or carry a font are written, with 65535 in the
					// arrangement slot.
					if ((dv != null) && ((dv.isEmpty()) || (dv.getFont() != null)))
					{
						writeAnnotation(dv, 65535);
					}
				}

			}

			if (isOverlay)
			{
				ProtectionRecord p = new ProtectionRecord();
				p.setBounds(12, 0, 0, 0);
				p.write(this.out);
			}

			this.out.writeEmptyRecord(4148);
		}
	}

	/**
	 * Appends a PendingRead with the given type code and flag. Error bars use code 2, and the flag
	 * is true for the run written in display mode 3.
	 */
	private void addEntry(Object run, byte typeCode, boolean pattern, ArrayList list)
	{
		PendingRead entry = new PendingRead(run, typeCode);
		entry.flag = pattern;
		BlobBuffer.add(list, entry);
	}

	/**
	 * Does nothing for a null format; otherwise it writes the fill record and then its form
	 * records through writeForm. writeForm's result is not needed here.
	 */
	private void writeImageRef(FillFormat fillFormat, boolean preserveParsedContext) throws Exception
	{
		if (fillFormat == null)
		{
			return;
		}

		FillFormatRecord writer = new FillFormatRecord(this.resources.getRecalcOptions());
		writer.setFormat(fillFormat);
		writer.write(this.out);

		writeForm(writer, preserveParsedContext);
	}

	/**
	 * Writes a position as a ShortPacket, optionally together with a SegmentRecord. Nothing is
	 * written when there is neither a style nor a placement (-1). A style's index overrides the
	 * placement, so style index 2 with placement 5 writes 2.
	 */
	private void writeTextPosition(ColorInfo style, int placement, int segmentSize, ArrayList segments) throws Exception
	{
		if ((style == null) && (placement == -1))
		{
			return;
		}

		if (style != null)
		{
			placement = style.getIndex();
		}

		RecordBase layout = null;

		// With segments, buildSegments returns a start of -1 or a segment start. On -1, the plain
		// position and then the segment record are both written. Otherwise only a ShortPacket
		// holding the returned start is written.
		if ((segments != null) && (segments.size() > 0))
		{
			SegmentRecord sb = new SegmentRecord();
			layout = sb;
			int segmentStart = sb.buildSegments(segmentSize, placement, segments);

			if (segmentStart == -1)
			{
				// no segment start found: the plain position goes ahead of the segment record
				new ShortPacket(placement).write(this.out);
			}
			else
			{
				layout = new ShortPacket(segmentStart);

			}
		}
		else
		{
			layout = new ShortPacket(placement);
		}

		layout.write(this.out);
	}

	/**
	 * Writes a FlagIndexRecord carrying emptiness and arrangement (65535 or the entry's own
	 * index); empty entries stop there. Non-empty entries add a color, an anchor, a text position
	 * and a blank series record. These sit between two 4147 records and two 4148 records.
	 */
	private void writeAnnotation(LegendEntry writer2, int arrangement2) throws Exception
	{
		FlagIndexRecord num = new FlagIndexRecord(writer2.isEmpty(), arrangement2);
		num.write(this.out);

		if (writer2.isEmpty())
		{
			return;
		}

		this.out.writeEmptyRecord(4147);

		ColorRecord record2 = new ColorRecord();
		record2.encodeColor(writer2.getColor());
		record2.setFlagBit(writer2.getFlag());
		record2.write(this.out);

		this.out.writeEmptyRecord(4147);

		AnchorRecord be = new AnchorRecord(false);
		be.write(this.out);

		// Segment size 0 and no segments, so this writes at most one ShortPacket.
		writeTextPosition(writer2.getFont(), writer2.getPlacement(), 0, null);

		SeriesRecordWriter writer3 = new SeriesRecordWriter();
		writer3.writeBlankRecord();
		writer3.write(this.out);

		this.out.writeEmptyRecord(4148);

		this.out.writeEmptyRecord(4148);

	}

	/**
	 * The header comes from the series and its chart type value.
	 */
	private void writePageSetup(Series chart) throws Exception
	{
		CellRecordBuilder cb = new CellRecordBuilder();
		cb.writeRange(chart, chart.getChartTypeValue());
		cb.write(this.out);
	}

	/**
	 * Writes one block per non-deleted data-point entry in the series' error cache. The k passed
	 * to the config packet counts deleted slots too, so it is the entry's cache position, not its
	 * output position.
	 */
	private void writeItems(Series chart, int pageIndex, int seriesGroupType) throws Exception
	{
		ErrorBarSet strings = chart.getErrorCache();
		
		for (int k = 0; k < chart.getErrorCache().getCount(); k++)
		{
			ChildEntry text = strings.get(k);

			if (text.isDeleted())
			{
				continue;
			}

			// The point's own index fills the first slot, where writePageBody puts 65535; the page
			// index fills the other two.
			writeLineStyle(text.index, pageIndex, pageIndex, text.getPointOverride().isEnabled());

			this.out.writeEmptyRecord(4147);

			ChartTypeWriter writer = new ChartTypeWriter();
			writer.setSeriesType(chart.getSeriesTypeCode());
			writer.write(this.out);

			LineFormatRecord xfRecord = new LineFormatRecord(this.resources.getRecalcOptions());
			xfRecord.applyFormatWithFlag(text.getTrack(), false);
			xfRecord.write(this.out);

			// Cached override data makes writeForm keep the picture bytes and adds the config,
			// data and protection packets below.
			boolean flag = (text.peekPointOverride() != null) && (text.peekPointOverride().data != null);
			writeImageRef(text.getFillFormat(), flag);

			FormatWriter fm = new FormatWriter();

			if (text.peekPointOverride() != null)
			{
				fm.setFormat(text.peekPointOverride());
			}

			fm.write(this.out);

			HeaderRecord header = new HeaderRecord(this.resources.getRecalcOptions());
			header.setMarkerState(text.getMarkerState(), pageIndex);
			header.write(this.out);

			if (flag)
			{
				ConfigPacket sd = new ConfigPacket();
				sd.initWithAddresses(14, 0, k, 0);
				sd.write(this.out);

				SetDataPacket data = new SetDataPacket();
				data.setData(text.peekPointOverride().data);
				data.write(this.out);

				ProtectionRecord records = new ProtectionRecord();
				records.setBounds(14, 0, 0, 0);
				records.write(this.out);
			}

			// Text flags are written only when the style has a flag or shrink set.
			if ((text.getTextStyle() != null) && ((text.getTextStyle().anyFlagOrShrink())))
			{
				CellFlagsEncoder pd = new CellFlagsEncoder();
				pd.computeFlags(text.getTextStyle());
				pd.write(this.out);
			}

			this.out.writeEmptyRecord(4148);
		}
	}

	/**
	 * Writes record 4102 inline: id word, length word, three indexes and a 1/0 state word. The
	 * length word is a fixed 8, not computed from the fields that follow.
	 */
	private void writeLineStyle(int hIndex, int vIndex, int defaultState, boolean state) throws Exception
	{
		this.out.writeWord(4102);
		this.out.writeWord(8);
		this.out.writeIndex(hIndex);
		this.out.writeIndex(vIndex);
		this.out.writeIndex(defaultState);
		this.out.writeWord(state ? 1 : 0);
	}

	/**
	 * Inserts one type-1 entry per trendline of a series, searching only from startIndex so the
	 * series entries stay first. Each goes before the first entry with a greater series index, so
	 * equal indices keep insertion order. Example: entries with series indices [0, 2] and a new
	 * trendline on series 1 give [0, 1, 2].
	 */
	private void insertSortedEntries(Series chart, int chartIdx, ArrayList sorted, int startIndex)
	{
		TrendlineList ties = chart.getTrendlines();

		for (int i = 0; i < ties.getCount(); i++)
		{
			Trendline line = ties.get(i);
			PendingRead entry = new PendingRead(line, (byte)1);
			entry.offset = chartIdx;
			entry.length = i;

			int where = startIndex;

			for (; where < sorted.size(); where++)
			{
				int val = ((Trendline)((PendingRead)sorted.get(where)).key).getSeriesIndex();
				if (line.getSeriesIndex() < val)
					break;
			}

			if (where < sorted.size())
				sorted.add(where, entry);
			else
				BlobBuffer.add(sorted, entry);
		}
	}

	/**
	 * Writes the series body after writePage's header and series records. Each format record uses
	 * the series' own value, falls back to group defaults when hasLabels is set, and is written
	 * empty when hasLabels is set but no value exists. It is omitted otherwise. The closing 4148
	 * balances the 4147 opened in writePage.
	 */
	void writePageBody(Series chart, int pageIndex, int seriesGroupType, int seriesGroupNo) throws Exception
	{
		// 65535 takes the slot that writeItems fills with a point index.
		writeLineStyle(65535, pageIndex, seriesGroupType, (chart.getPointOverrideField() != null) && (chart.getPointOverride().isEnabled()));

		this.out.writeEmptyRecord(4147);

		ChartTypeWriter writer = new ChartTypeWriter();

		// Only bar chart types carry the series index in the chart type record.
		if (ChartList.isBarChartType(chart.getChartTypeValue()))
		{
			writer.setSeriesIndex(chart.getSeriesIndex());
		}

		writer.write(this.out);

		// hasDataLabels is true when an override exists but is disabled. hasLabels also turns on
		// for secondary bars when the group format exists and is disabled.
		boolean hasDataLabels = (chart.getPointOverrideField() != null) && (!chart.getPointOverride().isEnabled());
		boolean hasLabels = (chart.getDataLabelSettings() != null) || hasDataLabels;
		ChartItemFormat defaults = chart.getChartGroup().getFormat();

		if ((defaults != null) && (!defaults.isEnabled()) && (!hasLabels))
		{
			hasLabels = (chart.getSecondaryBars() != null);
		}

		Track format = chart.getErrorBarsLink();

		if ((format == null) && (hasLabels))
		{
			format = (defaults == null) ? null : defaults.peekFillProps();
		}

		if ((format != null) || (hasLabels))
		{
			LineFormatRecord xfRecord = new LineFormatRecord(this.resources.getRecalcOptions());

			if (format != null)
			{
				xfRecord.applyFormat(format, pageIndex);
			}

			xfRecord.write(this.out);
		}

		FillFormat textFormat = chart.getErrorBarsOwner();

		if ((textFormat == null) && (hasLabels))
		{
			textFormat = (defaults == null) ? null : defaults.peekTextProps();
		}

		FillFormatRecord tw = null;

		if ((textFormat != null) || (hasLabels))
		{
			tw = new FillFormatRecord(this.resources.getRecalcOptions());

			if (textFormat != null)
			{
				tw.setFormat(textFormat);
			}

			tw.write(this.out);
		}

		FormatWriter fmt = new FormatWriter();

		if (defaults != null)
		{
			fmt.setFormat(defaults);
		}

		fmt.write(this.out);

		if ((chart.isSmoothed()) || (chart.isLabelsInUse()) || (chart.isUseDefaultOrder()))
		{
			FlagRecord localFlagRecord1 = new FlagRecord(chart.isSmoothed(), chart.isUseDefaultOrder(), chart.isLabelsInUse());
			localFlagRecord1.write(this.out);
		}

		boolean hasCachedData = (chart.getPointOverrideField() != null) && (chart.getPointOverrideField().data != null);
		TimeSignature dp = null;

		// tw is set whenever textFormat is non-null, because a non-null textFormat causes it to be
		// created above.
		if (textFormat != null)
		{
			dp = writeForm(tw, hasCachedData);
		}

		MarkerState ds = chart.getSecondaryBars();

		// The header record takes the series' own marker state, or the group's border props when
		// labels force it.
		if ((ds == null) && (hasLabels))
		{
			ds = (defaults == null) ? null : defaults.peekBorderProps();
		}

		if ((ds != null) || (hasLabels))
		{
			HeaderRecord hb = new HeaderRecord(this.resources.getRecalcOptions());
			if (ds != null)
			{
				hb.setMarkerState(ds, pageIndex);
			}

			hb.write(this.out);
		}

		if ((chart.getDataLabelSettings() != null) && (chart.getDataLabelSettings().anyFlagOrShrink()))
		{
			CellFlagsEncoder pd = new CellFlagsEncoder();
			pd.computeFlags(chart.getDataLabelSettings());
			pd.write(this.out);
		}

		boolean isOverlayData = hasCachedData;

		// Cached point-override data is written between config packets 12 and 14. Its extra child
		// blocks go out as DataBlockRecords. Packet 14 is closed here, while 12 is closed by the
		// ProtectionRecord near the end.
		if (isOverlayData)
		{
			ChartItemFormat cdi = chart.getPointOverrideField();

			// The extra 13 packet is written once per sheet (TimingMap.written, which the axis
			// writer shares): only for page 0, with more than one series and a written fill.
			if ((!this.state.written) &&
				(dp != null) && (this.document.getSeriesList().getCount() > 1) && (pageIndex == 0))
			{
				this.state.written = true;

				ConfigPacket su = new ConfigPacket();
				su.initWithAddresses(13, 0, pageIndex, 0);
				su.write(this.out);
			}

			ConfigPacket sd = new ConfigPacket();
			sd.initWithAddresses(12, 0, pageIndex, 0);
			sd.write(this.out);

			sd = new ConfigPacket();
			sd.initWithAddresses(14, pageIndex, 65535, 0);
			sd.write(this.out);

			SetDataPacket data = new SetDataPacket();
			data.setData(cdi.data);
			data.write(this.out);

			if (cdi.children != null)
			{
				for (int j = 0; j < cdi.children.size(); j++)
				{
					DataBlockRecord block = new DataBlockRecord();
					block.writeData((byte[])cdi.children.get(j));
					block.write(this.out);
				}
			}

			ProtectionRecord records = new ProtectionRecord();
			records.setBounds(14, 0, 0, 0);
			records.write(this.out);
		}

		this.out.writeEmptyRecord(4148);

		// Per-point blocks follow the series body's closing record.
		if ((chart.getErrorCache() != null) && (chart.getErrorCache().getCount() > 0))
		{
			writeItems(chart, pageIndex, seriesGroupNo);
		}

		// Record 4165 is written inline: id word, length 2, and the chart type as a short.
		this.out.writeWord(4165);
		this.out.writeWord(2);
		this.out.writeShort((short)chart.getChartType());

		if ((this.document.peekPlotArea() != null) && (this.document.peekPlotArea().getStyleHolder() != null) &&
			(this.document.getPlotArea().getStyleHolder().getCount() != 0))
		{
			RangeList da = this.document.getPlotArea().getStyleHolder();

			// In the grouped, radar, family-B or single-smoothed-series case, every legend entry
			// is written once, on page 0, with its own index. Otherwise only the entry for this
			// page is written, with 65535.
			if ((ChartList.isSeriesGroupType(chart.getChartTypeValue())) ||
				(ChartList.isRadarType(chart.getChartTypeValue())) ||
				(ChartList.isSeriesFamilyB(chart.getChartTypeValue())) || (this.document.getSeriesList().getCount() == 1) && (chart.isSmooth()))
			{
				if (pageIndex == 0)
				{
					for (LegendEntry dv : (Iterable<LegendEntry>)da)
					{
						writeAnnotation(dv, dv.getIndex());
					}
				}

			}
			else
			{
				LegendEntry dv = da.find(pageIndex);

				if ((dv != null) && ((dv.isEmpty()) || (dv.getFont() != null)))
				{
					writeAnnotation(dv, 65535);
				}

			}

		}

		if (isOverlayData)
		{
			ProtectionRecord records = new ProtectionRecord();
			records.setBounds(12, 0, 0, 0);
			records.write(this.out);
		}

		this.out.writeEmptyRecord(4148);
	}

	/**
	 * Writes the fill's form record and returns it, or returns null when the format has neither a
	 * found record nor picture bytes. writePageBody treats a non-null result as a precondition for
	 * the shared 13 packet.
	 */
	private TimeSignature writeForm(FillFormatRecord fds, boolean preserveParsedContext) throws Exception
	{
		if (fds == null)
		{
			return null;
		}

		TimeSignature parserContext = null;

		if (fds.getFormat().findFormat() != null)
		{
			BaseRecord fd = fds.getFormat().findFormat();
			parserContext = new TimeSignature();
			parserContext.setRecord(fd);

			// When asked to preserve, picture bytes longer than the record's own length replace
			// its data with a copy; shorter or equal ones leave it as built.
			if ((preserveParsedContext) && (fds.getFormat().pictureBytes != null) &&
				(fds.getFormat().pictureBytes.length > parserContext.getLength()))
			{
				byte[] buf = new byte[fds.getFormat().pictureBytes.length];
				System.arraycopy(fds.getFormat().pictureBytes, 0, buf, 0, fds.getFormat().pictureBytes.length);
				parserContext.setData(buf);
			}
			parserContext.write(this.out);

			LayoutMetrics layout = null;

			// Only fill type 4 has a picture layout, written between a 4147 record and a 4148
			// record.
			if (fd.getFillType() == 4)
			{
				layout = fd.getPicture().getLayout();
			}

			if (layout != null)
			{
				this.out.writeEmptyRecord(4147);

				LayoutRecord layoutSetup = new LayoutRecord(layout);
				layoutSetup.write(this.out);

				this.out.writeEmptyRecord(4148);
			}
		}
		else if (fds.getFormat().pictureBytes != null)
		{
			parserContext = new TimeSignature();
			parserContext.copyFrom(fds.getFormat());

			parserContext.write(this.out);
		}

		return parserContext;
	}

	/**
	 * Writes the error bars of one series as one or two runs; nothing is written for null or
	 * display mode 2. Each call passes list.size() as the run index before addEntry appends, so
	 * each run's index equals its list position. Example: with 2 series and 1 trendline the first
	 * error-bar run gets index 3.
	 */
	void writeGlyphRun(ErrorBars chart, int pageIndex, ArrayList list) throws Exception
	{
		if ((chart == null) || (chart.getDisplayMode() == 2))
		{
			return;
		}

		// With link type 0, separate up and down runs are written only for values that exist. The
		// display mode is switched to 3 or 1 before each writeStyledText call, which receives the
		// same object, and is restored afterwards.
		if (chart.getLinkType() == 0)
		{
			int distributedValue = chart.getDisplayMode();

			if (chart.getUpValue() != null)
			{
				chart.setDisplayMode(3);
				writeStyledText(chart, this.resources.getRecalcOptions(), pageIndex, chart.getUpValue(), list.size());
				addEntry(chart, (byte)2, true, list);
			}

			if (chart.getDownValue() != null)
			{
				chart.setDisplayMode(1);
				writeStyledText(chart, this.resources.getRecalcOptions(), pageIndex, chart.getDownValue(), list.size());
				addEntry(chart, (byte)2, false, list);
			}

			chart.setDisplayMode(distributedValue);
		}
		else
		{
			// Mode 0 is split into a mode-3 run and a mode-1 run and reset to 0. Any other mode
			// writes one run whose flag is true only for mode 3.
			if (chart.getDisplayMode() == 0)
			{
				chart.setDisplayMode(3);
				writeStyledText(chart, this.resources.getRecalcOptions(), pageIndex, null, list.size());
				addEntry(chart, (byte)2, true, list);

				chart.setDisplayMode(1);
				writeStyledText(chart, this.resources.getRecalcOptions(), pageIndex, null, list.size());
				addEntry(chart, (byte)2, false, list);

				chart.setDisplayMode(0);
			}
			else
			{
				writeStyledText(chart, this.resources.getRecalcOptions(), pageIndex, null, list.size());
				addEntry(chart, (byte)2, chart.getDisplayMode() == 3, list);
			}

		}
	}

	/**
	 * Writes one error-bar run in the same order as a trendline block in writeRuns. When a value
	 * is given, id record 1 is replaced by its data values. The resources parameter shadows the
	 * field and is used for the line, fill and header format records.
	 */
	void writeStyledText(ErrorBars chart, Palette resources, int pageIndex, ChartFormula value, int runCount) throws Exception
	{
		CellRecordBuilder cb = new CellRecordBuilder();
		cb.writeFormula(chart);

		cb.write(this.out);

		this.out.writeEmptyRecord(4147);

		for (int j = 0; j < 4; j++)
		{
			SeriesRecordWriter x = new SeriesRecordWriter();

			if ((j == 1) && (value != null))
			{
				x.writeDataValues((byte)1, value, this.startId, this.out, 0);
			}
			else
			{
				x.writeIdRecord(j);
				x.write(this.out);
			}
		}

		SeriesFormatRecord s = new SeriesFormatRecord();
		s.setIndex(runCount);

		s.write(this.out);

		this.out.writeEmptyRecord(4147);

		ChartTypeWriter ch = new ChartTypeWriter();
		ch.write(this.out);

		LineFormatRecord xfr = new LineFormatRecord(resources);

		if (!chart.isDefaultFormat())
		{
			xfr.applyFormatWithFlag(chart, false);
		}
		xfr.write(this.out);

		FillFormatRecord tw = new FillFormatRecord(resources);

		tw.write(this.out);

		FormatWriter fmt = new FormatWriter();
		fmt.write(this.out);

		HeaderRecord hb = new HeaderRecord(resources);
		hb.write(this.out);
		this.out.writeEmptyRecord(4148);

		ShortRecord si = new ShortRecord();
		// One-based series index: page 0 writes 1.
		si.setValue(pageIndex + 1);
		si.write(this.out);

		ErrorBarRecord sr = new ErrorBarRecord();
		sr.setCellFormat(chart);
		sr.write(this.out);

		this.out.writeEmptyRecord(4148);
	}

	/**
	 * Returns the run list in write order: series entries (type 0), trendlines (type 1) sorted by
	 * series index, then error bars (type 2).
	 */
	ArrayList writePages() throws Exception
	{
		ArrayList runList = new ArrayList();

		int i = 0;

		for (i = 0; i < this.document.getSeriesList().getCount(); i++)
		{
			writePage(this.document.getSeriesList().get(i), i);
			BlobBuffer.add(runList, new PendingRead(this.document.getSeriesList().get(i), (byte)0));
		}

		for (i = 0; i < this.document.getSeriesList().getCount(); i++)
		{
			Series chart = this.document.getSeriesList().get(i);

			if ((chart.getTrendlines() == null) || (chart.getTrendlines().getCount() <= 0))
			{
				continue;
			}

			// Trendline entries are searched from the series count, so they are inserted only
			// among themselves.
			insertSortedEntries(chart, i, runList, this.document.getSeriesList().getCount());
		}

		writeRuns(runList, this.document.getSeriesList().getCount());

		for (i = 0; i < this.document.getSeriesList().getCount(); i++)
		{
			Series chart = this.document.getSeriesList().get(i);
			ErrorBars run = chart.getPrimaryErrorBars();
			writeGlyphRun(run, i, runList);
			run = chart.getSecondaryErrorBarsRef();
			writeGlyphRun(run, i, runList);
		}

		ChartSheetPropertiesRecord lay = new ChartSheetPropertiesRecord(this.document);
		// The offset is taken before writing, so the record holds its own start position in the
		// stream.
		lay.offset = this.out.getPosition();
		lay.write(this.out);

		this.document.setLayoutInfo(lay);

		return runList;
	}

	/**
	 * getOrder is passed as writePageBody's seriesGroupType and the chart type value as its
	 * seriesGroupNo.
	 */
	private void writePage(Series chart, int pageIndex) throws Exception
	{
		writePageSetup(chart);

		this.out.writeEmptyRecord(4147);

		SeriesRecordWriter sw = new SeriesRecordWriter();
		sw.writeSeries(this.document, chart, this.resources, this.startId, this.out);

		int seriesNumber = chart.getOrder();
		int seriesType = chart.getChartTypeValue();
		writePageBody(chart, pageIndex, seriesNumber, seriesType);
	}

	/**
	 * Writes text objects for labels. Point labels use the series' list index and the point index,
	 * series labels use 65535, and trendline labels continue after the series count. id advances
	 * for every trendline, labelled or not: with 3 series and two trendlines on series 1, they get
	 * ids 3 and 4.
	 */
	void writeLinkDestinations(Chart chart_2) throws Exception
	{
		for (int i = 0; i < chart_2.getSeriesList().getCount(); i++)
		{
			Series chart = chart_2.getSeriesList().get(i);

			if (chart.getErrorCache() != null)
			{
				for (int k = 0; k < chart.getErrorCache().getCount(); k++)
				{
					ChildEntry text = chart.getErrorCache().get(k);

					// Points are skipped unless their style has a flag, shrink or text flag.
					if ((text.getTextStyle() == null) || ((!text.getTextStyle().anyFlagOrShrink()) && (!text.getTextStyle().hasTextFlag())))
					{
						continue;
					}

					writeTextObject(text.getTextStyle(), i, text.index);
				}

			}

			if ((chart.getDataLabelSettings() != null) && (chart.getDataLabelSettings().anyFlagOrShrink()))
			{
				writeTextObject(chart.getDataLabelSettings(), i, 65535);
			}

		}

		int id = chart_2.getSeriesList().getCount();

		for (int i = 0; i < chart_2.getSeriesList().getCount(); i++)
		{
			Series chart = chart_2.getSeriesList().get(i);

			if ((chart.getTrendlines() == null) || (chart.getTrendlines().getCount() == 0))
			{
				continue;
			}

			for (int j = 0; j < chart.getTrendlines().getCount(); j++)
			{
				Trendline run = chart.getTrendlines().get(j);

				if (run.peekLabel() != null)
				{
					writeTextObject(run.peekLabel(), id, 65535);
				}
				id++;
			}
		}
	}

	/**
	 * Writes one label's text object, which a 4147 record and a final 4148 record enclose. The
	 * values from buildSecondaryHeader are kept to adjust the hash font later.
	 */
	void writeTextObject(TextStyle text, int startId, int point) throws Exception
	{
		ColorRecord colorBlock = new ColorRecord();
		int[] values = colorBlock.buildSecondaryHeader(text);

		colorBlock.write(this.out);

		this.out.writeEmptyRecord(4147);

		AnchorRecord be = new AnchorRecord(false);
		be.writeShapeAnchor(text);
		be.write(this.out);

		// The segmented position is used only with children, non-empty text and isDirty2 false;
		// the segment size is then the text length.
		if ((text.getChildren() != null) && (text.getChildren().size() > 0) &&
			(text.getText() != null) && (text.getText().length() > 0) && (!text.isDirty2()))
		{
			writeTextPosition(text.getShapeOrNull(), text.getPlacement(), text.getText().length(), text.getChildren());
		}
		else
		{
			writeTextPosition(text.getShapeOrNull(), text.getPlacement(), 0, null);
		}

		byte[] tokenBytes = null;

		if (text.value != null)
		{
			tokenBytes = text.value.data;
		}

		SeriesRecordWriter x = new SeriesRecordWriter();
		x.writeDataLabelRecord(text, this.resources, tokenBytes);

		x.write(this.out);

		if ((!text.isOwnerRow()) && (text.getText() != null) && (!"".equals(text.getText())))
		{
			new Subtitle(text.getText()).write(this.out);
		}

		// writeFormField returns true when it wrote the alt-data packets.
		boolean hasFormField = false;
		if ((text.isFilled() || text.isOutlined()) || (text.getAltData() != null))
		{
			hasFormField = writeFormField(text);
		}

		boolean hasFlags = (text.hasCombinedFlags()) || (text.headerData != null) || (text.hashData != null) ||
			(hasFormField);

		Panel le = new Panel();
		le.setAnchor((byte)4, startId, point);

		le.write(this.out);

		// When writeFormField returns true it has already written a config packet with 2, so this
		// one is skipped. A single ProtectionRecord with 2 at the end closes either case.
		if ((hasFlags) && (!hasFormField))
		{
			ConfigPacket sd = new ConfigPacket();
			sd.initWithAddresses(2, 5, point, startId);
			sd.write(this.out);
		}

		// Bytes 12 to 15 of headerData are overwritten in place: shapeId^seed^1 when unlocked, 0
		// when locked, so headerData must be at least 16 bytes. It is then framed with four bytes:
		// two fixed bytes and the first two bytes of its length. A 20-byte array gives a 24-byte
		// write.
		if (text.headerData != null)
		{
			byte[] buffer = ByteCodec.toBytes(!text.isLocked() ? text.shapeId ^ text.seed ^ 0x1 : 0);
			System.arraycopy(buffer, 0, text.headerData, 12, 4);

			int packLen = 4 + text.headerData.length;

			byte[] buf = new byte[packLen];

			buf[0] = -99;

			buf[1] = 8;

			System.arraycopy(ByteCodec.toBytes(text.headerData.length), 0, buf, 2, 2);

			System.arraycopy(text.headerData, 0, buf, 4, text.headerData.length);

			this.out.writeBytes(buf);

		}

		FontStyle font = text.hashFont;

		// Written only when both hash data and a hash font exist; the font is adjusted with the
		// five header values.
		if ((text.hashData != null) && (font != null))
		{
			HashWriter h = new HashWriter();
			font = TimingMap.adjustFont(font, values[0], values[1], values[2], values[3], values[4]);
			h.writeFont(font);

			int packLen = 4 + text.hashData.length;

			byte[] buf = new byte[packLen];

			buf[0] = -91;

			buf[1] = 8;

			System.arraycopy(ByteCodec.toBytes(text.hashData.length), 0, buf, 2, 2);

			System.arraycopy(text.hashData, 0, buf, 4, text.hashData.length);

			this.out.writeBytes(buf);
		}

		if (text.hasCombinedFlags())
		{
			DataLabelContentsRecord tbt = new DataLabelContentsRecord();
			tbt.setTextStyle(text);
			tbt.write(this.out);
		}

		// Trailer data is framed the same way as the header data, with a different first byte.
		if (text.trailerData != null)
		{
			int packLen = 4 + text.trailerData.length;

			byte[] buf = new byte[packLen];

			buf[0] = -98;

			buf[1] = 8;

			System.arraycopy(ByteCodec.toBytes(text.trailerData.length), 0, buf, 2, 2);

			System.arraycopy(text.trailerData, 0, buf, 4, text.trailerData.length);

			this.out.writeBytes(buf);
		}

		if (hasFlags)
		{
			ProtectionRecord records = new ProtectionRecord();
			records.setBounds(2, 0, 0, 0);
			records.write(this.out);

		}

		this.out.writeEmptyRecord(4148);
	}

	/**
	 * Writes a form-field block: kind 3 for a TextStyle, 2 otherwise, then the text body's line
	 * format and the shape's fill. With alt data, picture bytes are kept and config packets 2 and
	 * 7 are written. Only packet 7 is closed here; packet 2 is left for the caller's
	 * ProtectionRecord. Returns true only in that case.
	 */
	boolean writeFormField(ShapeBase2 shape) throws Exception
	{
		boolean hasAttr = false;

		ShadowPacket formField = null;
		if (shape instanceof TextStyle)
		{
			formField = new ShadowPacket((byte)3);
		}
		else
		{
			formField = new ShadowPacket((byte)2);
		}

		formField.applyFlag(shape);

		formField.write(this.out);

		this.out.writeEmptyRecord(4147);

		LineFormatRecord xfRecord = new LineFormatRecord(this.resources.getRecalcOptions());
		xfRecord.applyFormatWithFlag(shape.getOrCreateTextBody(), false);
		xfRecord.write(this.out);

		boolean hasFontData = (shape.getAltData() != null);

		writeImageRef(shape.getShapeStyle(), hasFontData);

		if (hasFontData)
		{
			ConfigPacket sd = new ConfigPacket();
			sd.initWithAddresses(2, 5, 65535, 0);
			sd.write(this.out);

			ConfigPacket su = new ConfigPacket();
			su.initWithAddresses(7, 0, 0, 0);
			su.write(this.out);

			SetDataPacket data = new SetDataPacket();
			data.setData(shape.getAltData());
			data.write(this.out);

			ProtectionRecord records = new ProtectionRecord();
			records.setBounds(7, 0, 0, 0);
			records.write(this.out);
			hasAttr = true;
		}

		this.out.writeEmptyRecord(4148);

		return hasAttr;
	}

	/**
	 * chartNumber becomes startId; state is kept by reference, not copied.
	 */
	ContentStreamWriter(LittleEndianWriter writer, Workbook3 resourceMapping, int chartNumber, Chart chart, TimingMap state2)
	{
		this.out = writer;
		this.resources = resourceMapping;
		this.document = chart;
		this.startId = chartNumber;
		this.state = state2;
	}
}
