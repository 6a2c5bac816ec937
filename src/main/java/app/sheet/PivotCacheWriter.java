/*
 * Writes the parsed cache object to the stream as nested numbered records. The order is a property
 * block, sheet properties, names, shapes, header information, then a closing 180. Each list opens
 * with a record carrying its item count and ends with its own closing record. Each item ends with
 * a per-item closing record. The context supplies both the sheet and the sheetNames array that the
 * external-book and auto-filter parts index into.
 */
package app.sheet;

import java.util.ArrayList;

/**
 * 将解析到的对象模型写出为二进制格式
 */
class PivotCacheWriter extends BaseWriter
{
	private WriterContext context;
	private ParsedObject sheet;

	PivotCacheWriter(WriterContext wbctx)
	{
		this.context = wbctx;
		this.sheet = wbctx.sheet;
	}

	@Override
	void write() throws Exception
	{
		// With no sheet, nothing at all is written, not even the closing record.
		if(sheet == null)
			return;
		// onLoaded runs on the workbook reached through the sheet's owners before the first record
		// goes out.
		sheet.owner.owner.getOwner().onLoaded();
		PropertyBlock pb = new PropertyBlock(context);
		pb.write(stream);
		writeSheetProperties(stream);
		writeNames(stream);
		writeShapes(stream);

		writeHeaderInfo(stream);
		// 180 closes everything this writer emitted.
		BinaryRecordBase rec = new BinaryRecordBase(180);
		rec.write(stream);
	}

	void writeTokenArray(FieldGroup layout, ByteBufferStream stream) throws Exception
	{
		// A null or empty row list writes nothing, not even the 221/222 frame.
		if(layout.rows == null || layout.rows.size() == 0)
			return;
		// 221 carries the row count. Each row's ValueSpec then becomes one record through
		// RecordFactory, and 222 closes the array.
		BinaryRecordBase rec = new BinaryRecordBase(221, layout.rows.size());
		rec.write(stream);
		for(int i = 0; i < layout.rows.size(); ++i)
		{
			BinaryRecordBase tok = RecordFactory.instance().create((ValueSpec)layout.rows.get(i));
			tok.write(stream);
		}
		rec = new BinaryRecordBase(222);
		rec.write(stream);
	}

	void writeNameFormula(PivotCacheField name, ByteBufferStream stream) throws Exception
	{
		FieldGroup layout = name.layout;
		// The IdPacket and the closing 220 are always written. The part between them appears only
		// when the name has tokens.
		IdPacket ppt = new IdPacket(layout);
		ppt.write(stream);
		if(name.hasTokens)
		{
			BinaryRecordBase rec;
			// Without items, an AxisOptionsRecord is written and 224 is picked as the closer. With
			// items, 225 carries the count, each item becomes a 26 record, and 226 is picked.
			if(layout.items == null || layout.items.size() == 0)
			{
				AxisOptionsRecord amd = new AxisOptionsRecord(layout);
				amd.write(stream);
				rec = new BinaryRecordBase(224);
			}
			else
			{
				rec = new BinaryRecordBase(225, layout.items.size());
				rec.write(stream);
				for(int i = 0; i < layout.items.size(); ++i)
				{
					Object sym = layout.items.get(i);
					// Items must be String or Integer. Strings are read as numbers; anything
					// else fails the Integer cast.
					if(sym instanceof String)
					{

						rec = new BinaryRecordBase(26, ShortMapper.toInt((String)sym));
					}
					else
					{

						rec = new BinaryRecordBase(26, ((Integer)sym).intValue());
					}
					rec.write(stream);
				}
				rec = new BinaryRecordBase(226);
			}
			// The closer chosen in either branch is written once here, before the token array.
			rec.write(stream);
			writeTokenArray(layout, stream);
		}
		BinaryRecordBase rec2 = new BinaryRecordBase(220);
		rec2.write(stream);
	}

	void writeConditionalFormat(ConditionalFormat cfm, ByteBufferStream stream) throws Exception
	{
		ConditionalFormatHeaderRecord cfr = new ConditionalFormatHeaderRecord(cfm);
		cfr.write(stream);
		ConditionalRuleList results = cfm.getRules();
		BinaryRecordBase rec;
		// A null or empty rule list skips the 257 to 258 frame, but 256 still closes the format.
		if(results != null && results.getCount() != 0)
		{
			rec = new BinaryRecordBase(257, results.getCount());
			rec.write(stream);
			for(int i = 0; i < results.getCount(); ++i)
			{
				// Each rule record is followed by its own 260.
				PivotNamePair cmr = results.ruleAt(i);
				ConditionalRuleRecord crr = new ConditionalRuleRecord(cmr);
				crr.write(stream);
				rec = new BinaryRecordBase(260);
				rec.write(stream);
			}
			rec = new BinaryRecordBase(258);
			rec.write(stream);
		}
		rec = new BinaryRecordBase(256);
		rec.write(stream);
	}

