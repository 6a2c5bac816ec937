/*
 * Turns a stream of metafile records into drawing calls on a graphics target. dispatchRecord sends
 * each record type number to a handler that reads the record's fields from reader() in stream
 * order. The handler then updates the drawing state (mapping, transforms, colours, modes), adds to
 * or selects from the object table, or draws through graphics(). Handlers share the current
 * position, the state stack, the viewport and the object table kept by the base renderer. Records
 * whose strings or bitmaps sit at offsets take the record start as the stream position minus 8 and
 * resolve those offsets from it. Every change to the window, viewport or map mode is followed by
 * updateTransform, so the derived transform stays current.
 */
package docx.render;

import geom2.ArgbBitmap;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.ImageBase;
import geom2.Rect;
import geom2.SizeF;
import app.sheet.ArgbColor;
import app.sheet.ImageOptions;
import app.sheet.ByteBufferStream;
import geom2.AffineMatrix;

import java.util.ArrayList;
import java.util.List;

public class EmfRenderer extends RecordRenderer {

    public EmfRenderer(EmfContext target, EmfReader payload) {
        super(target, payload);
    }

    /**
     * Chooses the handler from the header type alone; each handler reads only its record's body.
     * Several type numbers share one handler and differ only in the flag or boolean they pass.
     */
    @Override
    protected void dispatchRecord(RecordHeader header) throws Exception {

        switch (header.getType()) {

            // Flag bit 1 selects 16-bit point lists and bit 4 starts the figure at the current
            // position. So 2, 85, 5 and 88 call drawBezier with 0, 1, 4 and 5, and 5 means both
            // 16-bit points and a start at the current position.
            case 2:
                drawBezier(0);
                break;
            case 3:
                drawPolygon(0);
                break;
            case 4:
                drawPolyline(0);
                break;
            case 5:
                drawBezier(4);
                break;
            case 6:
                drawPolyline(4);
                break;
            case 7:
                drawPolyPolyline(0);
                break;
            case 8:
                drawPolyPolygon(0);
                break;
            case 9:
                setWindowExt();
                break;
            case 10:
                setWindowOrigin();
                break;
            case 11:
                setViewportExt();
                break;
            case 12:
                setViewportOrg();
                break;
            case 13:
                readSkip();
                break;
            case 15:
                setPixel();
                break;
            case 17:
                setMapMode();
                break;
            case 18:
                setBackgroundMode();
                break;
            case 19:
                setPolyFillMode();
                break;
            case 20:
                setRop2();
                break;
            case 21:
                setStretchBltMode();
                break;
            case 22:
                setTextAlign();
                break;
            case 24:
                setTextColor();
                break;
            case 25:
                setBackgroundColor();
                break;
            case 27:
                moveTo();
                break;
            case 30:
                intersectClipRect();
                break;
            case 31:
                scaleViewportExt();
                break;
            case 32:
                scaleWindowExt();
                break;
            case 33:
                saveState();
                break;
            case 34:
                restoreState();
                break;
            case 35:
                setWorldTransform();
                break;
            case 36:
                modifyWorldTransform();
                break;
            case 37:
                selectObject();
                break;
            case 38:
                readPenObject();
                break;
            case 39:
                readBrushObject();
                break;
            case 40:
                deleteObjectRecord();
                break;
            case 42:
                drawEllipse();
                break;
            case 43:
                drawRect();
                break;
            case 44:
                drawRoundRect();
                break;
            case 45:
                drawArcSegment(0);
                break;
            case 46:
                drawChord();
                break;
            case 47:
                drawPie();
                break;
            case 49:
                readPaletteObject();
                break;
            case 54:
                lineTo();
                break;
            case 55:
                drawArcSegment(4);
                break;
            case 56:
                drawPolyDraw(0);
                break;
            case 57:
                skipWord();
                break;
            case 58:
                skipFloat();
                break;
            case 59:
                beginPath();
                break;
            case 60:
                endPath();
                break;
            case 61:
                closeFigure();
                break;
            case 62:
                fillPath();
                break;
            case 63:
                strokeAndFillPath();
                break;
            case 64:
                strokePath();
                break;
            case 67:
                selectClipPath();
                break;
            case 70:
                readCommentRecord();
                break;
            case 75:
                readRegionClip();
                break;
            case 76:
                readRecordAndDraw();
                break;
            case 77:
                drawBitmap();
                break;
            case 81:
                drawDib();
                break;
            case 82:
                readFontObject();
                break;
            case 83:
                drawExtTextOutA();
                break;
            case 84:
                drawExtTextOut(true);
                break;
            case 85:
                drawBezier(1);
                break;
            case 86:
                drawPolygon(1);
                break;
            case 87:
                drawPolyline(1);
                break;
            case 88:
                drawBezier(5);
                break;
            case 89:
                drawPolyline(5);
                break;
            case 90:
                drawPolyPolyline(1);
                break;
            case 91:
                drawPolyPolygon(1);
                break;
            case 92:
                drawPolyDraw(1);
                break;
            case 93:
                readMonoBrush();
                break;
            case 94:
                readDibPatternBrush();
                break;
            case 95:
                readExtendedPenObject();
                break;
            case 96:
                drawPolyText(false);
                break;
            case 97:
                drawPolyTextW();
                break;
            case 98:
                setIcmMode();
                break;
            case 114:
                drawBitmapBits();
                break;
            case 118:
                readDrawObjects();
                break;

            // Type numbers without a case draw nothing and read no body here.
            default:
                break;

        }

    }

