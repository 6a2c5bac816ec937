/*
 * Turns gradient and picture fills into drawable pieces collected in a FillResult. The pieces are
 * solid colour bands, rotated bars that each carry a two-colour linear gradient, concentric
 * stroked copies of a shape that approximate a radial gradient, and tiled or stretched pictures.
 * drawGradient reverses the stops and hands them to drawGradientStroke, which scales copies of the
 * fill's shape about its centre. buildRotatedBars lays its bars out unrotated and then turns them
 * about the centre. drawGradientStroke and tileFill swallow errors and keep whatever pieces were
 * already added.
 */
package docx.render;

import geom2.Gradient;
import geom2.GradientFill;
import geom2.AffineMatrix;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.sheet.ArgbColor;
import app.util.ExceptionFormatter;
import geom2.ArgbBitmap;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.Graphics;
import geom2.ImageWriter;
import geom2.RasterImageWriter;
import geom2.IntRect;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;
import vector.VectorImageWriter;
import app.util.MathUtils;
import geom.Point2D;
import geom.Rectangle2D;

public class GradientBuilder
{

    public static ArrayList blendColors(ArgbColor startColor, ArgbColor endColor, Rect bounds, int colorCount, int method)
    {
        // colorCount bands across the bounds (method 0: side by side, else stacked), each filled
        // with its step between the two colours
        ArrayList bands = new ArrayList();
        for(int i = 0; i < colorCount; i++)
        {
            // t runs from 0 to 1 inclusive. With colorCount 3 from black to white it is 0, 0.5 and
            // 1, giving channels 0, 127 (127.5 truncated) and 255. A single band gets the start
            // colour alone, and a count of zero or less gives an empty list.
            float t = colorCount > 1 ? (float)i / (colorCount - 1) : 0.0F;
            ArgbColor c = clampedColor((int)(startColor.getRed() + (endColor.getRed() - startColor.getRed()) * t), (int)(startColor.getGreen() + (endColor.getGreen() - startColor.getGreen()) * t), (int)(startColor.getBlue() + (endColor.getBlue() - startColor.getBlue()) * t));
            // Each band is 1/colorCount of the width (method 0) or of the height. A width of 90
            // split into 3 gives x offsets 0, 30 and 60, each band 30 wide.
            Rect band = method == 0 ? new Rect(bounds.getX() + (bounds.getWidth() * i) / colorCount, bounds.getY(), bounds.getWidth() / colorCount, bounds.getHeight()) : new Rect(bounds.getX(), bounds.getY() + (bounds.getHeight() * i) / colorCount, bounds.getWidth(), bounds.getHeight() / colorCount);
            FillShape shape = FillShape.rectangle(band);
            shape.setColorFill(new ColorFill(c));
            bands.add(shape);
        }
        return bands;
    }

    /**
     * Clamps each channel to 0..255 and returns an opaque colour.
     */
    private static ArgbColor clampedColor(int r, int g, int b)
    {
        if(r < 0)
            r = 0;
        if(r > 255)
            r = 255;
        if(g < 0)
            g = 0;
        if(g > 255)
            g = 255;
        if(b < 0)
            b = 0;
        if(b > 255)
            b = 255;
        return ArgbColor.fromArgbParts(255, r, g, b);
    }

    public static FillResult drawGradientStroke(FloatPoint center, float radius, float stops[], ArgbColor colors[], PatternFill fill)
    {
        FillResult result = new FillResult();
        try
        {
            float cx = center.getXCoord();
            float cy = center.getYCoord();
            double offset = 0.0D;
            for(int i = 1; i < colors.length; i++)
            {
                ArgbColor from = colors[i - 1];
                ArgbColor to = colors[i];
                int r0 = from.getRed() & 0xff;
                int g0 = from.getGreen() & 0xff;
                int b0 = from.getBlue() & 0xff;
                int r1 = to.getRed() & 0xff;
                int g1 = to.getGreen() & 0xff;
                int b1 = to.getBlue() & 0xff;
                // Segment length in units out from the centre. A segment shorter than 30 gets step
                // = length / 30, so it still gets about 31 rings. Radius 100 with stops 0 and 0.2
                // gives length 20, step 0.667, and steps 0 through 20.
                double segmentLen = (stops[i] - stops[i - 1]) * radius;
                double step = 1.0D;
                if(segmentLen < 30D)
                    step = segmentLen / 30D;
                // one scaled copy of the shape per step, stroked with the interpolated color
                for(double step2 = 0.0D; step2 < segmentLen + step / 2D; step2 += step)
                {
                    // frac goes from 0 to about 1 across the segment, so each segment starts at
                    // its from colour and ends near its to colour.
                    double frac = step2 / segmentLen;
                    int r = (int)(r0 + (r1 - r0) * frac);
                    int g = (int)(g0 + (g1 - g0) * frac);
                    int b = (int)(b0 + (b1 - b0) * frac);
                    ArgbColor c = clampedColor(r, g, b);
                    // offset is the running distance from the centre across all segments. The copy
                    // at offset 0 would have scale 0 and is skipped.
                    if(offset > 0.0D)
                    {
                        float scale = (float)(offset / radius);
                        // The stroke width 1.5 * step / scale shrinks back to 1.5 * step once
                        // scaled, wider than the step between rings, so neighbouring rings
                        // overlap.
                        float width = (float)Math.abs((1.5D * step) / scale);
                        Pen stroke = new Pen(c, width);
                        FillResult strokeResult = new FillResult();
                        // This matrix scales about the centre: cx * scale + cx * (1 - scale) = cx,
                        // so (cx, cy) stays fixed.
                        AffineMatrix mat = new AffineMatrix(scale, 0.0F, 0.0F, scale, cx * (1.0F - scale), cy * (1.0F - scale));
                        strokeResult.setTransform(mat);
                        FillShape clone = fill.createShape();
                        clone.setStroke(stroke);
                        strokeResult.add(clone);
                        result.add(strokeResult);
                    }
                    offset += step;
                }

            }

        }
        catch(Exception e)
        {
            // Any failure ends the loops early and returns the rings built so far.
            ExceptionFormatter.ignoreException(e);
        }
        return result;
    }