	void writeFilterList(TextFormatting rule, ByteBufferStream stream) throws Exception
	{
		// A rule record (flag true) and a filter header come first. Then each child column gets a
		// column record and its ids, each id followed by 383, and 252 closes the column. 250 then
		// 248 close the list.
		PivotRuleRecord ari = new PivotRuleRecord(rule, true);
		ari.write(stream);
		FilterHeaderRecord acr = new FilterHeaderRecord(rule);
		acr.write(stream);
		for(int j = 0; j < rule.children.size(); ++j)
		{
			// Children must be CellStyleFlags, whose own children are Integer ids.
			CellStyleFlags ac = (CellStyleFlags)rule.children.get(j);
			FilterColumnRecord afr = new FilterColumnRecord(ac);
			afr.write(stream);
			ArrayList<Integer> strs = ac.children;
			for(int k = 0; k < strs.size(); ++k)
			{
				IdRecord idr = new IdRecord(strs.get(k));
				idr.write(stream);
				BinaryRecordBase rec = new BinaryRecordBase(383);
				rec.write(stream);
			}
			BinaryRecordBase rec = new BinaryRecordBase(252);
			rec.write(stream);
		}
		BinaryRecordBase rec = new BinaryRecordBase(250);
		rec.write(stream);
		rec = new BinaryRecordBase(248);
		rec.write(stream);
	}

	void writeHeaderInfo(ByteBufferStream stream) throws Exception
	{
		ExtensionBeginRecord vi = new ExtensionBeginRecord();
		vi.write(stream);
		CacheExtRecord wi = new CacheExtRecord(sheet);
		wi.write(stream);
		// 1067 and then 36 close the extension block opened above.
		BinaryRecordBase rec = new BinaryRecordBase(1067);
		rec.write(stream);
		rec = new BinaryRecordBase(36);
		rec.write(stream);
	}

	void writeExternalRefs(ByteBufferStream stream, CompositeDrawable wcs) throws Exception
	{
		BinaryRecordBase rec;
		// Null or empty texts write nothing.
		if(wcs.texts == null || wcs.texts.length == 0)
			return;
		// The count in 209 is the full outer length, including inner arrays skipped below for
		// being empty.
		rec = new BinaryRecordBase(209, wcs.texts.length);
		rec.write(stream);
		for(int n = 0; n < wcs.texts.length; ++n)
		{
			String[] exts = wcs.texts[n];
			if(exts.length == 0)
				continue;
			BinaryRecordBase rec1 = new BinaryRecordBase(211, exts.length);
			rec1.write(stream);
			for(int w = 0; w < exts.length; ++w)
			{
				InlineStringRecord ecr = new InlineStringRecord(exts[w]);
				ecr.write(stream);
				rec1 = new BinaryRecordBase(214);
				rec1.write(stream);
			}
			rec1 = new BinaryRecordBase(212);
			rec1.write(stream);
		}
		rec = new BinaryRecordBase(210);
		rec.write(stream);
	}

	void writeNameTokens(PivotCacheField name, ByteBufferStream stream) throws Exception
	{
		// Values are written back to back with no framing record of their own.
		if(name.values == null || name.values.size() == 0)
			return;
		for(int i = 0; i < name.values.size(); ++i)
		{
			ValueSpec spec = (ValueSpec)name.values.get(i);
			BinaryRecordBase rec = RecordFactory.instance().create(spec);
			rec.write(stream);
		}
	}

	/**
	 * Each name is written as CacheFieldRecord, then an optional token block closed by 190, then
	 * an optional formula, then optional conditional formats framed by 253 and 254, then 184. 182
	 * closes the whole list.
	 */
	void writeNames(ByteBufferStream stream) throws Exception
	{
		if(sheet.items == null || sheet.items.size() == 0)
			return;
		BinaryRecordBase rec = new BinaryRecordBase(181, sheet.items.size());
		rec.write(stream);
		for(int i = 0; i < sheet.items.size(); ++i)
		{
			PivotCacheField name = (PivotCacheField)sheet.items.get(i);
			CacheFieldRecord dnr = new CacheFieldRecord(name);
			dnr.write(stream);
			// Only names without tokens write NameExtraRecord, their values and 190. A name with
			// tokens gets its token part inside writeNameFormula instead.
			if(!name.hasTokens)
			{
				NameExtraRecord mdr = new NameExtraRecord(name);
				mdr.write(stream);
				writeNameTokens(name, stream);

				rec = new BinaryRecordBase(190);
				rec.write(stream);
			}

			if(name.layout != null)
			{
				writeNameFormula(name, stream);
			}

			if(name.conditionalFormats != null && name.conditionalFormats.size() != 0)
			{
				rec = new BinaryRecordBase(253, name.conditionalFormats.size());
				rec.write(stream);
				for(int j = 0; j < name.conditionalFormats.size(); ++j)
				{
					writeConditionalFormat((ConditionalFormat)name.conditionalFormats.get(j), stream);
				}
				rec = new BinaryRecordBase(254);
				rec.write(stream);
			}
			rec = new BinaryRecordBase(184);
			rec.write(stream);
		}
		rec = new BinaryRecordBase(182);
		rec.write(stream);
	}