    /**
     * Scales the current viewport extent by the two ratios in the record and hands the result to
     * applyViewportExtent, then rebuilds the state transform.
     */
    private void scaleViewportExt() throws Exception {

        applyViewportExtent(scaleTransform(viewport().getExtent()));

        state().updateTransform();

    }

    /**
     * The matrix is stored in the state first and only then pushed to graphics, because
     * applyTransform reads the new world transform from the state.
     */
    private void setWorldTransform() throws Exception {

        AffineMatrix matrix = reader().readMatrix();

        state().setWorldTransform(matrix);

        graphics().applyTransform();

    }

    /**
     * The mask and cast keep the low 32 bits, so values above Integer.MAX_VALUE arrive as negative
     * ints, e.g. 0xFFFFFFFF becomes -1.
     */
    private void setTextAlign() throws Exception {

        state().setTextAlign((int) (reader().readUInt32() & 0xFFFFFFFFL));

    }

    private void beginPath() {

        graphics().beginPath();

    }

    private void setTextColor() throws Exception {

        state().setTextColor(reader().readColor());

    }

    private void endPath() throws Exception {

        graphics().endPath();

    }

    private void setBackgroundMode() throws Exception {

        state().setBackgroundMode(reader().readInt32());

    }

    /// <summary>
    /// Закрыть фигуру (путь).
    /// </summary>
    private void closeFigure() throws Exception {

        graphics().closeFigure();

    }

    private void setBackgroundColor() throws Exception {

        state().setBackgroundColor(reader().readColor());


    }

    private void fillPath() throws Exception {

        graphics().fillPath();

    }

    private void setRop2() throws Exception {

        state().setRop2(reader().readInt32());

    }

    private void strokePath() throws Exception {

        graphics().strokePath();

    }

    private void drawExtTextOutA() throws Exception {

        drawExtTextOut(false);

    }

    private void strokeAndFillPath() throws Exception {

        graphics().strokeAndFillPath();

    }

    /**
     * Reads one fixed-size text entry and leaves the stream at the next entry's first field. The
     * entry's string is fetched from recordStart + offString and the position is then restored.
     */
    private void drawPolyTextEntry(long recordStart, boolean wide) throws Exception {

        FloatPoint location = reader().readPoint();

        int textLength = reader().readInt32();
        int offString = reader().readInt32();
        int rop = reader().readInt32();

        Rect rect = reader().readRect();

        // An option value of exactly 2 fills the entry's rectangle first, using the background
        // colour's RGB at full alpha (255), so the text is drawn over an opaque box.
        if (rop == 2) {
            ColorFill fill = new ColorFill(ArgbColor.fromArgbParts(255, state().getBackgroundColor().getRed() & 255, state().getBackgroundColor().getGreen() & 255, state().getBackgroundColor().getBlue() & 255));
            try {
                graphics().fillRectangle(rect, fill);
            } finally {
                fill.dispose();
            }
        }

        // This int is read and discarded so that the position saved next is the start of the
        // following entry.
        reader().readInt32();

        // the strings follow all the entries, each at its offset from the start of the record
        long next = reader().getStream().getPosition();
        reader().getStream().seek(recordStart + offString);

        String text = readText(textLength, wide);

        // Restoring the saved position is what lets drawPolyText read entries back to back even
        // though their strings lie after all of them.
        reader().getStream().seek(next);

        // The string and the seek back still happen for a zero length, so the stream stays
        // aligned; only the drawing is skipped.
        if (textLength == 0)
            return;

        graphics().drawString(location, text);

    }

    private void setIcmMode() throws Exception {

        state().setIcmMode(reader().readInt32());

    }

    /**
     * The map mode only takes effect through updateTransform, which recomputes the transform from
     * the mode, window and viewport.
     */
    private void setMapMode() throws Exception {

        state().setMapMode(reader().readInt32());

        state().updateTransform();

    }

    /**
     * Stores the new window extent and recomputes the transform at once, so later drawing records
     * use the new mapping.
     */
    private void setWindowExt() throws Exception {

        SizeF size = reader().readSize();

        state().setWindowExtent(size);

        state().updateTransform();

    }

