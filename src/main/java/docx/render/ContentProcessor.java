/*
 * Replays the records of a metafile by sending each record's function number to a handler. A
 * handler either changes the mapping and drawing state held in EmfContext, adds or removes entries
 * in its object table, or makes a draw call on the Painter. process must run first: it creates the
 * shared output stream and the operand reader over it. For every record it appends the record's
 * data to that stream and rewinds to the record's first byte, so the handler reads its operands
 * from there. Escape records can collect embedded data in pendingStream, which drawBitmap uses
 * when a record's own bitmap cannot be opened.
 */
package docx.render;

import app.sheet.ArgbColor;
import geom2.FloatPoint;
import geom2.ImageWriter;
import geom2.Rect;
import geom2.SizeF;
import app.sheet.ByteBufferStream;

public class ContentProcessor
{
  /**
   * Growing buffer that receives each record's data in turn; created in process and closed once
   * all records are done.
   */
  private ByteBufferStream output;
  /**
   * Reads from output, so its position is wherever the current handler has consumed up to.
   */
  private FontDataReader operands;
  /**
   * Created by the first accepted escape chunk and appended to by later ones; emptied only when
   * drawBitmap falls back to it.
   */
  private ByteBufferStream pendingStream;
  private EmfContext context;
  private Painter painter;

  public ContentProcessor(EmfContext emfContext, Painter p)
  {
    context = emfContext;
    painter = p;
  }

  /**
   * Appends the object to the context's object table; each create handler calls this once for its
   * record.
   */
  private void emit(Operation op) throws Exception {
    context.getObjectTable().add(op);
  }

  private void executeOperator(ClientAnchor op) throws Exception
  {
    // the record data is appended to the stream and read from its start
    if (op.getDataSize() > 0) {
      // Reading then starts at the first byte just written; a record with no data writes nothing
      // and moves nothing.
      output.write(op.getData(), 0, op.getDataSize());
      output.setPosition(output.getPosition() - op.getDataSize());
    }
    // Function numbers with no case fall through to default and are ignored, leaving their data
    // unread.
    int lastObj = op.getFunction();
    switch (lastObj) {
    case 258:
      setBackgroundMode();
      break;
    case 259:
      setMapMode();
      break;
    case 301:
      selectObject();
      break;
    case 302:
      setTextAlign();
      break;
    case 531:
      lineTo();
      break;
    case 532:
      moveTo();
      break;
    case 804:
      polygon();
      break;
    case 805:
      polyline();
      break;
    case 30:
      saveState();
      break;
    case 247:
      createPalette();
      break;
    case 262:
      setPolyFillMode();
      break;
    case 264:
      setTextCharExtra();
      break;
    case 295:
      restoreState();
      break;
    case 322:
      createDibPatternBrush();
      break;
    case 496:
      deleteObject();
      break;
    case 505:
      createPatternBrush();
      break;
    case 513:
      setBackgroundColor();
      break;
    case 521:
      setTextColor();
      break;
    case 529:
      offsetViewportOrigin();
      break;
    case 1040:
      scaleWindowExtent();
      break;
    case 1042:
      scaleViewportExtent();
      break;
    case 1048:
      ellipse();
      break;
    case 1051:
      rectangle();
      break;
    case 1055:
      setPixel();
      break;
    case 1313:
      textOut();
      break;
    case 1336:
      polyPolygon();
      break;
    case 1564:
      roundRect();
      break;
    case 1574:
      escape();
      break;
    case 1791:
      createRegion();
      break;
    case 2071:
      arc();
      break;
    case 2074:
      pie();
      break;
    case 2096:
      chord();
      break;
    case 2368:
      dibBitBlt(op.getDataSize());
      break;
    case 2610:
      extTextOut();
      break;
    case 2881:
      dibStretchBlt();
      break;
    case 3907:
      stretchDib();
      break;
    case 523:
      setWindowOrigin();
      break;
    case 524:
      setWindowExtent();
      break;
    case 525:
      setViewportOrigin();
      break;
    case 526:
      setViewportExtent();
      break;
    case 527:
      offsetWindowOrigin();
      break;
    case 762:
      createPenIndirect();
      break;
    case 763:
      createFontIndirect();
      break;
    case 764:
      createBrushIndirect();
      break;
    default:
      break;
    }
  }

  /**
   * Compares a size derived from dataSize with one derived from the function's high byte. For
   * 2368, 2368 >> 8 is 9, so the right side is 12, and the two match only when dataSize is 18 or
   * 19, since (18 + 6) / 2 and (19 + 6) / 2 both give 12.
   */
  private static boolean isMismatch(int dataSize, int function)
  {
    return (dataSize + 6) / 2 != (function >> 8) + 3;
  }

