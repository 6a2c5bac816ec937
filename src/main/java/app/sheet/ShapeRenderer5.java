/*
 * Renders one styled shape onto a render context. The constructor picks a transform from the shape
 * type, grouping, flips and angle and hands it to the canvas through setStroke. drawShape then
 * fills the outline unless the state machine needs recalculation, strokes it unless the line is
 * auto-coloured, and draws the text inside the line width and margins. needsRestore records
 * whether a transform was built; if so, drawWithClip turns the text again about its own centre.
 * For types 53 and 54 the constructor can add 180 to the shape's own angle, and dispose subtracts
 * it again, so dispose belongs after the text is drawn.
 */
package app.sheet;
import geom2.AffineMatrix;
import geom2.Path;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.IntPoint;
import geom2.Rect;

class ShapeRenderer5 implements Plot {

    /**
     * Moves from false to true once, through setDisposed.
     */
    protected boolean disposed;
    /**
     * Set by every path in the constructor that builds a transform; drawWithClip reads it to
     * decide whether to rotate the text and to call setClip(null) after drawing.
     */
    private boolean needsRestore;
    protected float rotation;
    protected RenderContext canvas;
    protected ShapeStyle2 shape;
    protected float originalLeft;
    protected float originalTop;
    /**
     * Top-left corner where the shape's rect is placed by createRotation, drawShape and the
     * rotation cases of the constructor.
     */
    protected float left;
    protected float top;
    // The half turn the constructor added to the shape's angle (types 53 and 54), until dispose.
    private int addedAngle;