    /**
     * The graphics state is saved before the renderer state is pushed; restoreState undoes them in
     * the reverse order, keeping the two stacks paired.
     */
    private void saveState() {

        graphics().saveState();

        pushState();

    }

    /**
     * Pops the renderer state before restoring graphics, the mirror of saveState. Unbalanced
     * restores depend on how popState and restoreState handle an empty stack.
     */
    private void restoreState() {

        popState();

        graphics().restoreState();

    }

    private void skipFloat() throws Exception {

        reader().readFloat();

    }

    /**
     * Reads the bounds (discarded), the graphics mode and two scale factors, then draws one text
     * element. A graphics mode of 1 applies the scales, and a zero scale is treated as 1 so text
     * does not collapse.
     */
    private void drawExtTextOut(boolean wide) throws Exception {

        reader().readRect();
        int graphicsMode = reader().readInt32();
        float scaleX = reader().readFloat();
        float scaleY = reader().readFloat();

        // The text scale is set on a pushed state and popped after drawing, so it applies only to
        // this record's text.
        pushState();

        if (graphicsMode == 1) {

            state().setTextScaleX(scaleX == 0 ? 1 : scaleX);
            state().setTextScaleY(scaleY == 0 ? 1 : scaleY);

        }

        // 0x24 (36) is the starting byte count that drawEmrText adds to when it locates the glyph
        // advance array.
        drawEmrText(0x24, wide);

        popState();

    }

    /**
     * Uses a region only when the mode read second is 5, and then only the first rectangle of its
     * data. With any other mode it returns at once and leaves the clip as it was.
     */
    private void readRegionClip() throws Exception {

        int cx = reader().readInt32(); // data size
        int cm = reader().readInt32();

        boolean onlyRect = (cm == 5);

        if (!onlyRect)
            return;

        FillShape clipForm = null;

        if (cx > 0) {

            // Four header words; only the third, the rectangle count, is kept.
            reader().readUInt32();
            reader().readUInt32();

            long h = reader().readUInt32();

            reader().readUInt32();

            // The region bounds are read only to move past them.
            Rect.fromLtrb(reader().readInt32(), reader().readInt32(), reader().readInt32(), reader().readInt32());

            // With a count of zero no rectangle is read and the clip form stays null.
            if ((h & 0xFFFFFFFFL) > 0)
                clipForm = FillShape.rectangle(Rect.fromLtrb(reader().readInt32(), reader().readInt32(), reader().readInt32(), reader().readInt32()));

        }

        // A data size of 0 or less also reaches here with a null form, so mode 5 is applied with
        // no shape.
        graphics().setClip(5, clipForm);


    }

    /**
     * Builds the opposite corner from the rectangle's location plus its width and height. Both
     * corners go through the state transform and a new rectangle is rebuilt from them, so the clip
     * follows the current mapping rather than the raw record units.
     */
    private void intersectClipRect() throws Exception {

        Rect rect = reader().readRect();

        FloatPoint[] corners = {rect.getLocation(), rect.getLocation()};

        corners[1].setX(corners[1].getX() + rect.getWidth());
        corners[1].setY(corners[1].getY() + rect.getHeight());

        state().getTransform().transform(corners);

        Rect clip = new Rect(corners[0], new SizeF(corners[1].getX() - corners[0].getX(), corners[1].getY() - corners[0].getY()));

        graphics().intersectClip(clip);

    }

    private void drawPolyTextW() throws Exception {

        drawPolyText(true);

    }

    /**
     * Subtracting 8 gives the record start that each entry's string offset is measured from. The
     * bounds, an int and two floats are read and discarded before the entry count.
     */
    private void drawPolyText(boolean wide) throws Exception {

        long recordStart = reader().getStream().getPosition() - 8; // start of the record header

        reader().readRect();
        reader().readInt32();
        reader().readFloat();
        reader().readFloat();
        // size is post-decremented, so a count of 3 runs three entries and zero or a negative
        // count runs none.
        int size = reader().readInt32();

        while (size-- > 0)
            drawPolyTextEntry(recordStart, wide);

    }

    private void selectClipPath() throws Exception {

        int number = reader().readInt32();

        graphics().selectClipPath(number);

    }

    private void drawRect() throws Exception {

        graphics().drawRectangle(reader().readRect());

    }

    private void drawRoundRect() throws Exception {

        Rect rect = reader().readRect();
        SizeF scale = reader().readSize();

        graphics().drawRoundRectangle(rect, scale);

    }

    /**
     * Only moves the current position; nothing is drawn.
     */
    private void moveTo() throws Exception {

        setCurrentPosition(reader().readPoint());

    }

    /**
     * The current position is updated after drawing, so a run of lineTo records forms a connected
     * line.
     */
    private void lineTo() throws Exception {

        FloatPoint point = reader().readPoint();

        graphics().lineTo(point);

        setCurrentPosition(point);

    }