  private void saveState()
  {
    context.saveState();
  }

  private void restoreState()
  {
    context.restoreState();
  }

  /**
   * Each window handler stores the new value on the state and then calls updateTransform, so later
   * drawing uses it.
   */
  private void setMapMode() throws Exception
  {
    state().setMapMode(operands.readShort());
    state().updateTransform();
  }

  private void setWindowOrigin() throws Exception
  {
    state().setWindowOrigin(operands.readPoint());
    state().updateTransform();
  }

  private void setWindowExtent() throws Exception
  {
    state().setWindowExtent(operands.readSize());
    state().updateTransform();
  }

  /**
   * Adds the offset to the current window origin; origin (10, 20) and offset (5, -3) give (15,
   * 17).
   */
  private void offsetWindowOrigin() throws Exception
  {
    FloatPoint origin = state().getWindow().getOrigin();
    FloatPoint offset = operands.readPoint();
    state().setWindowOrigin(new FloatPoint(
            origin.getXCoord() + offset.getXCoord(), 
            origin.getYCoord() + offset.getYCoord()));
    state().updateTransform();
  }

  private void scaleWindowExtent() throws Exception
  {
    state().setWindowExtent(scaleMatrix(state().getWindow().getExtent()));
    state().updateTransform();
  }

  /**
   * Viewport origin and extent are stored on the context, not the state, yet the state's
   * updateTransform is still called after each change.
   */
  private void setViewportOrigin() throws Exception
  {
    context.setViewportOrigin(operands.readPoint());
    state().updateTransform();
  }

  private void setViewportExtent() throws Exception
  {
    context.setViewportExtent(operands.readSize());
    state().updateTransform();
  }

  private void offsetViewportOrigin() throws Exception
  {
    FloatPoint origin = viewport().getOrigin();
    FloatPoint offset = operands.readPoint();
    context.setViewportOrigin(new FloatPoint(origin.getXCoord() + offset.getXCoord(), origin.getYCoord() + offset.getYCoord()));
    state().updateTransform();
  }

  private void scaleViewportExtent() throws Exception
  {
    context.setViewportExtent(scaleMatrix(viewport().getSize()));
    state().updateTransform();
  }

  /**
   * Adds a default Pen without reading any operands, so this record still gives the table one
   * entry; createRegion does the same.
   */
  private void createPalette() throws Exception
  {
    emit(new Pen());
  }

  private void createRegion() throws Exception
  {
    emit(new Pen());
  }

  private void createPenIndirect() throws Exception
  {
    Pen pen = new Pen();
    pen.read(operands);
    emit(pen);
  }

  private void createBrushIndirect() throws Exception
  {
    MetafileBrush brush = new MetafileBrush();
    brush.readIndirect(operands);
    emit(brush);
  }

  private void createFontIndirect() throws Exception
  {
    MetafileFont font = new MetafileFont();
    font.read(operands);
    emit(font);
  }

  private void createPatternBrush() throws Exception
  {
    MetafileBrush brush = new MetafileBrush();
    brush.readPattern(operands);
    emit(brush);
  }

  /**
   * A leading dword is read and discarded before the brush reads its pattern.
   */
  private void createDibPatternBrush() throws Exception
  {
    operands.readDword();
    MetafileBrush brush = new MetafileBrush();
    brush.readDibPattern(operands);
    emit(brush);
  }

  private void selectObject() throws Exception
  {
    // Masking takes the index as unsigned 16-bit, so it lies in 0 to 65535; deleteObject does the
    // same.
    long l = operands.readWord() & 0xFFFF;
    state().selectObject(l);
  }

  private void deleteObject() throws Exception
  {
    removeObject(operands.readWord() & 0xFFFF);
  }

  private void setBackgroundColor() throws Exception
  {
    state().setBackgroundColor(operands.readColor());
  }

  private void setBackgroundMode() throws Exception
  {
    state().setBackgroundMode(operands.readWord() & 0xFFFF);
  }

  private void setTextCharExtra() throws Exception
  {
    short s = operands.readShort();
    state().setTextCharExtra(s);
  }

  private void setPolyFillMode() throws Exception
  {
    state().setPolyFillMode(operands.readWord() & 0xFFFF);
  }

  /**
   * A zero count returns before the position is read, so nothing is drawn. After an odd count such
   * as 5, one padding byte is skipped before the point is read.
   */
  private void textOut() throws Exception
  {
    int i = operands.readWord() & 0xFFFF;
    if (i == 0) return;
    String str = operands.readString(i, context.getCharset());
    if (i % 2 > 0) {
      operands.readByte();
    }
    FloatPoint point = operands.readPoint();
    painter.drawString(point, str);
  }

