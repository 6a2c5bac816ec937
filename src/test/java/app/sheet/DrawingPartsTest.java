package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A drawing's shade table to bytes and back, its items on deleted rows, an operator over a range. */
@RunWith(RobolectricTestRunner.class)
public class DrawingPartsTest {
    private static ShadeStop stop(ShadeFill fill, int rgb, double percent) {
        ShadeStop stop = new ShadeStop(fill.getPoints());
        stop.colorRef.setRgb(2, rgb);
        stop.setPercent(percent);
        fill.getPoints().addEntry(stop);
        return stop;
    }

    @Test
    public void shadeTableBytesReadBackInOrderAndReversed() {
        ShadeFill fill = new ShadeFill(null);
        stop(fill, 0xFF0000, 0);
        stop(fill, 0x00FF00, 25);
        stop(fill, 0x0000FF, 50);
        stop(fill, 0x123456, 100);
        byte[] bytes = new ArcDescriptor(fill).encoded;
        assertEquals(6 + 4 * 8, bytes.length);

        ShadeStopList read = StrokeTableCodec.decodeTable(new ShadeFill(null).getPoints(), bytes, false);
        assertEquals(4, read.getCount());
        assertEquals(0x00FF00, read.get(1).colorRef.rgbOf(null));
        assertEquals(25.0, read.get(1).getPercent(), 1e-3);
        assertEquals(100.0, read.get(3).getPercent(), 1e-3);

        ShadeStopList reversed = StrokeTableCodec.decodeTable(new ShadeFill(null).getPoints(), bytes, true);
        assertEquals(0x123456, reversed.get(0).colorRef.rgbOf(null));
        assertEquals(75.0, reversed.get(2).getPercent(), 1e-3);
        // No preset table's values are in the tree: every preset reads as absent.
        assertNull(StrokeTableCodec.getTableBytes(3));
        assertNull(StrokeTableCodec.decodeTable(read, new byte[] { 1, 0 }, false));
    }

    @Test
    public void adjacentItemsOnDeletedRowsBothGo() {
        Worksheet sheet = new Workbook().getSheets().get(0).getWorksheet();
        DrawingList list = new DrawingList(null);
        list.add(new DrawingItem(sheet, 2, 0, 3, 1));
        list.add(new DrawingItem(sheet, 4, 0, 4, 0));
        list.add(new DrawingItem(sheet, 8, 0, 9, 0));
        assertEquals(1, list.removeMatching(sheet, 2, 3, false));
        assertEquals(8, list.get(0).firstRow);
    }

    @Test
    public void deletingTheFirstRowOfAOneCellAnchoredShapeClearsItsRowOffsetOnly() throws Exception {
        Sheet sheet = new Workbook().getSheets().get(0);
        Shape shape = sheet.getShapes().createElementOfType(14, 0, 1, 1, 3, 4, 0);
        shape.setAnchorMode(1);
        shape.setRowBounds(new double[] { 5, 7 });
        shape.setBounds(new double[] { 2, 9 });
        // Rows 3 to 6 go, the shape's first row 5 among them.
        shape.shiftRows(3, -4, sheet, false);
        assertEquals(3, shape.getRow());
        assertEquals(0, shape.getTop());
        assertEquals(2, shape.getCol());
        assertEquals(9, shape.getLeftOffset());
    }

    @Test
    public void anAbsolutelyAnchoredShapeEndsAtItsLeftPlusItsWidth() throws Exception {
        Sheet sheet = new Workbook().getSheets().get(0);
        Shape shape = sheet.getShapes().createElementOfType(14, 0, 1, 1, 3, 4, 0);
        shape.setAnchorMode(0);
        shape.setAbsolutePosition(true, 100);
        shape.setCoordinate(true, 50);
        assertEquals(150, shape.getAbsoluteRight());
    }

    @Test
    public void operatorOverARangeAddsEachValueToTheFixedOperand() {
        CellEvaluator target = new CellEvaluator(new Workbook(), 0, new CalcOptions());
        Expr add = Expr.newAdd();
        add.setLeft(new NumericValue(1));
        GradientFillLayer layer = new GradientFillLayer(target, new LiftedOperator(add, false), 0, 0, add.getLeft());
        assertEquals(3.0, ((NumericValue) layer.derive(new NumericValue(2), false)).getValue(), 0);
        assertSame(NumericValue.ZERO, layer.derive(new NumericValue(-1), false));
    }