    public static FillResult buildRotatedBars(GradientFill fill)
    {
        FillResult result = new FillResult();
        Gradient gradient = fill.getGradient();
        if(gradient != null)
        {
            Rect originalBounds = fill.getRect();
            Rect bounds = new Rect(MathUtils.roundTo(originalBounds.getX(), 2), MathUtils.roundTo(originalBounds.getY(), 2), MathUtils.roundTo(originalBounds.getWidth(), 2), MathUtils.roundTo(originalBounds.getHeight(), 2));
            double angle = fill.getAngle();
            Point2D.Double center = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
            double w = bounds.getWidth();
            double h = bounds.getHeight();
            // angle is in degrees. The radians are used only for the covering size, while
            // rotateAround takes the degree value.
            double radians = (3.1415926535897931D * angle) / 180D;
            // Size of a box that still covers the whole shape once turned by angle. A 100 by 50
            // shape at 0 degrees keeps its own size, and at 90 degrees the box is about 50 by 100.
            double rotatedW = w * Math.abs(Math.cos(radians)) + h * Math.abs(Math.sin(radians));
            double rotatedH = h * Math.abs(Math.cos(radians)) + w * Math.abs(Math.sin(radians));
            Rectangle2D targetRect = new Rectangle2D.Double(center.getX() - rotatedW / 2D, center.getY() - rotatedH / 2D, rotatedW, rotatedH);
            AffineMatrix transform = new AffineMatrix();
            transform.rotateAround((float)angle, new FloatPoint(center.getX(), center.getY()));
            double startX = targetRect.getX();
            ArgbColor colors[] = gradient.getColors();
            float positions[] = gradient.getPositions();
            for(int i = 1; i < gradient.getColors().length; i++)
            {
                // Each bar's width is its share of the covering width between neighbouring stop
                // positions. startX advances by the undrawn width, so the extra unit only overlaps
                // the next bar.
                double barWidth = targetRect.getWidth() * (positions[i] - positions[i - 1]);
                // every bar but the last is drawn one unit wider so neighbours overlap
                double drawWidth = i != gradient.getColors().length - 1 ? barWidth + 1.0D : barWidth;
                Rectangle2D barRect = new Rectangle2D.Double(startX, targetRect.getY(), drawWidth, rotatedH);
                // Corners 0 to 3 outline the bar. Points 4 and 5 are the midpoints of its left and
                // right edges, and they become the axis of the bar's two-colour gradient.
                FloatPoint corners[] = {
                    new FloatPoint(barRect.getX(), barRect.getY()), new FloatPoint(barRect.getX(), barRect.getY() + barRect.getHeight()), new FloatPoint(barRect.getX() + barRect.getWidth(), barRect.getY() + barRect.getHeight()), new FloatPoint(barRect.getX() + barRect.getWidth(), barRect.getY()), new FloatPoint(barRect.getX(), center.getY()), new FloatPoint(barRect.getX() + barRect.getWidth(), center.getY())
                };
                // All six points are rotated together about the centre, so the gradient axis turns
                // with the bar.
                transform.transform(corners);
                FillShape shape = FillShape.fromPolygon(new FloatPoint[] {
                    corners[0], corners[1], corners[2], corners[3]
                }, true);
                shape.setFill(new GradientStop(corners[4], corners[5], colors[i - 1], colors[i], 1.0F));
                result.add(shape);
                startX += barWidth;
            }

        }
        return result;
    }

    public static FillResult drawGradient(PatternFill fill)
    {
        // This gradient is always drawn as concentric rings through drawReversedGradient.
        return drawReversedGradient(fill);
    }