    ShapeRenderer5(RenderContext canvas, float left, float top, ShapeStyle2 shape) {
        this.disposed = false;
        this.needsRestore = false;
        this.rotation = 0.0f;
        this.canvas = canvas;
        this.shape = shape;
        this.left = left;
        this.top = top;
        this.originalLeft = left;
        this.originalTop = top;
        // Starts as a default-constructed matrix; cases that build nothing hand this one to the
        // canvas at the end.
        AffineMatrix saved = new AffineMatrix();
        switch (this.shape.getShapeType()) {
            case 0: {
                ShapeStyle2 element = shape;
                // Grouped shapes always get the flip transform; ungrouped ones get the edge
                // transform only when flipped or rotated.
                if (element.grouped) {
                    saved = this.createFlipTransform(element);
                    break;
                }
                if (!element.isFlipH() && !shape.isFlipV() && shape.getAngle() == 0) {
                    break;
                }
                ShapeStyle2 element2 = this.shape;
                saved = this.createEdgeTransform(element2);
                break;
            }
            case 13:
            case 20:
            case 32:
            case 87:
            case 136: {
                // Rotates about the centre of the rect placed at left and top, e.g. left 10, top
                // 20, size 100 by 40 turns about (60, 40); a rect with zero width or height takes
                // the centre from getBounds instead.
                if (this.shape.getAngle() != 0) {
                    Rect bounds = new Rect(left, top, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
                    if (this.shape.getRect().getHeight() == 0.0f || this.shape.getRect().getWidth() == 0.0f) {
                        bounds = new Rect(this.shape.getBounds().getX(), this.shape.getBounds().getY(), this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
                    }
                    FloatPoint center = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0f, bounds.getY() + bounds.getHeight() / 2.0f);
                    saved.translate(ArrayUtil.round(center.getXCoord()), ArrayUtil.round(center.getYCoord()));
                    saved.rotate(shape.getAngle());
                    saved.translate(-ArrayUtil.round(center.getXCoord()), -ArrayUtil.round(center.getYCoord()));
                    this.needsRestore = true;
                    break;
                }
                break;
            }
            case 1: {
                ShapeStyle2 element = this.shape;
                if (element.grouped) {
                    boolean flipH = this.shape.isFlipH();
                    saved = this.createFlipTransform(this.shape);
                    this.shape.setFlipHorizontal(flipH);
                    break;
                }
                // Rotated shapes get a transform except at exactly 180 with a vertical flip: 180
                // with flipV draws unturned, while 90 with flipV is rotated.
                if (element.getAngle() > 0 && (this.shape.getAngle() != 180 || !this.shape.isFlipV())) {
                    ShapeStyle2 element2 = this.shape;
                    // Chart shapes turn about the rect at left and top; the rest turn about their
                    // own centre through createTextTransform.
                    if (element2.grouped || element2.inChart) {
                        int degrees = this.shape.getAngle();
                        saved = this.createRotation(degrees);
                        break;
                    }
                    saved = this.createTextTransform(this.shape);
                    break;
                }
                break;
            }
            case 4: {
                ShapeStyle2 element;
                element = shape;
                if (element.grouped) {
                    boolean flipH = this.shape.isFlipH();
                    saved = this.createFlipTransform(this.shape);
                    this.shape.setFlipHorizontal(flipH);
                    break;
                }
                // Same as type 1 without the exception for 180 with a vertical flip; only chart
                // shapes use createRotation here.
                if (element.getAngle() > 0) {
                    ShapeStyle2 element2 = this.shape;
                    if (element2.inChart) {
                        int degrees = this.shape.getAngle();
                        saved = this.createRotation(degrees);
                        break;
                    }
                    saved = this.createTextTransform(this.shape);
                    break;
                }
                break;
            }
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40: {
                ShapeStyle2 element = shape;
                // Unlike type 0, ungrouped shapes of these types always get the edge transform,
                // even unflipped at angle 0.
                if (element.grouped) {
                    saved = this.createFlipTransform(element);
                    break;
                }
                ShapeStyle2 element2 = this.shape;
                saved = this.createEdgeTransform(element2);
                break;
            }
            case 53: {
                // Without a vertical flip, 180 is added to the angle. This writes to the shape
                // itself, so the text drawn under this renderer turns with it; dispose takes the
                // half turn back off.
                if (this.shape.isFlipV()) {
                    if (this.shape.getAngle() <= 0) break;
                } else {
                    ShapeStyle2 element = this.shape;
                    element.setAngle(element.getAngle() + 180);
                    this.addedAngle = 180;
                }
                int degrees = this.shape.getAngle();
                saved = this.createRotation(degrees);
                break;
            }
            case 54: {
                // Mirror of type 53: the half turn is added when the shape is flipped vertically,
                // and an unflipped shape is rotated only for a positive angle.
                if (!this.shape.isFlipV()) {
                    if (this.shape.getAngle() <= 0) break;
                } else {
                    ShapeStyle2 element = this.shape;
                    element.setAngle(element.getAngle() + 180);
                    this.addedAngle = 180;
                }
                int degrees = this.shape.getAngle();
                saved = this.createRotation(degrees);
                break;
            }
            default: {
                // Zero and negative angles leave the default matrix in place.
                if (this.shape.getAngle() <= 0) break;
                if (this.shape.grouped || this.shape.inChart) {
                    int degrees = this.shape.getAngle();
                    saved = this.createRotation(degrees);
                    break;
                }
                saved = this.createTextTransform(this.shape);
            }
        }
        // Reached on every path, so the canvas always receives a matrix from the constructor,
        // built or default.
        this.canvas.setStroke(saved);
    }

    /**
     * Translates to the rect centre, rotates, and translates back, so the turn is about that
     * centre; left 0, top 0, size 50 by 30 turns about (25, 15). The centre goes through
     * ArrayUtil.round first.
     */
    private AffineMatrix createRotation(int degrees) {
        AffineMatrix transform = new AffineMatrix();
        Rect bounds = new Rect(this.left, this.top, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        FloatPoint center = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0f, bounds.getY() + bounds.getHeight() / 2.0f);
        transform.translate(ArrayUtil.round(center.getXCoord()), ArrayUtil.round(center.getYCoord()));
        transform.rotate(degrees);
        transform.translate(-ArrayUtil.round(center.getXCoord()), -ArrayUtil.round(center.getYCoord()));
        this.needsRestore = true;
        return transform;
    }

    /**
     * Rotates by the element's angle about its own centre. For a sideways element at a quarter
     * turn, the centre's x comes from y plus half the height and its y from x plus half the width,
     * and a shift of half the size difference follows; width 100, height 40 shifts by (-30, 30).
     */
    private AffineMatrix createTextTransform(ShapeStyle2 element) {
        float centerY;
        float centerX;

        AffineMatrix transform = new AffineMatrix();
        int angle = element.getAngle();
        float diff = Math.abs(element.getWidth() - element.getHeight());
        if (element.isSideways() && element.isQuarterTurn()) {
            centerX = element.getY() + element.getHeight() / 2.0f;
            centerY = element.getX() + element.getWidth() / 2.0f;
        } else {
            centerX = element.getX() + element.getWidth() / 2.0f;
            centerY = element.getY() + element.getHeight() / 2.0f;
        }
        transform.rotateAround(angle, new FloatPoint(ArrayUtil.round(centerX), ArrayUtil.round(centerY)));
        if (element.isSideways() && element.isQuarterTurn()) {
            transform.translate(ArrayUtil.round(element.getHeight() / 2.0f - element.getWidth() / 2.0f), ArrayUtil.round(element.getWidth() / 2.0f - element.getHeight() / 2.0f));
        }
        this.needsRestore = true;
        return transform;
    }

    /**
     * Writes its results into index 0 of both arrays. For the listed types, the angle is summed up
     * the parent chain, and each horizontal or vertical flip on the way flips one sign. For
     * example, a child at 30 flipped horizontally gives -30, and a parent at 45 with neither flag
     * adds -45, for -75. The % keeps the sign, so the result lies strictly between -360 and 360. For other types
     * only the angle is set and the matrix is left as passed in.
     */
    private void computeRotation(AffineMatrix[] outMatrix, double[] outAngle) {
        // The type code comes from the underlying shape, and the type 1 test from the style.
        if (4 == this.shape.shape.getShapeTypeCode() || 1 == this.shape.getShapeType()) {
            outAngle[0] = this.shape.shape.getRotation();
            float currentX = this.shape.shape.isFlippedHorizontal() ? -1.0f : 1.0f;
            float currentY = this.shape.shape.isFlippedVertical() ? -1.0f : 1.0f;
            outAngle[0] = currentX * currentY * outAngle[0];
            Shape parent = this.shape.shape;
            while (parent.isChild()) {
                parent = (Shape) parent.parent;
                currentX = parent.isFlippedHorizontal() ? -currentX : currentX;
                currentY = parent.isFlippedVertical() ? -currentY : currentY;
                outAngle[0] += currentX * currentY * parent.getRotation();
            }
            // The remainder is cast to float before it is stored back, so the angle carries float
            // precision.
            outAngle[0] = (float) (outAngle[0] % 360.0);
            // Only the sign pair that is left after the whole parent chain goes into the matrix,
            // as a pure flip with no translation.
            outMatrix[0] = new AffineMatrix(currentX, 0.0f, 0.0f, currentY, 0.0f, 0.0f);
        } else {
            outAngle[0] = this.shape.getAngle();
        }
    }

    Path createPath2(Rect rect) {
        return new Path();
    }

    /**
     * Mirrors the element about its centre: a flipped axis gets scale -1 and a shift of twice the
     * centre, so with centre x 60 a point maps to -x + 120 and the centre stays put. The angle is
     * negated when exactly one axis is flipped, and the rotation is about the same centre.
     */
    AffineMatrix createFlipTransform(ShapeStyle2 element) {
        float centerY;
        float centerX;
        // Ungrouped sideways elements take the centre's x from y plus half the height and its y
        // from x plus half the width.
        if (!element.grouped && element.isSideways()) {
            centerX = element.getY() + element.getHeight() / 2.0f;
            centerY = element.getX() + element.getWidth() / 2.0f;
        } else {
            centerX = element.getX() + element.getWidth() / 2.0f;
            centerY = element.getY() + element.getHeight() / 2.0f;
        }
        float scaleX = element.isFlipH() ? -1.0f : 1.0f;
        float skewX = 0.0f;
        float skewY = element.isFlipV() ? -1.0f : 1.0f;
        float dx = element.isFlipH() ? ArrayUtil.round(centerX * 2.0f) : 0.0f;
        float dy = element.isFlipV() ? ArrayUtil.round(centerY * 2.0f) : 0.0f;
        AffineMatrix matrix = new AffineMatrix(scaleX, skewX, skewX, skewY, dx, dy);
        boolean reverse = element.isFlipH() ^ element.isFlipV();
        int angle = element.getAngle();
        matrix.rotateAround(reverse ? -angle : angle, new FloatPoint(ArrayUtil.round(centerX), ArrayUtil.round(centerY)));
        this.needsRestore = true;
        return matrix;
    }

    void drawFill(RenderContext context, float x, float y, float width, float height) throws Exception {
        Rect frame = new Rect(x, y, width, height);
        // The path is built from the frame, then LabelUtil.buildShape combines the shape's state
        // machine with it for drawFrame.
        Path path = this.createPath2(frame);
        geom2.Shape converted = LabelUtil.buildShape(this.shape.getStateMachine(), path);
        context.getCanvasInfo();
        context.setFlag(4, true);
        context.drawFrame(converted, path);
        // setClip(null) runs after each fill, before the outline or text is drawn.
        context.setClip(null);
    }

    /**
     * Fill, then outline, then text, so the text lands on top. The fill is skipped while the state
     * machine needs recalc, and the outline while the line is auto-coloured.
     */
    void drawShape() throws Exception {
        Rect rect = new Rect(this.left, this.top, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        if (!this.shape.getStateMachine().needsRecalc()) {
            drawFill(this.canvas, this.left, this.top, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        }
        if (!this.shape.getTimer().isAutoColor()) {
            drawLine(this.canvas, this.left, this.top, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        }
        this.drawContent();
    }

    protected void setDisposed(boolean disposing) {
        if (!this.disposed) {
            this.disposed = true;
        }
    }

    /**
     * Takes back the half turn from types 53 and 54, then unregisters from Registry.
     */
    @Override
     public void dispose() {
        if (this.addedAngle != 0)
            this.shape.setAngle(this.shape.getAngle() - this.addedAngle);
        // Zeroed after the subtraction, so a second call, for example from finalize, leaves the
        // angle unchanged.
        this.addedAngle = 0;
        this.setDisposed(true);
        Registry.unregister(this);
    }

    @Override
     protected void finalize() throws Exception {
        this.dispose();
    }

     /**
      * Strokes the frame path with a pen converted by LabelUtil.toCanvas from getTimer(), then
      * calls setClip(null).
      */
     void drawLine(RenderContext context, float x, float y, float width, float height) {
        Rect frame = new Rect(x, y, width, height);
        Path path = this.createPath2(frame);
        DrawingPen converted = LabelUtil.toCanvas(this.shape.getTimer());
        context.getCanvasInfo();
        context.setFlag(4, true);
        context.clipPath(converted, path);
        context.setClip(null);
    }

    /**
     * For sideways shapes the centre ignores x and y and uses half of the height and width plus 1.
     * The offset afterwards depends on grouped and on an angle of 90 or 270. Upright shapes at 0
     * or 180 are shifted by their rounded x and y; other angles get no shift.
     */
    AffineMatrix createEdgeTransform(ShapeStyle2 element) {
        float centerX;
        float centerY;

        if (element.isSideways()) {
            centerX = element.getHeight() / 2.0f + 1.0f;
            centerY = element.getWidth() / 2.0f + 1.0f;
        } else {
            centerX = element.getX() + element.getWidth() / 2.0f;
            centerY = element.getY() + element.getHeight() / 2.0f;
        }
        float scaleX = element.isFlipH() ? -1.0f : 1.0f;
        float skewX = 0.0f;
        float scaleY = element.isFlipV() ? -1.0f : 1.0f;
        float dx = element.isFlipH() ? ArrayUtil.round(centerX * 2.0f) : 0.0f;
        float dy = element.isFlipV() ? ArrayUtil.round(centerY * 2.0f) : 0.0f;
        AffineMatrix matrix = new AffineMatrix(scaleX, skewX, skewX, scaleY, dx, dy);
        boolean reverse = element.isFlipH() ^ element.isFlipV();
        matrix.rotateAround(reverse ? -element.getAngle() : element.getAngle(), new FloatPoint(ArrayUtil.round(centerX), ArrayUtil.round(centerY)));
        if (element.isSideways()) {
            float translateX;
            float translateY;
            if (element.grouped) {
                // Grouped sideways shapes at 90 or 270 also shift by their y, and by x with a sign
                // that depends on the angle: minus x at 90, plus x at 270.
                if (element.getAngle() == 90) {
                    translateX = ArrayUtil.round(element.getY() + (element.getHeight() / 2.0f - element.getWidth() / 2.0f));
                    translateY = -element.getX() + (element.getWidth() / 2.0f - element.getHeight() / 2.0f);
                } else if (element.getAngle() == 270) {
                    translateX = ArrayUtil.round(element.getY() + (element.getHeight() / 2.0f - element.getWidth() / 2.0f));
                    translateY = element.getX() + (element.getWidth() / 2.0f - element.getHeight() / 2.0f);
                } else {
                    translateX = ArrayUtil.round(element.getHeight() / 2.0f - element.getWidth() / 2.0f);
                    translateY = element.getWidth() / 2.0f - element.getHeight() / 2.0f;
                }
            } else {
                // Width 100, height 40 shifts by (-30, 30), the same as in createTextTransform.
                translateX = ArrayUtil.round(element.getHeight() / 2.0f - element.getWidth() / 2.0f);
                translateY = element.getWidth() / 2.0f - element.getHeight() / 2.0f;
            }
            matrix.translate(translateX, ArrayUtil.round(translateY));
        } else if (element.getAngle() == 180 || element.getAngle() == 0) {
            float translateX = ArrayUtil.round(element.getX());
            float translateY = ArrayUtil.round(element.getY());
            matrix.translate(translateX, translateY);
        }
        this.needsRestore = true;
        return matrix;
    }


    void drawContent() throws Exception {
        Rect clip = shape.getRect();
        this.drawWithClip(clip);
    }

    void drawWithClip(Rect clip) throws Exception {
        // rect is the caller's Rect itself, so the inset and the margin steps below change that
        // object through its setters until it is replaced.
        Rect rect = clip;
        // Text that is a single newline draws nothing and applies no rotation.
        if (this.shape.getText().equals("\n")) {
            return;
        }
        if (!this.shape.getTimer().isAutoColor()) {
            // A visible line grows the box by half the line width on each side; a line width of 2
            // moves each edge out by 1.
            rect.inset(-(this.shape.getTimer().getLineWidth() / 2.0f), -(this.shape.getTimer().getLineWidth() / 2.0f));
        }
        float lineWidth = LabelUtil.lineWidth(this.shape.getPaint().getSize());
        // Alignment 7 with no left margin moves the left edge in by lineWidth, and 8 with no right
        // margin trims the right edge by it; because of the int cast, margins below 1 count as
        // zero.
        if (this.shape.getAlignment() == 7 && (int) this.shape.getMargins().getLeft() == 0) {
            rect.setX(rect.getX() + lineWidth);
            rect.setWidth(rect.getWidth() - lineWidth);
        } else if (this.shape.getAlignment() == 8 && (int) this.shape.getMargins().getRight() == 0) {
            rect.setWidth(rect.getWidth() - lineWidth);
        }
        // Margins shrink the box: x 0, width 100, left 5 and right 3 give x 5, width 92; top and
        // bottom work the same way on y and height.
        rect.setX(rect.getX() + (float) this.shape.getMargins().getLeft());
        rect.setWidth(rect.getWidth() - (float) (this.shape.getMargins().getLeft() + this.shape.getMargins().getRight()));
        rect.setY(rect.getY() + (float) this.shape.getMargins().getTop());
        rect.setHeight(rect.getHeight() - (float) (this.shape.getMargins().getTop() + this.shape.getMargins().getBottom()));
        int lineHeight = (int) this.shape.getPaint().getHeight();
        // A box shorter than one line grows to the line height and stays centred: height 10 with
        // line height 16 moves y up by 3.
        if (rect.getHeight() < (float) lineHeight) {
            rect = new Rect(rect.getX(), rect.getY() - ((float) lineHeight - rect.getHeight()) / 2.0f, rect.getWidth(), lineHeight);
        }
        // Turns the text about the box centre: translate to the centre, pass the negated angle to
        // setAlpha, install the flip matrix, translate back.
        if (this.needsRestore) {
            this.canvas.getCanvasInfo();
            // The centre is truncated to int, so a centre of 50.7 becomes 50.
            IntPoint center = new IntPoint((int) (rect.getLeft() + rect.getWidth() / 2.0f), (int) (rect.getTop() + rect.getHeight() / 2.0f));
            this.canvas.translate(center.getXCoord(), center.getYCoord());
            AffineMatrix[] matrixHolder = {new AffineMatrix()};
            double[] angleHolder = {0.0};
            this.computeRotation(matrixHolder, angleHolder);
            AffineMatrix matrix = matrixHolder[0];
            double angle = angleHolder[0];
            this.canvas.setAlpha((float) (-angle));
            this.canvas.setStroke(matrix);
            this.canvas.translate(-center.getXCoord(), -center.getYCoord());
        }
        RenderContext renderContext = this.canvas;
        ShapeStyle2 shape = this.shape;
        LabelUtil.drawText(renderContext, shape, rect, shape.getText(), this.shape.getVerticalAlign(), this.shape.getPaint(), this.shape.getTextOptions(), this.shape.getAlignment(), this.shape.getWrap());
        if (this.needsRestore) {
            // Only a run that applied the rotation calls setClip(null) afterwards.
            this.canvas.setClip(null);
        }
    }
}