    /** A framed shape moves by its stroke margin on its first draw only, not again on each repaint. */
    @Test
    public void aShapeDrawnAgainStaysWhereItsFirstDrawPutIt() throws Exception {
        ShapeStyle2 shape = new ShapeStyle2(7);
        shape.setRenderContext(new DefaultFlattener(200, 100, null, null, null, null, null));
        shape.setX(10);
        shape.setY(20);
        shape.setWidth(60);
        shape.setHeight(30);
        shape.draw();
        shape.draw();
        shape.draw();
        // The stroke grows the bounds by half a point: the bounds start where the shape started.
        assertEquals(10.0F, shape.getBounds().getLeft(), 1e-4F);
        assertEquals(20.0F, shape.getBounds().getTop(), 1e-4F);
        assertEquals(10.5F, shape.getX(), 1e-4F);
        assertEquals(20.5F, shape.getY(), 1e-4F);
    }

    /** Reading the outer bounds first leaves the drawing bounds to be laid out by the draw. */
    @Test
    public void aShapeWhoseOuterBoundsWereReadFirstStillDraws() throws Exception {
        ShapeStyle2 shape = new ShapeStyle2(7);
        shape.setRenderContext(new DefaultFlattener(200, 100, null, null, null, null, null));
        shape.setX(10);
        shape.setY(20);
        shape.setWidth(60);
        shape.setHeight(30);
        assertEquals(9.5F, shape.getOuterBounds().getLeft(), 1e-4F);
        shape.draw();
        assertEquals(10.0F, shape.getBounds().getLeft(), 1e-4F);
        assertEquals(10.5F, shape.getX(), 1e-4F);
    }

    /** A down arrow flipped upright keeps its text in the shaft, now at the bottom. */
    @Test
    public void aFlippedDownArrowsTextBoxIsItsShaft() throws Exception {
        ShapeModel arrow = new ShapeModel(30);
        arrow.setShape(67);
        arrow.setWidth(100);
        arrow.setHeight(200);
        arrow.decorationType = 2;
        geom2.Rect box = new WrapShapeLayout(new DefaultFlattener(200, 100, null, null, null, null, null), 0, 0, arrow)
                .drawWithClip(arrow.getRect());
        // The head takes the top 50; its slant crosses the 50-wide shaft's edges 25 higher.
        assertEquals(25.0F, box.getX(), 1e-4F);
        assertEquals(25.0F, box.getY(), 1e-4F);
        assertEquals(50.0F, box.getWidth(), 1e-4F);
        assertEquals(175.0F, box.getHeight(), 1e-4F);
    }

    /** A sheet shape of the given preset type, 100 by 40. */
    private static Shape sheetShape(int type) throws Exception {
        Shape shape = new Workbook().getSheets().get(0).getShapes().createElementOfKind(type, 0, 1, 1, 3, 4, 0);
        shape.setWidth(100);
        shape.setHeight(40);
        return shape;
    }

    /** The model of such a shape, as the converter lays it out. */
    private static ShapeModel laidOut(int type) throws Exception {
        Shape shape = sheetShape(type);
        ShapeModel model = new ShapeModel(DocumentLayoutConverter.mapElementKind(shape.getKind()));
        DocumentLayoutConverter.layoutElement(shape, model, false);
        return model;
    }

    /** Draws the model once, as toFillResult does. */
    private static void drawOnce(ShapeModel model) throws Exception {
        ((DefaultFlattener) GraphicsFactory.create(GraphicsFactory.graphicsType, 200, 100, RenderLimits.createDefault(),
                null, null, model, new FontFallbackMapper())).getResult();
    }

    /** A ribbon is drawn turned a half turn, but its own angle stays as given from one draw to the next. */
    @Test
    public void aRibbonDrawnAgainKeepsItsAngle() throws Exception {
        ShapeModel ribbon = laidOut(53);
        drawOnce(ribbon);
        assertEquals(0, ribbon.getAngle());
        drawOnce(ribbon);
        assertEquals(0, ribbon.getAngle());
    }