	void writeExternalSheetNames(ByteBufferStream stream, CompositeDrawable wcs) throws Exception
	{
		BinaryRecordBase rec;
		if(wcs.children == null || wcs.children.length == 0)
			return;
		// Each child's indices are paired with the context's sheet name at the same position, so
		// sheetNames needs at least as many entries as there are children.
		rec = new BinaryRecordBase(215, wcs.children.length);
		rec.write(stream);
		for(int l = 0; l < wcs.children.length; ++l)
		{
			IndexBuffer name = wcs.children[l];
			EmbedRecord nar = new EmbedRecord(name.indices, context.sheetNames[l]);
			nar.write(stream);
			rec = new BinaryRecordBase(218);
			rec.write(stream);
		}
		rec = new BinaryRecordBase(216);
		rec.write(stream);
	}

	/**
	 * Each shape gets a CalcItemRecord, its filter list and conditional formats when present, then
	 * 246. The list is framed by 243 with the count and by 244.
	 */
	void writeShapes(ByteBufferStream stream) throws Exception
	{
		// Shapes come from the sheet's parentNode. A null or empty list writes no frame at all.
		ListBase shapes = sheet.parentNode;
		BinaryRecordBase rec;
		if(shapes == null || shapes.getCount() == 0)
			return;
		rec = new BinaryRecordBase(243, sheet.parentNode.getCount());
		rec.write(stream);
		for(int x = 0; x < sheet.parentNode.getCount(); ++x)
		{
			BlockListValue df = sheet.parentNode.getItem(x);
			CalcItemRecord pec = new CalcItemRecord(df);
			pec.write(stream);
			if(df.formatting != null)
			{
				writeFilterList(df.formatting, stream);
			}

			// A shape's conditional formats follow directly, without the 253/254 frame that names
			// use.
			if(df.columns != null && df.columns.getCount() != 0)
			{
				for(int i = 0; i < df.columns.getCount(); ++i)
				{
					ConditionalFormat dvr = df.columns.formatAt(i);
					writeConditionalFormat(dvr, stream);
				}
			}
			rec = new BinaryRecordBase(246);
			rec.write(stream);
		}
		rec = new BinaryRecordBase(244);
		rec.write(stream);
	}

	void writeSheetProperties(ByteBufferStream stream) throws Exception
	{
		CacheSourceRecord acr = new CacheSourceRecord(sheet);
		acr.write(stream);
		// Kind 4 writes an external book and kind 1 an auto filter, which falls into the empty
		// default. Other kinds write nothing between the source record and 186.
		switch(sheet.reader.getKind())
		{
		case 4:
			writeExternalBook(stream);
			break;
		case 1:
			writeAutoFilter(stream);
		default:
		}
		BinaryRecordBase rec = new BinaryRecordBase(186);
		rec.write(stream);
	}

	void writeAutoFilter(ByteBufferStream stream) throws Exception
	{
		// Only the first sheet name is used, so sheetNames must have at least one entry.
		ExternalSheetRecord nar = new ExternalSheetRecord(context.sheetNames[0]);
		nar.write(stream);

		BinaryRecordBase rec = new BinaryRecordBase(188);
		rec.write(stream);
	}

	void writeExternalBook(ByteBufferStream stream) throws Exception
	{
		// Kind 4 needs the reader to be a CompositeDrawable, or the cast throws. Its references
		// come before its sheet names, and 208 closes the block.
		CompositeDrawable wcs = (CompositeDrawable)sheet.reader;
		ObjectBlockRecord extRefId = new ObjectBlockRecord(wcs);
		extRefId.write(stream);

		writeExternalRefs(stream, wcs);
		writeExternalSheetNames(stream, wcs);

		BinaryRecordBase rec = new BinaryRecordBase(208);
		rec.write(stream);
	}
}