  private void setTextColor() throws Exception
  {
    state().setTextColor(operands.readColor());
  }

  /**
   * Here the position comes before the count. A nonzero options short means a rectangle follows,
   * which is read only to step past it.
   */
  private void extTextOut() throws Exception
  {
    FloatPoint point = operands.readPoint();
    int i = operands.readWord() & 0xFFFF;
    if (i == 0)
      return;
    if (operands.readShort() != 0) {
      operands.readRectangle();
    }
    String str = operands.readString(i, context.getCharset());
    painter.drawString(point, str);
  }

  private void setTextAlign() throws Exception
  {
    state().setTextAlign(operands.readWord() & 0xFFFF);
  }

  private void setPixel() throws Exception
  {
    ArgbColor color = operands.readColor();
    FloatPoint point = operands.readPoint();
    painter.setPixel(point, color);
  }

  private void moveTo() throws Exception
  {
    context.setCurrentPosition(operands.readPoint());
  }

  /**
   * After drawing, the end point becomes the context's current position, so a following lineTo
   * starts there; moveTo sets it without drawing.
   */
  private void lineTo() throws Exception
  {
    FloatPoint point = operands.readPoint();
    painter.lineTo(point);
    context.setCurrentPosition(point);
  }

  private void rectangle() throws Exception
  {
    painter.drawRectangle(operands.readRectangle());
  }

  private void polyline() throws Exception
  {
    painter.drawPolyline(operands.readPointList());
  }

  private void polygon() throws Exception
  {
    painter.drawPolygon(operands.readPointList());
  }

  private void polyPolygon() throws Exception
  {
    painter.drawPolyPolygon(operands.readPointGroups());
  }

  /**
   * Operands are read in record order, two points before the rectangle, while the painter takes
   * the rectangle first; pie and chord use the same layout.
   */
  private void arc() throws Exception
  {
    FloatPoint point1 = operands.readPoint();
    FloatPoint point2 = operands.readPoint();
    Rect rect = operands.readRectangle();
    painter.drawArc(rect, point1, point2);
  }

  private void ellipse() throws Exception
  {
    painter.drawEllipse(operands.readRectangle());
  }

  private void pie() throws Exception
  {
    FloatPoint point1 = operands.readPoint();
    FloatPoint point2 = operands.readPoint();
    Rect rect = operands.readRectangle();
    painter.drawPie(rect, point1, point2);
  }

  private void chord() throws Exception
  {
    FloatPoint point1 = operands.readPoint();
    FloatPoint point2 = operands.readPoint();
    Rect rect = operands.readRectangle();
    painter.drawChord(rect, point1, point2);
  }

  private void roundRect() throws Exception
  {
    SizeF size = operands.readSize();
    Rect rect = operands.readRectangle();
    painter.drawRoundRectangle(rect, size);
  }

  /**
   * Three leading words are skipped here and two in dibStretchBlt, so both leave the reader at the
   * source rectangle that drawBitmap expects.
   */
  private void stretchDib() throws Exception
  {
    operands.readWord();
    operands.readWord();
    operands.readWord();
    drawBitmap();
  }

  private void dibStretchBlt() throws Exception
  {
    operands.readWord();
    operands.readWord();
    drawBitmap();
  }

  private void drawBitmap() throws Exception
  {
    Rect source = operands.readRectangleInt();
    Rect target = operands.readRectangleInt();
    // Each record is appended at the end of output and read from its start, so the bytes from the
    // current position to the stream's length are exactly what remains of this record.
    int i = (int)(operands.getStream().getLength() - operands.getStream().getPosition());
    // A record with no bitmap bytes draws nothing.
    if (i < 1) {
      return;
    }
    byte[] bmp = BitmapReader.readAll(operands.readBytes(i));
    // Falls back only when escape chunks were collected. The converted bitmap is opened as a probe
    // and released, and a bitmap that opens leaves the collected bytes in place.
    if ((pendingStream != null) && (pendingStream.getLength() > 0L)) {
      ByteBufferStream samestream = new ByteBufferStream(bmp);
      try {
        ImageWriter.open(samestream).release();
      }
      catch (Exception ex) {
        // the bitmap is unreadable, use the collected embedded data instead
        bmp = pendingStream.toByteArray();
        pendingStream.clear();
      }
      finally {
        samestream.close();
      }
    }
    painter.drawImage(source, target, bmp);
  }

