/*
 * Writes a sheet's drawing elements to a LittleEndianWriter as a sequence of records. The
 * constructor's initBuffer builds a block with one fixed-size entry for each element of certain
 * type codes. write() first prepares every element, then emits each top-level element through
 * writeGroup, writeRepeatedRuns or writeElement, and finally emits the block in chunks. Only the
 * first top-level element's drawing record gets the start value from computeSize. groupStack is
 * shared across recursive group writes, and timingMap is created by writeAnchor on first use.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

import app.sheet.ByteCodec;
import app.sheet.StringCodec;

class RecordStreamWriter
{
	
	private Workbook3 workbook;
	private Sheet context;
	private ElementList elements;
	private LittleEndianWriter output;
	/**
	 * Created by writeAnchor for the first element of kind 5 and reused for later ones; it stays
	 * null if there is no such element.
	 */
	private TimingMap timingMap;
	/**
	 * Passed to each DrawingRecord.write; writeGroup removes its last entry once a group's
	 * children are written.
	 */
	private ArrayList groupStack;
	/**
	 * Block built by initBuffer; it stays null when no element has a sized type code, and write()
	 * then emits no block.
	 */
	byte[] buffer;

	
	
	/**
	 * Makes two passes over the elements: the first sums entry sizes and counts entries by type
	 * code, and the second fills the entries in. Both switches must give each code the same size,
	 * or the offsets run past or short of the buffer.
	 */
	private void initBuffer()
	{
		Shape lwShape;
		int totalSize = 0;
		int shapeCount = 0;
		Iterator lwIterator = elements.iterator();
		while (lwIterator.hasNext())
		{
			lwShape = (Shape)lwIterator.next();
			switch (lwShape.getShapeTypeCode())
			{
			case 19:
				totalSize += 16;
				shapeCount++;
				break;
			case 83:
			case 106:
				totalSize += 16;
				shapeCount++;				
				break;
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				totalSize += 32;
				shapeCount++;
				break;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:	
			case 61:
			case 62:
			case 63:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 178:
			case 179:
			case 180:
			case 181:				
				totalSize += 16;
				shapeCount++;				
				break;
			// Code 20 counts only when a shadow is set; it then takes a 32-byte entry like codes
			// 32 to 40.
			case 20:
				if (lwShape.shadow != null)
				{
					totalSize += 32;
					shapeCount++;
				}
				break;
			}
		}

		// No element matched, so buffer is left null.
		if (totalSize == 0)
		{
			return;
		}
		            
        
        byte[] workBuf = new byte[8 + totalSize];
        buffer = workBuf;
        // header: version/instance (shape count), record type 0xF005, length
        workBuf[0] = (byte) ((shapeCount & 15) << 4);
        workBuf[0] |= (byte) (15);
        workBuf[1] = (byte) (shapeCount >> 4);
        workBuf[2] = (byte) (0xF005 & 255);
        workBuf[3] = (byte) (0xF005 >> 8);
        System.arraycopy(ByteCodec.intToBytes(totalSize), 0, buffer, 4, 4);
        // Eight 0xFF bytes, written into a 32-byte entry when its shadow range is missing.
        byte[] fillLine = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
		int offset = 8;

		for (int x = 0; x < elements.getCount(); x++)
		{
			lwShape = elements.get(x);
			switch (lwShape.getShapeTypeCode())
			{
			// 16-byte entries: bytes 2 and 3 hold the entry type (20 or 23 low, 240 high), byte 4
			// holds the payload length 8, and the shape id is written at 8 and again at 12; bytes
			// 0, 1 and 5 to 7 stay zero.
			case 19:
				
				buffer[offset + 2] = 20;
				buffer[offset + 3] = (byte) (240);
				buffer[offset + 4] = 8;
				
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 8, 4);
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 12, 4);				
				offset += 16;				
				break;
			case 83:
			case 106:
				buffer[offset + 2] = 23;
				buffer[offset + 3] = (byte) (240);
				buffer[offset + 4] = 8;				
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 8, 4);
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 12, 4);				
				offset += 16;				
				break;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:	
			case 61:
			case 62:
			case 63:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 178:
			case 179:
			case 180:
			case 181:
				buffer[offset + 2] = 23;
				buffer[offset + 3] = (byte) (240);
				buffer[offset + 4] = 8;				
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 8, 4);
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 12, 4);				
				offset += 16;				
				break;									
			// Without a shadow this breaks with no entry, matching the first pass; with one it
			// falls through into the 32-byte layout.
			case 20:
				// do only if there is a shadow
				if (lwShape.shadow == null)
				{
					break;
				}
				
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				// 32-byte entries: an 8-byte head with byte 0 set to 1, type 18 and 240, and
				// length 24, followed by 24 payload bytes. The offset moves past the head first,
				// so the payload indexes below start at 0.
				buffer[offset] = (byte)(0x01);
				buffer[offset + 2] = (byte) (18);
				buffer[offset + 3] = (byte) (240);
				buffer[offset + 4] = 24;				
				offset +=8;
				CellRange shadow = lwShape.shadow;
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset, 4);
				System.arraycopy(ByteCodec.intToBytes(lwShape.getProperties().getShapeRecord().getShapeId()), 0, buffer, offset + 12, 4);
					
				// When both shadow rows are set, they serve as indexes into elements, and the
				// shape ids found there go to payload 4 and 8, with lastCol then firstCol at 16
				// and 20. Otherwise payload 4 to 11 stay zero and 16 to 23 take the fill line.
				if (shadow != null && shadow.firstRow != -1 && shadow.lastRow != -1)
				{
					int id2 = elements.get(shadow.firstRow).getProperties().getShapeRecord().getShapeId();
					System.arraycopy(ByteCodec.intToBytes(id2), 0, buffer, offset + 4, 4);
					id2 = elements.get(shadow.lastRow).getProperties().getShapeRecord().getShapeId();
					System.arraycopy(ByteCodec.intToBytes(id2), 0, buffer, offset + 8, 4);
					System.arraycopy(ByteCodec.intToBytes(shadow.lastCol), 0, buffer, offset + 16, 4);
					System.arraycopy(ByteCodec.intToBytes(shadow.firstCol), 0, buffer, offset + 20, 4);
				}
				else				
				{
					// write unused line
					System.arraycopy(fillLine, 0, buffer, offset + 16, 8);
				}				
									
				offset +=24;				
				break;
			}
		}
	}

	
	
	RecordStreamWriter(Workbook3 workbook, Sheet context, ElementList elements, LittleEndianWriter output)
	{
		this.workbook = workbook;
		this.context = context;
		this.elements = elements;
		this.output = output;
		groupStack = new ArrayList();
		// initBuffer reads shape ids here, at construction, before write() calls prepare() on any
		// element.
		initBuffer();
	}
	
	

	
	void write() throws Exception
	{
		// Every element is prepared in its own pass before the first record is written.
		Iterator lwIterator = elements.iterator();
		while (lwIterator.hasNext())
		{
			((Shape) lwIterator.next()).getProperties().prepare();
		}
		lwIterator = elements.iterator();
		boolean firstShape = true;
		Shape lwShape;
		while (lwIterator.hasNext())
		{
			lwShape = (Shape) lwIterator.next();
			// Children are skipped here because writeGroup writes them through their group.
			if (lwShape.isChild())
			{
				continue;
			}
			else if (lwShape.isRoot())
			{
				writeGroup((ContainerRecord) lwShape, firstShape);
			}
			else if (lwShape.isWrapped())
			{
				writeRepeatedRuns(lwShape, firstShape);
			}
			else
			{
				writeElement(lwShape, firstShape);
			}			
			// firstShape turns false after the first top-level element, so only that element's
			// drawing record gets the computeSize start value.
			firstShape = false;
		}
		
		// The block is written after all element records.
		if (buffer != null)
        {
			// The block is written as drawing records. A larger block is split into
			// 8224-byte chunks: 20000 bytes become 8224, 8224 and 3552.
			if (buffer.length <= 8224)
			{
				// single drawing record
				DrawingRecord drRec = new DrawingRecord(this);
				drRec.loadBytes(buffer, 0, buffer.length);
				drRec.writeTo(output);
			}
			else
			{
				// split the data into chunks of at most 8224 bytes
				DrawingRecord drRec = new DrawingRecord(this);
				// A single DrawingRecord is reloaded with each chunk before its writeTo.
				int offset = 0;
				while (true)
				{
					int remaining = buffer.length - offset;
					if (remaining > 8224)
					{
						drRec.loadBytes(buffer, offset, 8224);
						drRec.writeTo(output);
						offset += 8224;
					}
					else
					{
						drRec.loadBytes(buffer, offset, remaining);				
						drRec.writeTo(output);
						break;						
					}
				}
			}	
        }		
	}
	
	/**
	 * Writes the group's own element, then its children in array order, recursing into nested
	 * groups, so the output is depth-first.
	 */
	void writeGroup(ContainerRecord group, boolean first) throws Exception
	{
		writeElement(group, first);		
		Shape[] memberR = group.getChildArray();
		for (int x = 0; x < memberR.length; x++)
		{
			if (memberR[x].isRoot())
			{
				writeGroup((ContainerRecord)memberR[x], false);
			}
			else
			{
				writeElement(memberR[x], false);
			}
		}
		// Removes the last groupStack entry after the children; an empty stack here throws
		// IndexOutOfBoundsException.
		groupStack.remove(groupStack.size() - 1);		
	}
	
	void writeAnchor(Shape shape) throws Exception
	{
		LineDocument textBody;
		
		// Kinds 2, 3, 4 and 30 return when textBody is null; kinds 6, 7, 11, 12, 14, 19 and 25
		// read the body without that check; any other kind writes nothing.
		switch (shape.getKind())
		{
		case 2:
			if (shape.textBody == null)
			{
				return;
			}
			textBody = ((Region)shape).getTextBody();
			break;
		case 3:
			if (shape.textBody == null)
			{
				return;
			}
			textBody = ((DefaultTextStyle)shape).getTextBody();
			break;
		case 4:
			if (shape.textBody == null)
			{
				return;
			}
			textBody = ((ChunkUtil)shape).getTextBody();
			break;
		case 5:
			// Kind 5 writes no text: its expression goes to the shared timingMap, which is created
			// on the first such element with the sheet's index and name.
			if (timingMap == null)
			{
				timingMap = new TimingMap(workbook, context.getSheetIndex(), context.getSheetName(), output);
			}
			timingMap.add(((SharedFormula)shape).getExpression());
			return;
		case 6:
			textBody = ((Item)shape).getTextBody();
			break;
		case 7:
			textBody = ((ContainerShape)shape).getTextBody();
			break;
		case 11:			
			textBody = ((CheckBoxShape)shape).getTextBody();
			break;
		case 12:
			textBody = ((PictureNode)shape).getTextBody();
			break;
		case 14:
			textBody = ((LabelElement)shape).getTextBody();
			break;
		case 19:
			textBody = ((ShapeNeighbors)shape).getTextBody();
			break;
		case 25:
			textBody = ((ObjectHolder)shape).getTextBody();
			break;
		case 30:
			if (shape.textBody == null)
			{
				return;
			}
			textBody = ((GenericShape)shape).getTextBody();
			break;			
		default:
			return;
		}		
			
		writeTextBody(shape, textBody);
		
	}
	
	void writeTextBody(Shape shape, LineDocument textBody) throws Exception
	{
		// write a drawing record
		DrawingRecord drRec = new DrawingRecord(this);
		// An empty drawing record precedes each text object record.
		drRec.initEmpty();
		drRec.writeTo(output);
		
		// write text record
		TextObjectRecord txRec = new TextObjectRecord();		
		// prepare text
		int runLabelCount; 
		if (!StringCodec.isNullOrEmpty(textBody.getText()))
		{
			// The length is masked to 16 bits, so 70000 characters give 4464; null or empty text
			// gives 0.
			runLabelCount = (0xFFFF & textBody.getText().length());
		}
		else
		{
			runLabelCount = 0;
		}
		ArrayList fonts = txRec.build(shape, textBody, textBody.getIndent(), runLabelCount);
		txRec.writeTo(output);
		
		// With no text, only the drawing record and the text object record are written.
		if (runLabelCount == 0)
		{
			// no remaining record
			return;
		}
				
		// One continue record is written twice: first with the text, then with the runs that build
		// returned.
		TextContinueRecord cxRec = new TextContinueRecord();
		cxRec.setText(textBody.getText(), output);
		cxRec.writeTo(output);
		cxRec.setRuns(fonts);
		cxRec.writeTo(output);		
	}

	void writeRepeatedRuns(Shape lwShape, boolean firstShape) throws Exception
	{
		DrawingRecord drRec = new DrawingRecord(this);
		int startPos = 0;
		
		// write only with first shape
		if (firstShape)
		{
			// Only the first top-level element gets a computeSize start value; it is reset to 0
			// after the first record below, so later records in this method carry 0.
			startPos = drRec.computeSize(elements, lwShape);			
		}		
		DataLabelObject labelRef = (DataLabelObject)lwShape;
		if (labelRef.getPayload() instanceof FormulaParser)
		{
			FormulaParser range = (FormulaParser) labelRef.getPayload();
			int startColumn = range.getColumn();
			int firstRow = range.getRows().start;
			int lastRow;
			
			MethodWriter rtdRec = new MethodWriter();						
			int shapeId = lwShape.getIndex();
			
			// One entry per row span. The merge test compares startColumn with an area's
			// firstRow..lastRow and x with its firstColumn..lastColumn.
			for (int x = firstRow; x <= range.getRows().end; x++)
			{
				// check for merges
				lastRow = x + 1;
				MergedAreaList mergeL = context.getCells().mergedAreas;
				for (int y = 0; y < mergeL.getCount(); y++)
				{
					CellArea localCellRange = mergeL.getArea(y);
					if ((0xFFFF & startColumn) >= localCellRange.firstRow
						&& (0xFFFF & startColumn) <= localCellRange.lastRow
						&& x >= localCellRange.firstColumn
						&& x <= localCellRange.lastColumn)
					{
						// A hit sets lastRow one past the smaller of area.lastColumn and the range
						// end: with x 3, lastColumn 5 and end 10, lastRow becomes 6.
						lastRow = localCellRange.lastColumn;
						if (localCellRange.lastColumn > range.getRows().end)
						{
							lastRow = range.getRows().end;
						}

						lastRow++;
						break;
					}
				}			
							
				// Each entry raises the record's shape id by one before it is written.
				labelRef.getProperties().getShapeRecord().setShapeId(labelRef.getProperties().getShapeRecord().getShapeId() + 1);
				drRec.writeBorder(labelRef, startPos, startColumn, x, lastRow);
				drRec.writeTo(output);
				startPos = 0;
				shapeId++;
				// shapeId starts at the element index and is raised first, so the metadata records
				// get index, index + 1, and so on.
				rtdRec.writeMetadata(lwShape, shapeId - 1);
				rtdRec.writeTo(output);
				// Row 255 ends the whole method after its entry is written.
				if (x == 255)
				{
					return;
				}
				// Setting x to lastRow - 1 lets the loop's increment resume at lastRow; with no
				// merge this leaves x unchanged and the next row follows.
				x = lastRow - 1;				
			}			
		}
		else if (labelRef.getPayload() instanceof DataValidationList)		
		{
			DataValidationList dvsBag = (DataValidationList) labelRef.getPayload();
			String referenceString = labelRef.getSource().getReference();
			int[] intHolder = new int[]{0};
			int[] intHolder2 = new int[]{0};
			// CellRefParser fills the two one-element arrays; the second value is cast to a byte
			// for the style entry.
			CellRefParser.parse(referenceString, intHolder, intHolder2);
			drRec.writeStyleEntry(labelRef, startPos, intHolder[0], (byte) intHolder2[0]);
			drRec.writeTo(output);
			MethodWriter rtdRec = new MethodWriter();						
			rtdRec.writeMetadata(lwShape, lwShape.getIndex());
			rtdRec.writeTo(output);						
		}		
		else if (labelRef.getPayload() instanceof PivotTable)
		{
			PivotTable pivotTab = (PivotTable) labelRef.getPayload();
			int firstColumn = pivotTab.rowStart;
			int lastColumn = pivotTab.colStart;
			lastColumn++;
			// colStart + 1 is cut to a byte and read back unsigned below, so colStart 300 gives
			// 45.
			byte column = (byte) lastColumn;
			MethodWriter rtdRec = new MethodWriter();						
			int shapeId = lwShape.getIndex();
			PivotFieldList filterNames = pivotTab.getPageFields();
			// one entry per page field, in the rows above the table
			for (int x = 0; x < filterNames.size(); x++)
			{	
				// Field x of n lands n - x + 1 rows above rowStart: with rowStart 10 and two
				// fields, the rows are 7 and 8.
				int localFirstRow = pivotTab.rowStart - 1 - (filterNames.size() - x);
											
				labelRef.getProperties().getShapeRecord().setShapeId(labelRef.getProperties().getShapeRecord().getShapeId() + 1);
				int row = 0xFF & column;
				// The end value wraps: row 255 gives an end of 0, and the loop then stops.
				drRec.writeBorder(labelRef, startPos, localFirstRow, row, 0xFF & (byte) (row + 1));
				drRec.writeTo(output);
				startPos = 0;
				shapeId++;
				rtdRec.writeMetadata(lwShape, shapeId - 1);
				rtdRec.writeTo(output);	
				// row is the same on every pass, so with 255 only the first page field is written.
				if (row == 255)
				{
					break;
				}
			}						
		}
	}

	
	void writeElement(Shape lwShape, boolean firstShape) throws Exception
	{
		// write shape
		DrawingRecord drRec = new DrawingRecord(this);
		int startPos = 0;
		// write only with first shape
		if (firstShape)
		{
			startPos = drRec.computeSize(elements, lwShape);
		}
		drRec.write(lwShape, startPos, groupStack);			
		drRec.writeTo(output);				
	
		MethodWriter rtdRec = new MethodWriter();		
		// Each element's drawing record is followed by a member record for the same element.
		rtdRec.writeMember(lwShape);		
		rtdRec.writeTo(output);
	

		// Structural elements and kind 5 also go through writeAnchor, which may add text records
		// or a timing entry.
		if (lwShape.isStructural() 
			|| lwShape.getKind() == 5)
		{
			writeAnchor(lwShape);
		}
	}
	
	
}
