package app.sheet;

import geom.Bounds;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import gfx.Canvas2;
import app.sheet.ShapePath;

/**
 * Holds only static drawing code and keeps no state.
 */
final class ChartLayout
{
    // Strokes the edges between the eight points, then fills faces: only the face of the
    // first four points when gap2 is zero, else two faces chosen by the widget's angle and
    // one face chosen by the sign of its gap. Each shape and canvas is released after use.
	private static void tileQuads(final RenderContext context, final Widget gauge, final DataPoint p2, final FloatPoint[] expanded, final float gap2) throws Exception {
        try {
            // This one image handle from p2 is the source for every face image built below.
            final ObjectHandle image = p2.getTextLayout();
            // This single canvas strokes all edges and takes every clip; it is flushed only once,
            // at the end.
            final Canvas2 canvas = StrokeRenderer.createStrokeStyle(p2.getStyleHelper());
            try {
                // Front quad outline 0-1-2-3, closed by the 0-3 edge.
                context.drawSegment(canvas, expanded[0], expanded[1]);
                context.drawSegment(canvas, expanded[1], expanded[2]);
                context.drawSegment(canvas, expanded[2], expanded[3]);
                context.drawSegment(canvas, expanded[0], expanded[3]);
                // When gap2 is zero, only points 0 to 3 are read, here and in the face block,
                // which returns before touching the rest. In that case expanded needs just four
                // entries; otherwise it needs eight.
                if (gap2 != 0.0f) {
                    // Back quad 4-5-6-7, then the four edges joining each front point i to back
                    // point i+4.
                    context.drawSegment(canvas, expanded[4], expanded[5]);
                    context.drawSegment(canvas, expanded[5], expanded[6]);
                    context.drawSegment(canvas, expanded[6], expanded[7]);
                    context.drawSegment(canvas, expanded[4], expanded[7]);
                    context.drawSegment(canvas, expanded[0], expanded[4]);
                    context.drawSegment(canvas, expanded[1], expanded[5]);
                    context.drawSegment(canvas, expanded[2], expanded[6]);
                    context.drawSegment(canvas, expanded[3], expanded[7]);
                }
                // The label lets angles of 360 and above skip the angle faces and still reach the
                // cap face.
                faces: {
                    ShapePath dataShape;
                    if (gap2 == 0.0f) {
                        float wgap = 0.6666667f;
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[2], expanded[3] });
                        Rect bounds;
                        // Both branches take the same bounds; only the scale differs. It is
                        // 0.6666667 for a positive gap and 0 for a zero or negative one.
                        if (gauge.getGap() > 0) {
                            bounds = Bounds.boundsOf(dataShape);
                        }
                        else {
                            bounds = Bounds.boundsOf(dataShape);
                            wgap = 0.0f;
                        }
                        final Shape buf = PageImages.createScaledImage(image, bounds, wgap);
                        context.drawFrame(buf, dataShape);
                        if (buf != null) {
                            buf.release();
                        }
                        // Unlike the angle branches, this single face is clipped whatever the
                        // canvas mode.
                        context.clipPath(canvas, dataShape);
                        // Returning here skips the cap face below, but the outer finally still
                        // flushes the stroke canvas.
                        return;
                    }
                    // Each 45-degree range picks two faces. The data face is filled from the full
                    // image and the side face at scale 0.5. In every range the ellipse spans the
                    // edge the two faces share, for example 1 to 5 here, where faces 0,1,5,4 and
                    // 1,2,6,5 meet. Negative angles also land here, since only the upper bound is
                    // tested. 360 is grouped with this first range rather than the last.
                    if (gauge.getAngle() <= 45 || gauge.getAngle() == 360) {
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            // Mode 0 draws the ellipse into the data face's image. Any other mode
                            // skips it and instead clips both faces on the stroke canvas after the
                            // side face is filled. Each branch does exactly one of the two.
                            if (canvas.getSettings().getMode() == 0) {
                                // The image canvas is flushed in the finally, so this happens
                                // before drawFrame uses the image and also when drawEllipse
                                // throws.
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[1].getXCoord();
                                    final float sy = expanded[1].getYCoord();
                                    final float ex = expanded[5].getXCoord();
                                    final float ey = expanded[5].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            // The face image is closed after it is framed, and also when framing
                            // throws; a null image is skipped.
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        // Side faces use half scale, while the data face they meet along the
                        // ellipse edge uses the unscaled image.
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getAngle() > 45 && gauge.getAngle() <= 90) {
                        // Angles in (45, 90]: data face 1,2,6,5 and side face 0,1,5,4, sharing
                        // edge 1 to 5.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[1].getXCoord();
                                    final float sy = expanded[1].getYCoord();
                                    final float ex = expanded[5].getXCoord();
                                    final float ey = expanded[5].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getAngle() > 90 && gauge.getAngle() <= 135) {
                        // Angles in (90, 135]: data face 1,2,6,5 and side face 2,3,7,6, sharing
                        // edge 2 to 6.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[2].getXCoord();
                                    final float sy = expanded[2].getYCoord();
                                    final float ex = expanded[6].getXCoord();
                                    final float ey = expanded[6].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getAngle() > 135 && gauge.getAngle() <= 180) {
                        // Angles in (135, 180]: data face 2,3,7,6 and side face 1,2,6,5, sharing
                        // edge 2 to 6.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[2].getXCoord();
                                    final float sy = expanded[2].getYCoord();
                                    final float ex = expanded[6].getXCoord();
                                    final float ey = expanded[6].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getAngle() > 180 && gauge.getAngle() <= 225) {
                        // Angles in (180, 225]: data face 2,3,7,6 and side face 3,0,4,7, sharing
                        // edge 3 to 7.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[3].getXCoord();
                                    final float sy = expanded[3].getYCoord();
                                    final float ex = expanded[7].getXCoord();
                                    final float ey = expanded[7].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getAngle() > 225 && gauge.getAngle() <= 270) {
                        // Angles in (225, 270]: data face 3,0,4,7 and side face 2,3,7,6, sharing
                        // edge 3 to 7.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[3].getXCoord();
                                    final float sy = expanded[3].getYCoord();
                                    final float ex = expanded[7].getXCoord();
                                    final float ey = expanded[7].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getAngle() > 270 && gauge.getAngle() <= 315) {
                        // Angles in (270, 315]: data face 3,0,4,7 and side face 0,1,5,4, sharing
                        // edge 0 to 4.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[0].getXCoord();
                                    final float sy = expanded[0].getYCoord();
                                    final float ex = expanded[4].getXCoord();
                                    final float ey = expanded[4].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else {
                        // Angles up to 315 are taken by the earlier branches. The second test
                        // sends angles of 360 and above out of the block with no angle faces,
                        // though the cap face below still runs. Only angles strictly between 315
                        // and 360 reach the fill.
                        if (gauge.getAngle() <= 315) {
                            break faces;
                        }
                        if (gauge.getAngle() >= 360) {
                            break faces;
                        }
                        // Angles in (315, 360): data face 0,1,5,4 and side face 3,0,4,7, sharing
                        // edge 0 to 4.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (canvas.getSettings().getMode() == 0) {
                                final Canvas2 canvas2 = new Canvas2(buf);
                                final Canvas2 it = canvas2;
                                try {
                                    final Canvas2 buf2 = it;
                                    final float sx = expanded[0].getXCoord();
                                    final float sy = expanded[0].getYCoord();
                                    final float ex = expanded[4].getXCoord();
                                    final float ey = expanded[4].getYCoord();
                                    context.drawEllipse(buf2, sx, sy, ex, ey);
                                }
                                finally {
                                    it.flush();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (canvas.getSettings().getMode() != 0) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                }
                // gap2 is never zero here, since that case returned above. The cap face depends on
                // whether the widget's gap and gap2 share a sign. If they match, the front quad
                // 0..3 is filled at scale 0. If they differ, the back quad 4..7 is filled at scale
                // 0.6666667. A gap of zero adds no cap face.
                if (gauge.getGap() > 0) {
                    if (gap2 <= 0.0f) {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[4], expanded[5], expanded[6], expanded[7] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.6666667f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        // The cap face is clipped in every canvas mode, unlike the angle faces.
                        context.clipPath(canvas, dataShape);
                    }
                    else {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[2], expanded[3] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.0f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        context.clipPath(canvas, dataShape);
                    }
                }
                else if (gauge.getGap() < 0) {
                    if (gap2 <= 0.0f) {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[2], expanded[3] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.0f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        context.clipPath(canvas, dataShape);
                    }
                    else {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[4], expanded[5], expanded[6], expanded[7] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.6666667f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        context.clipPath(canvas, dataShape);
                    }
                }
            }
            finally {
                // Flushes the shared stroke canvas on every exit, including the early return for a
                // flat quad and any exception.
                if (canvas != null) {
                    canvas.flush();
                }
            }
        }
        catch (Throwable thrown) {
            // Every Throwable from the body, including flush and close failures, passes through
            // rethrow$. The throw statement ends this path for the compiler.
            throw rethrow$(thrown);
        }
    }
}