  /**
   * Collects one chunk of embedded data. The record is ignored unless the first word is 15, the
   * second read unsigned is at least 34, and the identifier and comment type match the fixed
   * values; the fields in between are read only to advance.
   */
  private void escape() throws Exception
  {
    if (operands.readWord() != 15) return;
    if ((operands.readWord() & 0xFFFF) < 34) return;
    long identifier = operands.readDword();
    long commentType = operands.readDword();
    if ((identifier != 1128680791L) || (commentType != 1L)) return;
    operands.readDword();
    operands.readWord();
    operands.readDword();
    operands.readDword();
    long chunkSize = operands.readDword();
    operands.readDword();
    long totalSize = operands.readDword() & 0xFFFFFFFFL;
    // totalSize is masked to unsigned, so this stops only on zero.
    if (totalSize <= 0L) return;
    if (pendingStream == null)
      pendingStream = new ByteBufferStream();
    long length = chunkSize & 0xFFFFFFFFL;
    // A chunk longer than the bytes left in the record is dropped whole, not read in part; by then
    // pendingStream already exists.
    if (length > operands.getStream().getLength() - operands.getStream().getPosition()) return;
    byte[] chunk = operands.readBytes((int)length);
    pendingStream.write(chunk, 0, chunk.length);
  }

  private EmfState state()
  {
    return context.getState();
  }

  private Metafile metafile()
  {
    return context.getMetafile();
  }

  private Rect viewport()
  {
    return context.getViewport();
  }

  /**
   * The shorts are read in the order f1, f3, f2, f4. Width becomes width * f4 / f2 and height
   * becomes height * f3 / f1, so 100 by 50 with shorts 2, 3, 4, 8 gives 100 * 8 / 4 = 200 by 50 *
   * 3 / 2 = 75. A zero f1 or f2 throws before any division.
   */
  private SizeF scaleMatrix(SizeF size) throws Exception
  {
    short f1 = operands.readShort();
    short f3 = operands.readShort();
    short f2 = operands.readShort();
    short f4 = operands.readShort();
    if ((f1 == 0) || (f2 == 0)) {
      throw new Exception("Invalid scale values.");
    }
    return new SizeF(size.getWidth() * f4 / f2, size.getHeight() * f3 / f1);
  }

  /**
   * When isMismatch reports a size difference, the record is read as carrying a bitmap; when the
   * sizes match it holds only a raster value, three words and a rectangle.
   */
  private void dibBitBlt(int dataSize) throws Exception
  {
    if (isMismatch(dataSize, 2368)) {
      operands.readInt();
      // The two unsigned words go into the source rectangle in reverse read order, and the source
      // takes its width and height from the target.
      float f1 = operands.readWord() & 0xFFFF;
      float f2 = operands.readWord() & 0xFFFF;
      Rect target = operands.readRectangleInt();
      Rect source = new Rect(f2, f1, target.getWidth(), target.getHeight());
      // The bitmap length is dataSize minus 16; zero or less draws nothing.
      int i = dataSize - 16;
      if (i <= 0) return;
      byte[] data = BitmapReader.readAll(operands.readBytes(i));
      painter.drawImage(source, target, data);
    }
    else {
      int i = operands.readInt();
      operands.readWord();
      operands.readWord();
      operands.readWord();
      Rect rect = operands.readRectangleInt();
      // Only the raster value 15728673 leads to a fill; any other value ends the record without
      // drawing.
      if (i != 15728673) return; painter.fillDestination(rect);
    }
  }

  private void removeObject(long index)
  {
    context.getObjectTable().remove(index);
  }

  public void process(FloatPoint initial, SizeF scaleMatrix) throws Exception
  {
    // When the painter asks for it, the viewport and window extents both start as the metafile
    // size, before any record can change them.
    if (painter.usesMetafileExtent()) {
      context.setViewportExtent(context.getMetafile().getSize());
      state().setWindowExtent(context.getMetafile().getSize());      
    }
    output = new ByteBufferStream();
    // Every handler reads through operands, so these must exist before the record loop starts.
    operands = new FontDataReader(output);
    painter.begin(initial, scaleMatrix);
    for (int i = 0; i < metafile().getRecordCount(); i++) {
      executeOperator(metafile().getRecord(i));
      // Moves the position with origin 2 after each handler, however much of the record it read,
      // before the next record's data is written.
      output.seek(0L, 2);
    }
    output.close();
  }
  
  /**
   * Starts the painter at the origin point with an empty size.
   */
  public void run() throws Exception
  {
    process(FloatPoint.origin(), SizeF.empty());
  }
}
