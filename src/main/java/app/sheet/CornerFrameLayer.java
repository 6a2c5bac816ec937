/*
 * Draws a frame whose outline curls at the corners. The frame is built as five separate paths, and
 * the shape's variant (1 to 4) chooses one of four mirrored layouts. buildCornerPath derives one
 * curl radius from the first adjust value and the shape's smaller side. drawShape builds all five
 * paths, turns them into fill shapes and draws them unless the fill is hidden. It then passes each
 * path with the line pen to the canvas unless the line color is automatic. Paths 2 and 4 are
 * filled through strokeShape with 0.8f, and the others through buildShape.
 */
package app.sheet;

import geom2.Rect;
import geom2.Path;
import geom2.DrawingPen;
import app.sheet.UnitConverter;

class CornerFrameLayer extends ShapeRenderer5 {

    CornerFrameLayer(RenderContext canvas, float shapeWidth, float shapeHeight, ShapeStyle2 context) {
        super(canvas, shapeWidth, shapeHeight, context);
    }

    // Builds one of the five sub-paths (cornerIndex 0..4) of the frame for the shape's orientation.
    private Path buildCornerPath(float x, float y, float width, float height, int cornerIndex) {
        // The radius is recomputed on every call from the shape's own size, not from the width and
        // height arguments. drawShape passes the shape's bounds as those arguments, so the two
        // sets of sizes agree.
        Path path = new Path();
        // For a 200 by 100 shape the smaller side is 100, and the ternary picks the height.
        float shapeMinDim = shape.getWidth() > shape.getHeight()
                ? shape.getHeight() : shape.getWidth();
        float radius;

        // The adjust value is given in 21600ths of the smaller side.
        if (shape.itemList.items.size() > 0) {
            // Only the first item in the list is used, and its getWidth() is scaled by the smaller
            // side over 21600. For example, 5400 with a smaller side of 100 gives a radius of 5400
            // * 100 / 21600 = 25.
            radius = (NumberConverter.toFloat(
                    ((AdjustValue) shape.itemList.items.get(0)).getWidth()) * shapeMinDim) / 21600f;
        } else {
            // With no adjust values, the default is 2588 out of 21600. A smaller side of 100 then
            // gives a radius of about 11.98.
            radius = shapeMinDim * 2588f / 21600f;
        }

        // Variants 2, 3 and 4 repeat variant 1 mirrored top to bottom, both ways, and left to
        // right. Each box moves to the opposite side, so x + width - radius becomes x. A
        // left-right mirror turns an arc's start angle a into 180 - a and negates the sweep. A
        // top-bottom mirror turns a into -a (360 - a) and also negates the sweep. For example, (0,
        // 90) here becomes (0, -90) in variant 2, (180, 90) in variant 3 and (180, -90) in variant
        // 4.
        if (shape.variant == 1) {
            switch (cornerIndex) {
                case 0: {
                    // Index 0 is the main body outline. It starts with a corner arc in the
                    // radius-sized box at the top right and runs a line across at y + radius. It
                    // turns in a box at the top left, goes down the inner left edge and through a
                    // half-size curl. It then crosses the bottom at y + height - radius and
                    // finishes up the right edge at x + width.
                    path.arcTo(x + width - radius, y, radius, radius, 0.0f, 90.0f);
                    float gap = radius / 2.0f;
                    float topY = y + radius;
                    float topLeft = x + width - gap;
                    float topRight = x + gap;
                    path.lineTo(topLeft, topY, topRight, topY);
                    // The sweep is negative here, which turns the outline back toward the left
                    // edge instead of continuing the top arc's direction.
                    path.arcTo(x, topY, radius, radius, 270.0f, -180.0f);
                    float curY1 = y + 2.0f * radius;
                    float curY2 = y + 1.5f * radius;
                    path.lineTo(topRight, curY1, topRight, curY2);
                    // This curl uses a box of radius / 2 at x + radius / 2, so it lies inside the
                    // left column that index 3 draws.
                    path.arcTo(x + 0.5f * radius, y + 1.25f * radius, gap, gap, 180.0f, 180.0f);
                    float bottomY = y + height;
                    float bottomCurve = bottomY - radius;
                    float botLeft = x + radius;
                    float botRight = x + width - gap;
                    path.lineTo(botLeft, bottomCurve, botRight, bottomCurve);
                    // The vertical line from bottomY - 1.5 * radius up to y + radius / 2 closes
                    // the body back near where the first arc began.
                    path.arcTo(x + width - radius, bottomY - 2.0f * radius, radius, radius, 90.0f, -90.0f);
                    path.lineTo(x + width, bottomY - 1.5f * radius, x + width, y + gap);
                    return path;
                }
                case 1: {
                    // Index 1 is the small curl at the top right. It is a half circle of diameter
                    // radius / 2, then a new figure with three lines forming an open box from
                    // innerY to y + radius. For example, a radius of 24 gives a 12-unit curl and a
                    // box 12 wide, spanning y + 12 to y + 24.
                    path.arcTo(x + width - radius, y + 0.25f * radius, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.newFigure();
                    float iW = radius / 2.0f;
                    float innerX = x + width - iW;
                    float innerY = y + iW;
                    float sepY = y + radius;
                    path.lineTo(innerX, innerY, innerX, sepY);
                    float leftX = x + width - radius;
                    path.lineTo(innerX, sepY, leftX, sepY);
                    path.lineTo(leftX, sepY, leftX, innerY);
                    return path;
                }
                case 2: {
                    float iW = radius / 2.0f;
                    // Index 2 pairs the small curl, drawn the other way (start 0, sweep 180), with
                    // a 270-degree arc of the full corner box. It ends with a line down the curl's
                    // inner edge. drawShape fills this path through strokeShape instead of
                    // buildShape.
                    path.arcTo(x + width - radius, y + 0.25f * radius, iW, iW, 0.0f, 180.0f);
                    path.arcTo(x + width - radius, y, radius, radius, 180.0f, 270.0f);
                    path.newFigure();
                    float innerX = x + width - iW;
                    path.lineTo(innerX, y + radius, innerX, y + iW);
                    return path;
                }
                case 3: {
                    // Index 3 is the rolled left edge. It is a strip one radius wide from y + 1.5
                    // * radius down to y + height - radius / 2 and is capped by a half-circle arc
                    // at the bottom. A separate arc at y + radius then starts a new figure.
                    float startX = x + radius;
                    float lineY = y + 1.5f * radius;
                    float bottomY = y + height;
                    float lastY = bottomY - radius / 2.0f;
                    path.lineTo(startX, lineY, startX, lastY);
                    path.arcTo(x, bottomY - radius, radius, radius, 0.0f, 180.0f);
                    path.lineTo(x, lastY, x, lineY);
                    path.newFigure();
                    path.arcTo(x, y + radius, radius, radius, 180.0f, -180.0f);
                    return path;
                }
                default: {
                    float iW = radius / 2.0f;
                    // The default branch is index 4 and any other index. It links the small left
                    // curl with a quarter arc and then closes the figure. drawShape fills it
                    // through strokeShape like index 2.
                    path.arcTo(x + radius * 0.5f, y + radius * 1.25f, iW, iW, 180.0f, 180.0f);
                    path.arcTo(x, y + radius, radius, radius, 0.0f, 90.0f);
                    path.close();
                    return path;
                }
            }
        } else if (shape.variant == 2) {
            // Variant 2 moves everything that sat at y to y + height. For example, the first arc's
            // box top is bottomY - radius instead of y, and the small curls move to bottomY - 1.75
            // * radius and bottomY - 0.75 * radius.
            switch (cornerIndex) {
                case 0: {
                    float tEndX = x + width;
                    float tStartX = tEndX - radius;
                    float bottomY = y + height;
                    float bEndY = bottomY - radius;
                    // This arc is variant 1's first arc (0, 90) with the sweep negated for the
                    // top-bottom mirror.
                    path.arcTo(tStartX, bEndY, radius, radius, 0.0f, -90.0f);
                    float gap = radius / 2.0f;
                    float topRightX = x + width - gap;
                    float leftX = x + gap;
                    path.lineTo(topRightX, bEndY, leftX, bEndY);
                    float curY1 = bottomY - 2.0f * radius;
                    path.arcTo(x, curY1, radius, radius, 90.0f, 180.0f);
                    path.lineTo(leftX, curY1, leftX, bottomY - 1.5f * radius);
                    path.arcTo(x + radius * 0.5f, bottomY - 1.75f * radius, gap, gap, 180.0f, -180.0f);
                    float innerTop = y + radius;
                    path.lineTo(x + radius, innerTop, topRightX, innerTop);
                    path.arcTo(tStartX, innerTop, radius, radius, 270.0f, 90.0f);
                    path.lineTo(tEndX, y + 1.5f * radius, tEndX, bottomY - gap);
                    return path;
                }
                case 1: {
                    float tEndX = x + width;
                    float tStartX = tEndX - radius;
                    float startY = y + height;
                    float bWidth = radius / 2.0f;
                    float bEndY = startY - 0.75f * radius;
                    path.arcTo(tStartX, bEndY, bWidth, bWidth, 180.0f, 180.0f);
                    path.newFigure();
                    float innerX = tEndX - bWidth;
                    float innerCurY = startY - bWidth;
                    float midY = startY - radius;
                    path.lineTo(innerX, innerCurY, innerX, midY);
                    path.lineTo(innerX, midY, tStartX, midY);
                    path.lineTo(tStartX, midY, tStartX, innerCurY);
                    return path;
                }
                case 2: {
                    float endX = x + width;
                    float endY = y + height;
                    float iW = radius / 2.0f;
                    float tStartX = endX - radius;
                    float bStartY = endY - 0.75f * radius;
                    path.arcTo(tStartX, bStartY, iW, iW, 0.0f, -180.0f);
                    float midY = endY - radius;
                    path.arcTo(tStartX, midY, radius, radius, 180.0f, -270.0f);
                    float innerX = endX - iW;
                    float innerY = endY - iW;
                    path.lineTo(innerX, midY, innerX, innerY);
                    return path;
                }
                case 3: {
                    // The left strip now runs from y + height - 1.5 * radius up to y + radius / 2.
                    // Its half circle caps the top at y, and its separate arc sits at sY - 2 *
                    // radius.
                    float sY = y + height;
                    float startY = sY - 1.5f * radius;
                    float bDim = radius / 2.0f;
                    float midY = y + bDim;
                    path.lineTo(x, startY, x, midY);
                    path.arcTo(x, y, radius, radius, 180.0f, 180.0f);
                    float endX = x + radius;
                    path.lineTo(endX, midY, endX, startY);
                    path.newFigure();
                    float bCurY = sY - 2.0f * radius;
                    path.arcTo(x, bCurY, radius, radius, 0.0f, -180.0f);
                    return path;
                }
                default: {
                    float iW = radius / 2.0f;
                    float bEndY = y + height;
                    float tStartX = x + radius * 0.5f;
                    float bStartY = bEndY - radius * 1.75f;
                    path.arcTo(tStartX, bStartY, iW, iW, 180.0f, -180.0f);
                    path.arcTo(x, bEndY - 2.0f * radius, radius, radius, 0.0f, -90.0f);
                    path.close();
                    return path;
                }
            }
        } else if (shape.variant == 3) {
            // Variant 3 mirrors both ways, so the body starts at the bottom left and the small
            // curls sit at the bottom left. The rolled edge, index 3, runs along the right side at
            // x + width.
            switch (cornerIndex) {
                case 0: {
                    float h1 = y + height;
                    float tY = h1 - radius;
                    path.arcTo(x, tY, radius, radius, 180.0f, 90.0f);
                    float gap = radius / 2.0f;
                    float tStartR = x + gap;
                    float tEndR = x + width - gap;
                    path.lineTo(tStartR, tY, tEndR, tY);
                    float rEndY = h1 - 2.0f * radius;
                    path.arcTo(x + width - radius, rEndY, radius, radius, 90.0f, -180.0f);
                    float rCurY1 = h1 - 1.5f * radius;
                    path.lineTo(tEndR, rEndY, tEndR, rCurY1);
                    float rightArcX = x + width - radius;
                    path.arcTo(rightArcX, h1 - radius * 1.75f, gap, gap, 0.0f, 180.0f);
                    path.lineTo(rightArcX, y + radius, tStartR, y + radius);
                    path.arcTo(x, y + radius, radius, radius, 270.0f, -90.0f);
                    path.lineTo(x, y + radius * 1.5f, x, h1 - gap);
                    return path;
                }
                case 1: {
                    float bH2 = y + height;
                    float pX1 = x + 0.5f * radius;
                    float pY1 = bH2 - 0.75f * radius;
                    float dim1 = radius / 2.0f;
                    path.arcTo(pX1, pY1, dim1, dim1, 180.0f, 180.0f);
                    path.newFigure();
                    float aX1 = x + radius;
                    float aY1 = bH2 - dim1;
                    float aY2 = bH2 - radius;
                    path.lineTo(aX1, aY1, aX1, aY2);
                    float bX1 = x + dim1;
                    path.lineTo(aX1, aY2, bX1, aY2);
                    path.lineTo(bX1, aY2, bX1, aY1);
                    return path;
                }
                case 2: {
                    float bDim1 = radius / 2.0f;
                    float bY1 = y + height;
                    float bStartY1 = bY1 - 0.75f * radius;
                    path.arcTo(x + bDim1, bStartY1, bDim1, bDim1, 180.0f, 180.0f);
                    float bCurY1 = bY1 - radius;
                    path.arcTo(x, bCurY1, radius, radius, 0.0f, 270.0f);
                    return path;
                }
                case 3: {
                    // The name r1Y holds an x coordinate, the right edge x + width, not a y value.
                    float r1Y = x + width;
                    float p2Y = y + height;
                    float pY2 = p2Y - 1.5f * radius;
                    float bYPt = y + radius / 2.0f;
                    path.lineTo(r1Y, pY2, r1Y, bYPt);
                    float rCurX = r1Y - radius;
                    path.arcTo(rCurX, y, radius, radius, 0.0f, -180.0f);
                    path.lineTo(rCurX, bYPt, rCurX, pY2);
                    path.newFigure();
                    float aY = p2Y - 2.0f * radius;
                    path.arcTo(rCurX, aY, radius, radius, 180.0f, 180.0f);
                    return path;
                }
                default: {
                    float tempX = x + width - radius;
                    float pStartY = y + height - radius * 1.75f;
                    float tempW = radius / 2.0f;
                    path.arcTo(tempX, pStartY, tempW, tempW, 0.0f, 180.0f);
                    // p2X holds a y coordinate (y + height - 2 * radius), and p2H holds the x
                    // coordinate of the arc box.
                    float p2X = y + height - 2.0f * radius;
                    float p2H = x + width - radius;
                    path.arcTo(p2H, p2X, radius, radius, 180.0f, 90.0f);
                    path.close();
                    return path;
                }
            }
        } else if (shape.variant == 4) {
            // Variant 4 is variant 1 mirrored left to right. The body starts at the top left, the
            // small curls sit at the top left, and the rolled edge is along the right side.
            switch (cornerIndex) {
                case 0: {
                    float p1Y = y + radius;
                    path.arcTo(x, y, radius, radius, 180.0f, -90.0f);
                    float p1X1 = x + radius / 2.0f;
                    float p1X2 = x + width - radius / 2.0f;
                    path.lineTo(p1X1, p1Y, p1X2, p1Y);
                    float p1SY = y + radius;
                    float iW = x + width - radius;
                    path.arcTo(iW, p1SY, radius, radius, 270.0f, 180.0f);
                    float iW1 = x + width - radius / 2.0f;
                    float iW2 = y + 2.0f * radius;
                    float iW3 = y + 1.5f * radius;
                    path.lineTo(iW1, iW2, iW1, iW3);
                    float iW4 = x + width - radius;
                    path.arcTo(iW4, y + radius * 1.25f, radius / 2.0f, radius / 2.0f, 0.0f, -180.0f);
                    float curY120 = y + height;
                    float topY = curY120 - radius;
                    path.lineTo(iW4, topY, p1X1, topY);
                    path.arcTo(x, y + height - 2.0f * radius, radius, radius, 90.0f, 90.0f);
                    float lineEn = y + height - 1.5f * radius;
                    path.lineTo(x, lineEn, x, y + radius / 2.0f);
                    return path;
                }
                case 1: {
                    float p1SY = y + radius;
                    path.arcTo(x + radius / 2.0f, y + radius / 4.0f, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.newFigure();
                    path.lineTo(x + radius, y + radius / 2.0f, x + radius, p1SY);
                    path.lineTo(x + radius, p1SY, x + radius / 2.0f, p1SY);
                    path.lineTo(x + radius / 2.0f, p1SY, x + radius / 2.0f, y + radius / 2.0f);
                    return path;
                }
                case 2: {
                    float iW = radius / 2.0f;
                    path.arcTo(x + iW, y + 0.25f * radius, iW, iW, 180.0f, -180.0f);
                    path.arcTo(x, y, radius, radius, 0.0f, -270.0f);
                    return path;
                }
                case 3: {
                    float iW = x + width;
                    // The right strip spans from y + 1.5 * radius down to y + height - radius / 2.
                    // Its lower half-circle arc caps the strip at the bottom.
                    path.lineTo(iW, y + 1.5f * radius, iW, y + height - radius / 2.0f);
                    path.arcTo(x + width - radius, y + height - radius, radius, radius, 0.0f, 180.0f);
                    path.lineTo(iW - radius, y + height - radius / 2.0f, iW - radius, y + 1.5f * radius);
                    path.newFigure();
                    path.arcTo(iW - radius, y + radius, radius, radius, 180.0f, -180.0f);
                    return path;
                }
                default: {
                    float iW3 = x + width - radius;
                    float iW4 = radius / 2.0f;
                    path.arcTo(iW3, y + radius * 1.25f, iW4, iW4, 0.0f, -180.0f);
                    path.arcTo(iW3, y + radius, radius, radius, 180.0f, -90.0f);
                    path.close();
                    return path;
                }
            }
        }

        // Reached only when variant is not 1 to 4. The path is then returned empty, so every one
        // of the five frame parts draws nothing.
        return path;
    }

    @Override
    void drawShape() throws Exception {
        float shapeX = shape.getX();
        float shapeY = shape.getY();
        float w = shape.getWidth();
        float h = shape.getHeight();
        new Rect(shapeX, shapeY, w, h);
        // The pen is made once from the shape's line settings and shared by all five outline calls
        // below.
        DrawingPen fillCanvas = LabelUtil.toCanvas(shape.getTimer());

        // The index order 0 to 4 selects body, top curl, curl fill, rolled edge and small curl in
        // the variant 1 layout. Each call returns a new Path that is used for both the fill shape
        // and the outline.
        Path top = buildCornerPath(shapeX, shapeY, w, h, 0);
        geom2.Shape topShape = LabelUtil.buildShape(shape.getStateMachine(), top);
        Path left = buildCornerPath(shapeX, shapeY, w, h, 1);
        geom2.Shape leftShape = LabelUtil.buildShape(shape.getStateMachine(), left);
        Path bottom = buildCornerPath(shapeX, shapeY, w, h, 2);
        // Indexes 2 and 4 go through strokeShape with 0.8f and 0.0f, while indexes 0, 1 and 3 use
        // buildShape.
        geom2.Shape bottomShape = LabelUtil.strokeShape(shape.getStateMachine(), bottom, 0.8f, 0.0f);
        Path right = buildCornerPath(shapeX, shapeY, w, h, 3);
        geom2.Shape rightShape = LabelUtil.buildShape(shape.getStateMachine(), right);
        Path center = buildCornerPath(shapeX, shapeY, w, h, 4);
        geom2.Shape centerShape = LabelUtil.strokeShape(shape.getStateMachine(), center, 0.8f, 0.0f);

        // Fills are drawn first so that the outlines below are drawn on top of them. The fill
        // order puts the right edge before the index 2 piece, while the outline order keeps index
        // order.
        if (!shape.getStateMachine().isFillHidden()) {
            canvas.drawFrame(topShape, top);
            canvas.drawFrame(leftShape, left);
            canvas.drawFrame(rightShape, right);
            canvas.drawFrame(bottomShape, bottom);
            canvas.drawFrame(centerShape, center);
        }
        // Outlines are skipped entirely when the line color is automatic. When they are drawn, the
        // same path objects as the fills are reused.
        if (!shape.getTimer().isAutoColor()) {
            canvas.clipPath(fillCanvas, top);
            canvas.clipPath(fillCanvas, left);
            canvas.clipPath(fillCanvas, bottom);
            canvas.clipPath(fillCanvas, right);
            canvas.clipPath(fillCanvas, center);
        }
        // The shared content is drawn after both the fills and the outlines.
        super.drawContent();
    }
}