    /** The same for a ribbon drawn from its style, as a group of styles paints its shapes again. */
    @Test
    public void aRibbonStyleDrawnAgainKeepsItsAngle() throws Exception {
        Shape shape = sheetShape(53);
        ShapeStyle2 ribbon = new ShapeStyle2(ElementConverter.mapElementType(shape.getKind()));
        ElementConverter.processShape(shape, ribbon);
        ribbon.setRenderContext(new DefaultFlattener(200, 100, null, null, null, null, null));
        ribbon.draw();
        ribbon.draw();
        assertEquals(0, ribbon.getAngle());
    }

    /** A gradient on a rectangle at 180 degrees flipped upright, which is drawn untransformed, keeps its direction. */
    @Test
    public void aGradientOnAnUntransformedTurnedRectangleKeepsItsDirection() throws Exception {
        ShapeModel rect = laidOut(1);
        rect.setAngle(180);
        rect.setFlipVertical(true);
        rect.getCellFormat().setLocked(false);
        rect.getCellFormat().getRule().getDirection().setDegrees(90);
        drawOnce(rect);
        drawOnce(rect);
        assertEquals(90.0F, rect.getCellFormat().getRule().getDirection().getDegrees(), 0F);
    }

    /** A shape whose text is missing (a control with no caption) draws without text. */
    @Test
    public void aShapeWithoutTextStillDraws() throws Exception {
        ShapeModel rect = laidOut(1);
        rect.setText(null);
        drawOnce(rect);
        assertNull(rect.text());
    }

    @Test
    public void pictureThatCannotBeRenderedHasNoData() throws Exception {
        PictureData picture = new PictureData();
        picture.setPicture(new byte[] {1, 2, 3, 4}, 0, 0, "unknown.bin");
        assertNull(picture.getPictureData());
    }

    @Test
    public void bitmapAndPictBlipsKeepTheirFormatPrefixAndData() {
        // A bitmap blip one above its base instance 0x7A8: header, two 16-byte uids, tag, then a
        // 40-byte bitmap header of 3 x 2.
        byte[] dib = new byte[8 + 32 + 1 + 40];
        dib[0] = (byte) 0x90;
        dib[1] = 0x7A;
        dib[41 + 4] = 3;
        dib[41 + 8] = 2;
        PictureData bitmap = new PictureData();
        bitmap.readHeader(dib, 96);
        assertEquals(7, bitmap.format);
        assertEquals(16, bitmap.getHeader().getPrefix().length);
        assertEquals(40, bitmap.getHeader().getData().length);
        assertEquals(3, bitmap.width);
        assertEquals(2, bitmap.height);

        // A PICT blip at its base instance 0x542: header, uid, 34 metafile bytes, 4 data bytes.
        byte[] pict = new byte[8 + 16 + 34 + 4];
        pict[0] = 0x20;
        pict[1] = 0x54;
        PictureData metafile = new PictureData();
        metafile.readHeader(pict, 96);
        assertEquals(4, metafile.format);
        assertEquals(4, metafile.getHeader().getData().length);
    }

    @Test
    public void aCopiedWmfPictureAt192DpiWritesTheSameBlip() {
        // A WMF blip (instance 0x216): bounds 0..192 wide over 1 x 0.5 inch in EMU, so 96 x 48
        // pixels at 192 dpi, then 4 data bytes.
        byte[] wmf = new byte[8 + 16 + 34 + 4];
        wmf[0] = 0x60;
        wmf[1] = 0x21;
        System.arraycopy(ByteCodec.intToBytes(192), 0, wmf, 36, 4);
        System.arraycopy(ByteCodec.intToBytes(914400), 0, wmf, 44, 4);
        System.arraycopy(ByteCodec.intToBytes(457200), 0, wmf, 48, 4);
        PictureData source = new PictureData();
        source.readHeader(wmf, 96);
        PictureData copy = new PictureData();
        copy.copyFrom(source);
        assertArrayEquals(source.getBlipRecord(), copy.getBlipRecord());
    }
}