    // wide text is UTF-16, two bytes a character; the other is one byte a character in the ANSI code page
    private String readText(int length, boolean wide) throws Exception {

        return wide ? reader().readString(length) : new String(reader().readBytes(length), "windows-1252");

    }

    /**
     * Reads one text element and tracks in size how many bytes of the record body have been
     * consumed. The glyph advance array at dxOffset is read only if it lies at or past that point.
     */
    private void drawEmrText(int size, boolean wide) throws Exception {

        FloatPoint location = reader().readPoint();

        int textLength = reader().readInt32();
        reader().readInt32();
        int rop = reader().readInt32();

        Rect rect = reader().readRect();

        // Adds the point, three ints and the rectangle (8 + 4 + 4 + 4 + 16 = 36). From
        // drawExtTextOut this gives 36 + 36 = 72.
        size += (8 + 4 + 4 + 4 + 16);

        if (rop == 2) {
            ColorFill fill = new ColorFill(ArgbColor.fromArgbParts(255, state().getBackgroundColor().getRed() & 255, state().getBackgroundColor().getGreen() & 255, state().getBackgroundColor().getBlue() & 255));
            try {
                graphics().fillRectangle(rect, fill);
            } finally {
                fill.dispose();
            }
        }

        // Adding 4 for this offset, a wide text of 5 characters adds 10 more: 72 + 4 + 10 = 86. A
        // dxOffset of 88 then skips 2 bytes before the advances.
        int dxOffset = reader().readInt32();

        size += 4;

        String text = readText(textLength, wide);

        size += wide ? textLength * 2 : textLength;

        if (textLength == 0)
            return;

        // The advances are read only when they are not behind the current position and neither bit
        // of 0x2080 is set in the option value.
        if (dxOffset >= size && (rop & 0x2080) == 0) {

            // Any failure while skipping or reading leaves the advances null, and the text is
            // still drawn.
            try { reader().skip(dxOffset - size); state().setGlyphAdvances(new long[textLength]); for (int j = 0; j < textLength; j++) state().getGlyphAdvances()[j] = reader().readUInt32(); }

            catch (Exception e) { state().setGlyphAdvances(null); }

        }

        graphics().drawString(location, text);


    }

    /**
     * Returns a copy with the current position at index 0 followed by every given point, e.g. 3
     * points become 4.
     */
    private geom2.FloatPoint[] prependCurrentPosition(FloatPoint[] points) {


        FloatPoint[] result = new FloatPoint[points.length + 1];

        result[0] = getCurrentPosition();

        System.arraycopy(points, 0, result, 1, points.length);

        return result;
    }

    /**
     * Bounds are read and discarded. An empty list returns before anything is drawn, which also
     * leaves the current position unchanged.
     */
    private void drawPolyline(int flags) throws Exception {

        reader().readRect();

        FloatPoint[] points;

        if (hasPoints16(flags))
            points = reader().readPointList16();
        else
            points = reader().readPointList();

        if (points.length < 1)
            return;

        // Only with flag 4 does the line start at the current position and move it to the last
        // point; without it the current position is untouched.
        if (startsAtCurrentPosition(flags)) {

            FloatPoint[] withStart = prependCurrentPosition(points);

            graphics().drawPolyline(withStart);

            setCurrentPosition(withStart[withStart.length - 1]);

        } else
            graphics().drawPolyline(points);

    }

    /**
     * Unlike the other polygon handlers, the bounds are kept by storing them in graphics().bounds
     * before the points are read.
     */
    private void drawBezier(int flags) throws Exception {

        graphics().bounds = reader().readRect();

        FloatPoint[] points;

        if (hasPoints16(flags))
            points = reader().readPointList16();
        else
            points = reader().readPointList();

        if (points.length < 1)
            return;

        if (startsAtCurrentPosition(flags)) {

            FloatPoint[] withStart = prependCurrentPosition(points);

            graphics().drawBeziers(withStart);

            setCurrentPosition(withStart[withStart.length - 1]);

        } else
            graphics().drawBeziers(points);

    }

    /**
     * The bounds are discarded; bit 1 alone picks the 16-bit or full-size list format, and the
     * current position is neither used nor changed.
     */
    private void drawPolyPolyline(int flags) throws Exception {

        reader().readRect();

        if (hasPoints16(flags))
            graphics().drawPolyPolyline(reader().readPolyPointLists16());
        else
            graphics().drawPolyPolyline(reader().readPolyPointLists());

    }

    /**
     * Same layout as drawPolyPolygon but with a single point list; the current position is not
     * involved.
     */
    private void drawPolygon(int flags) throws Exception {

        reader().readRect();

        if (hasPoints16(flags))
            graphics().drawPolygon(reader().readPointList16());
        else
            graphics().drawPolygon(reader().readPointList());

    }