    public static FillResult tileFill(CanvasShape shapeInfo)
    {
        FillResult result = new FillResult();
        ImageWriter bitmap = shapeInfo.getImageWriter();
        Rect originalBounds = shapeInfo.getBounds();
        Rect bounds = new Rect(MathUtils.roundTo(originalBounds.getX(), 2), MathUtils.roundTo(originalBounds.getY(), 2), MathUtils.roundTo(originalBounds.getWidth(), 2), MathUtils.roundTo(originalBounds.getHeight(), 2));
        // Columns and rows are rounded up: bounds 250 wide over a 100-wide picture give 3 columns,
        // the last reaching past the bounds.
        int tileH = (int)Math.ceil(originalBounds.getWidth() / bitmap.getWidth());
        int tileV = (int)Math.ceil(originalBounds.getHeight() / bitmap.getHeight());
        if(bitmap instanceof RasterImageWriter)
        {
            ReadSource tempStream = new ByteBufferStream();
            // Raster pictures are drawn into one image the size of the bounds, truncated to whole
            // pixels and starting at its own origin. The image is then saved to an in-memory
            // stream and placed at the rounded bounds as a single picture.
            ArgbBitmap tileImage = new ArgbBitmap((int)originalBounds.getWidth(), (int)originalBounds.getHeight());
            tileImage.setDpi(bitmap.getDpiX(), bitmap.getDpiY());
            Graphics painter = Graphics.fromImage(tileImage);
            // Fill mode 0 repeats the picture; any other mode stretches the whole picture over the
            // image instead.
            if(shapeInfo.getFillMode() == 0)
            {
                int x = 0;
                for(int i = 0; i < tileH; i++)
                {
                    int y = 0;
                    for(int j = 0; j < tileV; j++)
                    {
                        painter.drawImage(bitmap, new IntRect(x, y, bitmap.getWidth(), bitmap.getHeight()));
                        y += bitmap.getHeight();
                    }

                    x += bitmap.getWidth();
                }

            } else
            {
                painter.drawImageScaled(bitmap, new Rect(0.0F, 0.0F, tileImage.getWidth(), tileImage.getHeight()), new Rect(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight()), 2);
            }
            painter.dispose();
            try
            {
                tileImage.save(tempStream, app.sheet.ImageOptions.getDefault());
                tileImage.dispose();
                // If saving or wrapping fails, the exception is dropped and the result holds no
                // picture.
                PlacedPicture imageFill = PlacedPicture.fromStream(new FloatPoint(bounds.getX(), bounds.getY()), new SizeF(bounds.getWidth(), bounds.getHeight()), tempStream);
                tempStream.close();
                result.add(imageFill);
            }
            catch(Exception e)
            {
                ExceptionFormatter.ignoreException(e);
            }
        } else
        if(bitmap instanceof VectorImageWriter)
            if(shapeInfo.getFillMode() == 0)
            {
                // Vector pictures are not redrawn. Each tile is a separate PlacedPicture that
                // shares the writer's data, placed at absolute positions from the corner of the
                // bounds, so the last column and row can reach past the bounds.
                float x = bounds.getX();
                for(int i = 0; i < tileH; i++)
                {
                    float y = bounds.getY();
                    for(int j = 0; j < tileV; j++)
                    {
                        FloatPoint tilePoint = new FloatPoint(x, y);
                        SizeF tileSize = new SizeF(bitmap.getWidth(), bitmap.getHeight());
                        result.add(new PlacedPicture(tilePoint, tileSize, bitmap.data));
                        y += bitmap.getHeight();
                    }

                    x += bitmap.getWidth();
                }

            } else
            {
                // In stretch mode a single picture gets the full bounds size.
                FloatPoint tilePoint = new FloatPoint(bounds.getX(), bounds.getY());
                SizeF tileSize = new SizeF(bounds.getWidth(), bounds.getHeight());
                result.add(new PlacedPicture(tilePoint, tileSize, bitmap.data));
            }
        // A writer of any other type leaves the result empty.
        return result;
    }

    private static FillResult drawReversedGradient(PatternFill fill)
    {
        FillResult result = new FillResult();
        Gradient gradient = fill.getGradient();
        if(gradient != null)
        {
            Rect originalBounds = fill.getBounds();
            Rect bounds = new Rect(MathUtils.roundTo(originalBounds.getX(), 2), MathUtils.roundTo(originalBounds.getY(), 2), MathUtils.roundTo(originalBounds.getWidth(), 2), MathUtils.roundTo(originalBounds.getHeight(), 2));
            int count = gradient.getColors().length;
            ArgbColor reversedColors[] = new ArgbColor[count];
            float reversedPositions[] = new float[count];
            for(int i = 0; i < count; i++)
            {
                // Colours are reversed and positions mirrored. Colours A and B at 0 and 1 become B
                // and A at 1 - 1 = 0 and 1 - 0 = 1, so the gradient's last colour lands at the
                // centre of the rings and its first at the edge.
                reversedColors[i] = gradient.getColors()[(count - 1) - i];
                reversedPositions[i] = 1.0F - gradient.getPositions()[(count - 1) - i];
            }

            FloatPoint radialCenter = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
            float radiusX = bounds.getWidth();
            float radiusY = bounds.getHeight();
            // The radius is half the larger side, so bounds 200 by 100 give 100. A ring reaches
            // scale 1 only when its offset reaches this radius.
            result.add(drawGradientStroke(radialCenter, (radiusX < radiusY ? radiusY : radiusX) / 2.0F, reversedPositions, reversedColors, fill));
        }
        return result;
    }
}