    /**
     * Draws several polygons from one record; the bounds are read only to move past them.
     */
    private void drawPolyPolygon(int flags) throws Exception {

        reader().readRect();

        if (hasPoints16(flags))
            graphics().drawPolyPolygon(reader().readPolyPointLists16());
        else
            graphics().drawPolyPolygon(reader().readPolyPointLists());

    }

    /**
     * Walks points and their type bytes together, moving, drawing lines or cubic beziers from the
     * current position, and closing figures when a type has bit 1.
     */
    private void drawPolyDraw(int flags) throws Exception {

        reader().readRect();

        int count = reader().readInt32();

        FloatPoint[] points;

        if (hasPoints16(flags))
            points = reader().readPoints16(count);
        else
            points = reader().readPoints(count);

        // Points and types are read before the count check, so the stream passes the whole record
        // even when the count is zero or negative.
        int[] types = reader().readUnsignedBytes(count);

        if (count < 1)
            return;

        // point types: 6 moves, 2 draws a line, 4 starts a bezier, 1 closes the figure
        int index = 0;

        // A continue in this do-while jumps to the condition, so ++index still runs and the loop
        // moves to the next point.
        do {

            if ((types[index] & 6) == 6) {

                setCurrentPosition(points[index]);

            } else {

                if ((types[index] & 2) == 2) {

                    graphics().lineTo(points[index]);

                    setCurrentPosition(points[index]);

                    if ((types[index] & 1) != 1)
                        continue;

                } else {

                    if ((types[index] & 4) != 4)
                        throw new UnsupportedOperationException("PointsType = " + types[index]);

                    // A bezier takes the current position plus three points. index moves twice
                    // inside and once more at the loop end, so all three points are consumed.
                    FloatPoint[] bezier = new FloatPoint[4];

                    bezier[0] = getCurrentPosition();
                    bezier[1] = points[index];
                    index++;
                    bezier[2] = points[index];
                    index++;
                    bezier[3] = points[index];

                    graphics().drawBeziers(bezier);

                    setCurrentPosition(points[index]);

                    if ((types[index] & 1) != 1)
                        continue;

                }

                // Reached only when the last point used had bit 1 set; moves never close a figure.
                graphics().closeFigure();

            }

        } while (++index < count);

    }

    /**
     * Flag 4 (type 55) moves the current position to the end point; type 45 passes 0 and leaves
     * it.
     */
    private void drawArcSegment(int flags) throws Exception {

        Rect rect = reader().readRect();

        FloatPoint from = reader().readPoint();
        FloatPoint to = reader().readPoint();

        graphics().drawArc(rect, from, to);

        if ((flags & 4) == 4)
            setCurrentPosition(to);

    }

    private void setPixel() throws Exception {

        FloatPoint point = reader().readPoint();

        ArgbColor color = reader().readColor();

        graphics().setPixel(point, color);

    }

    /**
     * Negative extents are made positive while the location stays, e.g. x 10 with width -20
     * becomes x 10 with width 20.
     */
    private void drawEllipse() throws Exception {

        Rect rect = reader().readRect();

        Rect abs = new Rect(rect.getX(), rect.getY(), Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));

        graphics().drawEllipse(abs);

    }

    /**
     * Reads the bounding rectangle and two points and passes them straight to graphics; the
     * current position is not used.
     */
    private void drawChord() throws Exception {

        Rect rect = reader().readRect();

        FloatPoint from = reader().readPoint();
        FloatPoint to = reader().readPoint();

        graphics().drawChord(rect, from, to);

    }

    /**
     * Same record layout as drawChord, drawn as a pie.
     */
    private void drawPie() throws Exception {

        Rect rect = reader().readRect();

        FloatPoint from = reader().readPoint();
        FloatPoint to = reader().readPoint();

        graphics().drawPie(rect, from, to);

    }

    /**
     * New brushes, pens, fonts and palettes all go through addObject; selectObject and
     * deleteObjectRecord refer to them later by a uint32 index read from their records.
     */
    private void readBrushObject() throws Exception {

        MetafileBrush brush = new MetafileBrush();

        brush.readIndirect(reader());

        addObject(brush);

    }

    private void readDibPatternBrush() throws Exception {

        MetafileBrush brush = new MetafileBrush();

        brush.readDibPattern(reader());

        addObject(brush);

    }

    /**
     * Shares the pattern brush reader, so both record types are parsed with the same layout.
     */
    private void readMonoBrush() throws Exception {

        readDibPatternBrush();

    }

    private void readFontObject() throws Exception {

        MetafileFont font = new MetafileFont();

        font.read(reader());

        addObject(font);

    }

    private void readPenObject() throws Exception {

        Pen pen = new Pen();

        pen.read(reader());

        addObject(pen);

    }

    private void readExtendedPenObject() throws Exception {

        Pen pen = new Pen();

        pen.readExtended(reader());

        addObject(pen);

    }

    /**
     * The palette is read into an Image and kept in the object table like the other objects.
     */
    private void readPaletteObject() throws Exception {

        Image palette = new Image();

        palette.read(reader());

        addObject(palette);

    }

    /**
     * Only records the selection in the state; nothing is drawn.
     */
    private void selectObject() throws Exception {

        state().selectObject(reader().readUInt32());

    }

    private void deleteObjectRecord() throws Exception {

        deleteObject(reader().readUInt32());

    }

    /**
     * Reads the vertex list, then the shape list, and only then fills, so every shape can index
     * any vertex. Negative counts throw before anything is allocated.
     */
    private void readDrawObjects() throws Exception {

        reader().readRect();

        int countOfPoints = reader().readInt32();

        if (countOfPoints < 0)
            throw new Exception("Invalid point count.");

        int countData = reader().readInt32();

        if (countData < 0)
            throw new Exception("Invalid object count.");

        int dataKind = reader().readInt32();

        List<PointArray> pointList = new ArrayList<>();

        for (int i = 0; i < countOfPoints; i++)
            pointList.add(new PointArray(reader()));

        PointArray[] points = pointList.toArray(new PointArray[0]);

        List<GradientShape> dataObjects = new ArrayList<>();

        // A kind of 2 reads triangles; every other value reads rectangles.
        for (int i = 0; i < countData; i++)
            if (dataKind == 2)
                dataObjects.add(new GradientTriangle(reader(), graphics()));
            else
                dataObjects.add(new GradientRect(reader(), graphics()));

        for (GradientShape dataObject : dataObjects)
            dataObject.fill(points);


    }

    /**
     * Handles a comment only when the second word matches the signature; other comments are left
     * unread.
     */
    private void readCommentRecord() throws Exception {

        int flags = reader().readInt32();

        int k = (int) (reader().readUInt32() & 0xFFFFFFFFL);

        // "EMF+" signature
        boolean isEmfRelated = k == 0x2B464D45;

        if (!isEmfRelated)
            return;

        processEmfRecord(flags);

    }

    /**
     * Reads a 16-bit type and moves past the fields of known types without drawing them; the flags
     * argument is not used.
     */
    private void processEmfRecord(int flags) throws Exception {

        int recordType = reader().readInt16() & 0xFFFF;

        switch (recordType) {

            // Skips a fixed 12 bytes after the type.
            case 16386:
                reader().skip(12);
                break;

            case 16389:
            case 16390:
            case 16391:
            case 16392:
            case 16428:
                // These types carry their own data size, which skipRecord reads and skips.
                skipRecord();
                break;

            case 16385:
            case 16388:
            case 16394:
            case 16395:
            case 16396:
            case 16397:
            case 16398:
            case 16399:
            case 16400:
            case 16401:
            case 16403:
            case 16404:
            case 16405:
            case 16406:
            case 16410:
            case 16411:
            case 16412:
            case 16425:
            case 16438:
                // These types have a fixed layout that skipFields reads and discards.
                skipFields();
                break;

            // Any other type consumes only its 2-byte type.
            default:
                break;

        }

    }

    /**
     * Reads and discards 2 + 4 × 4 + 4 + 4 = 26 bytes.
     */
    private void skipFields() throws Exception {

        reader().readInt16();
        reader().readUInt32();
        reader().readUInt32();
        reader().readUInt32();
        reader().readUInt32();

        reader().readInt32();
        reader().readInt32();

    }

    /**
     * Reads a 16-bit field and two words, then skips as many bytes as the second word gives; the
     * mask keeps it unsigned before the int cast.
     */
    private void skipRecord() throws Exception {

        reader().readInt16();

        reader().readUInt32();

        long fl = reader().readUInt32();

        reader().skip((int) (fl & 0xFFFFFFFFL));

    }

    /**
     * Reads x and y numerator/denominator pairs and multiplies each side by its ratio, e.g. width
     * 100 with xN 3 and xD 2 gives 150.
     */
    private geom2.SizeF scaleTransform(SizeF size) throws Exception {

        int xN = reader().readInt32();
        int xD = reader().readInt32();
        int yN = reader().readInt32();
        int yD = reader().readInt32();

        // Both denominators are checked before any division, so a zero in either throws.
        if (yD == 0 || xD == 0)
            throw new Exception("Invalid scale values.");

        return new SizeF(size.getWidth() * xN / xD, size.getHeight() * yN / yD);

    }

    /**
     * Bit 1 of a handler flag selects the 16-bit point reader.
     */
    private static boolean hasPoints16(int flags) {

        return (flags & 1) == 1;

    }

    private void skipWord() throws Exception {

        reader().readInt32();

    }

    /**
     * Reads a block of bitmap fields, then decodes the header and bits found at offsets from the
     * record start, and draws the source sub-rectangle into the destination frame.
     */
    private void drawDib() throws Exception {

        long recordStart = reader().getStream().getPosition() - 8; // start of the record header

        reader().readRect();

        int xDest = reader().readInt32();
        int yDest = reader().readInt32();
        int xSrc = reader().readInt32();
        int ySrc = reader().readInt32();
        int cxSrc = reader().readInt32();
        int cySrc = reader().readInt32();
        int offBmiSrc = reader().readInt32();
        int cbBmiSrc = reader().readInt32();
        int offBitsSrc = reader().readInt32();
        int cbBitsSrc = reader().readInt32();
        // Two ints between the bits size and the destination size are read only to reach cxDest.
        reader().readInt32();
        reader().readInt32();

        int cxDest = reader().readInt32();
        int cyDest = reader().readInt32();

        Rect frame = new Rect(xDest, yDest, cxDest, cyDest);

        // With no bits the destination frame is filled instead and no image is read.
        if (cbBitsSrc == 0) {

            graphics().fillDestination(frame);

            return;

        }

        // Header and bits offsets are relative to recordStart, which is why it was taken before
        // any field was read.
        byte[] bmiArray = BitmapReader.readDib(reader(), recordStart + offBmiSrc, cbBmiSrc, recordStart + offBitsSrc, cbBitsSrc);

        Rect subRect = new Rect(xSrc, ySrc, cxSrc, cySrc);

        graphics().drawImage(subRect, frame, bmiArray);

    }

    private void setPolyFillMode() throws Exception {

        state().setPolyFillMode((int) (reader().readUInt32() & 0xFFFFFFFFL));

    }

    /**
     * Bit 4 of a handler flag makes polylines and beziers begin at the current position.
     */
    private static boolean startsAtCurrentPosition(int flags) {

        return (flags & 4) == 4;

    }

    /**
     * Sets the window origin and rebuilds the transform, like the other window and viewport
     * setters.
     */
    private void setWindowOrigin() throws Exception {

        state().setWindowOrigin(reader().readPoint());

        state().updateTransform();

    }

    private void drawBitmap() throws Exception {

        drawBitmap(true);

    }

    /**
     * Type 77 passes true and reads the source size after the offset fields; type 76 passes false
     * and uses the destination size as the source size.
     */
    private void drawBitmap(boolean hasSourceSize) throws Exception {

        long recordStart = reader().getStream().getPosition() - 8; // start of the record header

        reader().readRect();

        int x = reader().readInt32();
        int y = reader().readInt32();

        int cx = reader().readInt32();
        int cy = reader().readInt32();

        long rasterOp = reader().readUInt32() & 0xFFFFFFFFL;

        int xSrc = reader().readInt32();
        int ySrc = reader().readInt32();

        AffineMatrix transform = reader().readMatrix();

        ArgbColor nullColor = reader().readColor();

        reader().readUInt32();
        long offBmiSrc = reader().readUInt32();
        long cbBmiSrc = reader().readUInt32();
        long offBitsSrc = reader().readUInt32();
        long cbBitsSrc = reader().readUInt32();

        Rect frame = new Rect(x, y, cx, cy);

        long bitsLength = cbBitsSrc & 0xFFFFFFFFL;

        // With no bits only the two listed raster ops fill the frame; others draw nothing. It
        // returns before the source size is read.
        if (bitsLength == 0) {

            // SRCCOPY or PATCOPY without a source bitmap
            if (rasterOp == 0xCC0020 || rasterOp == 0xF00021)
                graphics().fillDestination(frame);

            return;

        }

        // These fields come after the offsets, so they can only be read here, after the fixed
        // part.
        int cxSrc = hasSourceSize ? reader().readInt32() : cx;

        int cySrc = hasSourceSize ? reader().readInt32() : cy;

        byte[] bmiArray = BitmapReader.readDib(reader(), recordStart + (offBmiSrc & 0xFFFFFFFFL), cbBmiSrc & 0xFFFFFFFFL, recordStart + (offBitsSrc & 0xFFFFFFFFL), bitsLength);

        Rect subRect = new Rect(xSrc, ySrc, cxSrc, cySrc);

        graphics().drawRasterImage(subRect, frame, transform, nullColor, rasterOp, bmiArray);

    }

    /**
     * Stores the ratio of the scaled extent to the current one, e.g. extent 100×200 with ratios
     * 3/2 and 1/2 gives 150×100 and stores 1.5 and 0.5. The extent itself is left as it was.
     */
    private void scaleWindowExt() throws Exception {

        SizeF size = scaleTransform(state().getWindow().getExtent());

        state().getWindowScale().set(size.getWidth() / state().getWindow().getExtent().getWidth(), size.getHeight() / state().getWindow().getExtent().getHeight());

    }

    private void readRecordAndDraw() throws Exception {

        drawBitmap(false);

    }

    /**
     * Reads and discards one point.
     */
    private void readSkip() throws Exception {

        reader().readPoint();

    }

    /**
     * Reads a bitmap record whose fourth byte after the destination size is kept as bitsPixel.
     * When it is 1, the trailing bytes are rebuilt into a new encoded image before drawing.
     */
    private void drawBitmapBits() throws Exception {

        long recordStart = reader().getStream().getPosition() - 8; // start of the record header

        reader().readRect();

        int x = reader().readInt32();
        int y = reader().readInt32();

        int cx = reader().readInt32();
        int cy = reader().readInt32();

        // Three bytes are discarded; the fourth is bitsPixel.
        reader().readByte();
        reader().readByte();
        reader().readByte();

        int bitsPixel = reader().readByte() & 0xFF;

        int xSrc = reader().readInt32();
        int ySrc = reader().readInt32();

        reader().readMatrix();

        reader().readColor();

        reader().readUInt32();
        long offBmiSrc = reader().readUInt32();
        long cbBmiSrc = reader().readUInt32();
        long offBitsSrc = reader().readUInt32();
        long cbBitsSrc = reader().readUInt32();

        Rect frame = new Rect(x, y, cx, cy);

        long bitsLength = cbBitsSrc & 0xFFFFFFFFL;

        // With no bits the frame is filled whatever bitsPixel is, and the source size is not read.
        if (bitsLength == 0) {

            graphics().fillDestination(frame);

            return;

        }

        int cxSrc = reader().readInt32();
        int cySrc = reader().readInt32();

        byte[] bmiArray = BitmapReader.readDib(reader(), recordStart + (offBmiSrc & 0xFFFFFFFFL), cbBmiSrc & 0xFFFFFFFFL, recordStart + (0xFFFFFFFFL & offBitsSrc), bitsLength);

        // The last bitsLength bytes of the decoded DIB are copied out as raw pixel data. The DIB
        // is loaded only for its width and height, and the pixels are written into a new bitmap
        // that replaces bmiArray.
        if (bitsPixel == 1) {

            if (bitsLength > bmiArray.length)
                throw new Exception("Invalid bitmap size.");

            byte[] palette = new byte[(int) bitsLength];

            int index = 0;
            for (int j = bmiArray.length - palette.length; j < bmiArray.length; j++, index++)
                palette[index] = bmiArray[j];

            // For a 2×2 image the loops read 16 bytes from the copied buffer, and row 1 is filled
            // before row 0.
            ArgbBitmap sourceBitmap = ImageBase.load(new ByteBufferStream(bmiArray));

            try {

                ArgbBitmap nonCompressed = new ArgbBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight());

                try {

                    int ix = 0;

                    // rows are stored bottom-up, pixels as BGRA
                    for (int j = nonCompressed.getHeight() - 1; j >= 0; j--)
                        for (int i = 0; i < nonCompressed.getWidth(); i++) {

                            int blue = palette[ix++] & 255;
                            int green = palette[ix++] & 255;
                            int red = palette[ix++] & 255;
                            int alpha = palette[ix++] & 255;

                            nonCompressed.setPixel(i, j, ArgbColor.fromArgbParts(alpha, red, green, blue));

                        }

                    ByteBufferStream hintCompressed = new ByteBufferStream();

                    // Saving with the default options yields the bytes that drawImage receives in
                    // place of the original DIB.
                    nonCompressed.save(hintCompressed, ImageOptions.getDefault());

                    bmiArray = hintCompressed.toArray();

                } finally {

                    nonCompressed.dispose();

                }

            } finally {

                if (sourceBitmap != null)
                    sourceBitmap.dispose();

            }

        }

        Rect subRect = new Rect(xSrc, ySrc, cxSrc, cySrc);

        graphics().drawImage(subRect, frame, bmiArray);

    }

    private void setViewportOrg() throws Exception {

        setViewportOrigin(reader().readPoint());

        state().updateTransform();

    }

    private void setStretchBltMode() throws Exception {

        state().setStretchBltMode(reader().readInt32());

    }

    /**
     * The extent goes to both applyViewportExtent and the state before the transform is rebuilt.
     */
    private void setViewportExt() throws Exception {

        SizeF offset = reader().readSize();

        applyViewportExtent(offset);

        state().setViewportExtent(offset);

        state().updateTransform();

    }

    /**
     * The matrix and the int after it are handed together to the state, which decides how to
     * combine them; graphics is then updated from the state.
     */
    private void modifyWorldTransform() throws Exception {

        AffineMatrix form = reader().readMatrix();

        int tail = reader().readInt32();

        state().modifyWorldTransform(form, tail);

        graphics().applyTransform();

    }

}
