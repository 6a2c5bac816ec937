/*
 * Draws and measures the text of drawn sheet shapes and derives the paints, pens and bounding
 * boxes used to render them. drawShapeText and drawTextWithAlignment share one choice: mode 3
 * stacks characters down columns, text elements or halign 3 or 6 go through TextLayout, and other
 * text is one block at the mode's base angle minus the shape angle. Fill and line formats become
 * paints and pens, recoloured to alpha-keeping white or black when flagged. The compute*Bounds
 * builders grow a shape's rectangle to cover callout points, line ends and half the line width;
 * the get*Bounds methods map presets onto them.
 */
package app.sheet;

import geom2.DrawingPen;

import geom2.Bounds;
import app.sheet.BlobBuffer;
import app.sheet.NumberConverter;
import app.sheet.StringCodec;
import docx.render.LineDecoration;
import docx.render.PatternFill;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;
import java.util.ArrayList;
import app.sheet.ColorFrame;
import geom2.Gradient;
import geom2.GradientFill;
import geom2.AffineMatrix;
import geom2.Path;
import app.sheet.SizedPath;
import app.sheet.TextureFill;
import app.sheet.RegexMatch;
import app.sheet.RegexPattern;

final class ShapeTextRenderer2 {
    /**
     * Default text style built with size 8. It is a plain static field, not final, so assigning it
     * changes the value seen by every later reader in the process.
     */
    static PlotStyle defaultFont = new PlotStyle("Arial", 8.0f);

    /**
     * Rounds up before truncating to int, so 11.2 gives 12 and -0.5 gives 0. The column layout
     * uses it to turn the measured size of the letter H into whole units before using it as a
     * fixed character cell.
     */
    static int ceilToInt(double v) {
        return (int) Math.ceil(v);
    }

    /**
     * A quarter of the style's size, kept as a float: a size of 8 gives 2.0 and a size of 10 gives
     * 2.5.
     */
    static float getQuarterSize(PlotStyle font) {
        return font.getSize() / 4.0f;
    }

    /**
     * Works out the size the text would take, following the same branch order as drawShapeText:
     * mode 3 uses the column measure against textRect's size, shapes with text elements or halign
     * 3 or 6 use the TextLayout size, null, empty or lone-newline text keeps the zero size, and
     * any other text is measured as one block rotated by the mode's base angle less the shape
     * angle. The result is always a fresh SizeF, and the context's clip is cleared before
     * returning.
     */
    static SizeF drawTextWithAlignment(RenderContext g, ShapeModel shape, Rect textRect, String text, int mode, PlotStyle f, ArgbColor color, int halign, int valign, int sheetCode) throws Exception {
        g.getCanvasInfo();
        SizeF textSize = SizeF.zero();
        // Mode 3 is the stacked column layout; measureWrappedText returns whole-number width and
        // height, which are copied into the fresh zero size rather than replacing it.
        if (mode == 3) {
            Table measured = measureWrappedText(g, text, f, new SizeF(textRect.getWidth(), textRect.getHeight()));
            textSize.setWidth(measured.getWidth());
            textSize.setHeight(measured.getHeight());
        } else if (shape.getTextElements().size() > 0 || halign == 3 || halign == 6) {
            textSize = layoutRotatedText(g, shape, textRect);
        } else if (text == null || "".equals(text) || text.equals("\n")) {
            // Nothing to measure.
        } else {
            // Modes 0 and 1 give base angles -90 and 90 and every other mode gives 0; the shape's
            // own rotation is then subtracted, so mode 1 on a shape rotated 30 measures at 60.
            int degrees = 0;
            if (mode == 0) {
                degrees = -90;
            } else if (mode == 1) {
                degrees = 90;
            }
            int angle = degrees - shape.getAngle();
            // measureRotatedText swaps the rect's sides only at exactly plus or minus 90, so mode
            // 1 on a shape rotated 10 gives 80 and is measured in the unswapped box.
            Table textSize2 = measureRotatedText(g, shape, new SizeF(textRect.getWidth(), textRect.getHeight()), text, angle, f, color, halign, valign);
            textSize.setWidth(textSize2.getWidth());
            textSize.setHeight(textSize2.getHeight());
        }
        g.setClip(null);
        return textSize;
    }

    /**
     * Draws the shape's text into bounds along one of three paths, in this priority: mode 3 stacks
     * characters in columns through drawWrappedText; a shape with text elements, or halign 3 or 6,
     * draws through drawTextElements; otherwise text that is not null, empty or a lone newline is
     * normalised and drawn as a single block by drawRotatedText. Rendering hint 4 is switched on
     * before any path runs and the clip is cleared after all of them, so every path shares that
     * setup.
     */
    static void drawShapeText(RenderContext g, ShapeModel shape, Rect bounds, String text, int mode, PlotStyle font, ArgbColor color, int halign, int valign, int orient) throws Exception {
        g.getCanvasInfo();
        g.setRenderingHint(4, true);
        int degrees = 0;
        if (mode == 3) {
            // The text body's alignment becomes the per-column align used by drawCharsOfWord when
            // a word has to be broken across columns: 1 centres the new column's start and 8
            // pushes it down.
            drawWrappedText(g, shape.hasText(), text, font, color, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), halign, valign, shape.context.getTextBody().getAlignment(), orient);
        } else if (shape.getTextElements().size() <= 0 && halign != 3 && halign != 6) {
            if (text != null && !"".equals(text) && !text.equals("\n")) {
                // Only this path normalises the text before handing it on; drawWrappedText
                // normalises its own copy, so both routes draw normalised text.
                String normalized = StringCodec.normalize(text);
                if (mode != 0) {
                    if (mode == 1) {
                        degrees = 90;
                    }
                } else {
                    degrees = -90;
                }
                // The draw angle is the same base-minus-shape-angle value drawTextWithAlignment
                // measures with, so a shape measured and then drawn uses one rotation for both.
                drawRotatedText(g, shape, bounds, normalized, degrees - shape.getAngle(), font, color, halign, valign);
            }
        } else {
            drawTextElements(g, shape, bounds);
        }
        g.setClip(null);
    }

    /**
     * Keeps only the alpha of color and replaces its red, green and blue with white when lighten
     * is true and black otherwise. Example: a red with alpha 128 becomes alpha-128 white or
     * alpha-128 black. The mask keeps the alpha within 0 to 255.
     */
    static ArgbColor adjustColor(ArgbColor color, boolean lighten) {
        int alpha = color.getAlpha() & 255;
        return ArgbColor.withAlpha(alpha, lighten ? ArgbColor.white() : ArgbColor.black());
    }

    /**
     * Recolours each element of the array in place and returns the same array object, so callers
     * that set it back store the very array they read. A null array returns null; each element
     * must be non-null, because adjustColor reads its alpha.
     */
    static ArgbColor[] adjustColors(ArgbColor[] colors, boolean lighten) {
        if (colors == null) {
            return null;
        }
        for (int i = 0; i < colors.length; i++) {
            colors[i] = adjustColor(colors[i], lighten);
        }
        return colors;
    }

    /**
     * Recolours a paint. ColorFill, GradientFill, TextureFill and PatternFill are changed in place
     * and returned; ColorFrame is replaced by a new instance. Any other paint, and null, are
     * returned as given. Border colours are recoloured too and set back on the paint.
     */
    static Shape adjustPaintColors(Shape style, boolean lighten) {
        if (style == null) {
            return null;
        }
        // The instanceof tests run in this order, so a paint class that matches more than one of
        // these types takes the first matching branch.
        if (style instanceof ColorFill) {
            ColorFill solid = (ColorFill) style;
            solid.setColor(adjustColor(solid.getColor(), lighten));
            return solid;
        } else if (style instanceof GradientFill) {
            GradientFill linear = (GradientFill) style;
            linear.setStops(adjustColors(linear.getStops(), lighten));
            Gradient linearWeb = linear.getBorder();
            if (linearWeb != null) {
                linearWeb.setColors(adjustColors(linearWeb.getColors(), lighten));
                linear.setBorder(linearWeb);
            }
            return linear;
        } else if (style instanceof TextureFill) {
            TextureFill texturedGradient = (TextureFill) style;
            texturedGradient.setColor(adjustColor(texturedGradient.getColor(), lighten));
            texturedGradient.setStops(adjustColors(texturedGradient.getStops(), lighten));
            Gradient texturedGradientWeb = texturedGradient.getBorder();
            if (texturedGradientWeb != null) {
                texturedGradientWeb.setColors(adjustColors(texturedGradientWeb.getColors(), lighten));
                texturedGradient.setBorder(texturedGradientWeb);
            }
            return texturedGradient;
        } else if (style instanceof PatternFill) {
            PatternFill styleData = (PatternFill) style;
            styleData.setColor(adjustColor(styleData.getColor(), lighten));
            styleData.setColors(adjustColors(styleData.getColors(), lighten));
            Gradient styleDataWeb = styleData.getBorder();
            if (styleDataWeb != null) {
                styleDataWeb.setColors(adjustColors(styleDataWeb.getColors(), lighten));
                styleData.setBorder(styleDataWeb);
            }
            return styleData;
        } else if (style instanceof ColorFrame) {
            ColorFrame styleData2 = (ColorFrame) style;
            return new ColorFrame(styleData2.getMode(), adjustColor(styleData2.startColor(), lighten), adjustColor(styleData2.endColor(), lighten));
        } else {
            return style;
        }
    }

    /**
     * Turns a cell fill format into a paint for rect: a default format gives a solid fill of the
     * empty colour, a format with a rule asks the rule for a paint sized to rect, and otherwise
     * the style colour becomes a solid fill. When the applied flag is set the paint is recoloured
     * through adjustPaintColors, to white when dirty is false and to black when dirty is true,
     * keeping alpha.
     */
    static Shape resolveFill(CellFormatState fillColor, Rect rect) throws Exception {
        if (fillColor.isDefault()) {
            return new ColorFill(ArgbColor.empty());
        }
        Shape fmt = fillColor.hasRule() ? fillColor.getRule().toPaint(rect) : new ColorFill(fillColor.getStyle());
        if (fillColor.applied) {
            fmt = adjustPaintColors(fmt, !fillColor.dirty);
        }
        return fmt;
    }

    /**
     * Same as resolveFill except that the rule-less case tints the style colour through tintColor
     * first; a rule-based paint ignores opacity and tintAmount entirely, and the applied
     * recolouring still runs after the tint.
     */
    static Shape resolveFillWithTint(CellFormatState fillColor, Rect rect, float opacity, float tintAmount) throws Exception {
        if (fillColor.isDefault()) {
            return new ColorFill(ArgbColor.empty());
        }
        Shape fmt = fillColor.hasRule() ? fillColor.getRule().toPaint(rect) : new ColorFill(tintColor(fillColor, opacity, tintAmount));
        if (fillColor.applied) {
            fmt = adjustPaintColors(fmt, !fillColor.dirty);
        }
        return fmt;
    }

    /**
     * Path-based variant of resolveFill: the rule builds its paint over the given path with a null
     * second argument, the darken flag and a factor of 1, while default and rule-less formats
     * behave exactly as in resolveFill.
     */
    static Shape resolveFillPaint(CellFormatState fillColor, Path border, boolean darken) throws Exception {
        if (fillColor.isDefault()) {
            return new ColorFill(ArgbColor.empty());
        }
        Shape fmt = fillColor.hasRule() ? fillColor.getRule().toPaint(border, null, darken, 1.0f) : new ColorFill(fillColor.getStyle());
        if (fillColor.applied) {
            fmt = adjustPaintColors(fmt, !fillColor.dirty);
        }
        return fmt;
    }

    /**
     * resolveFillPaint with darken false; paintText uses it with a path that carries only the
     * shape colour.
     */
    static Shape resolveFillForPath(CellFormatState cellFormat, Path path) throws Exception {
        return resolveFillPaint(cellFormat, path, false);
    }

    /**
     * Adds tintAmount, truncated toward zero, to each of red, green and blue, clamps each sum to 0
     * to 255, then multiplies by opacity and truncates again; alpha is kept unchanged. Example:
     * green 200 with tint 80.7 and opacity 0.5 gives min(280, 255) = 255, times 0.5 = 127.5,
     * stored as 127. A negative tint darkens the same way, with the lower clamp at 0.
     */
    private static ArgbColor tintColor(CellFormatState fillColor, float opacity, float tintAmount) {
        ArgbColor color = fillColor.getStyle();
        float alphaF = color.getAlpha() & 255;
        int redBase = color.getRed() & 255;
        int tint = (int) tintAmount;
        int red = (int) (Math.max(0.0f, Math.min(redBase + tint, 255.0f)) * opacity);
        int green = (int) (Math.max(0.0f, Math.min((color.getGreen() & 255) + tint, 255.0f)) * opacity);
        int blue = (int) (Math.max(0.0f, Math.min((color.getBlue() & 255) + tint, 255.0f)) * opacity);
        return ArgbColor.fromArgbParts((int) alphaF, red, green, blue);
    }

    /**
     * One character placed by the column layout: text holds a single character, posX and posY its
     * top-left cell position before the block offsets, and width and height its own measured size.
     * drawCharsOfWord fills all five fields; the newline entries made by addCharPositions leave
     * width and height at zero.
     */
    static class PositionedText {
        public String text;
        public float posX;
        public float posY;
        public float width;
        public float height;
    }

    /**
     * Builds a pen without a boundary path, so a border whose fill source is 3 falls back to a
     * plain colour pen here.
     */
    static DrawingPen createStrokeStyle(ShapeLineFormat border) {
        return createStrokeStyleForPath(border, null);
    }

    /**
     * Converts a line format into a DrawingPen. A none line gives an empty-colour pen and nothing
     * else is set. Otherwise colour and width make the pen; when the pattern type is 0 the pen may
     * instead take a paint built over boundaryPath, and the dash type picks a dash style. Cap
     * type, compound preset and line ends are then applied in that order to both kinds of pen.
     */
    static DrawingPen createStrokeStyleForPath(ShapeLineFormat border, Path boundaryPath) {
        if (border.isNone()) {
            return new DrawingPen(ArgbColor.empty());
        }
        DrawingPen sp;
        ArgbColor color = border.getColor();
        // A tinted border forces the colour to alpha-keeping black; the paint built for fill
        // source 3 below gets the same recolouring, so both kinds of pen end up dark.
        if (border.tinted) {
            color = adjustColor(color, false);
        }
        // A nonzero pattern type gives a plain colour pen and skips both the fill-source paint and
        // the dash switch, so the pen keeps its default dash.
        if (border.getPatternType() != 0) {
            sp = new DrawingPen(color, border.getWidth());
        } else {
            if (border.getFillSource() == 3 && boundaryPath != null) {
                Shape fill = border.getFillKind().createPaint(boundaryPath, null, false, 1.0f);
                if (border.tinted) {
                    fill = adjustPaintColors(fill, false);
                }
                sp = new DrawingPen(fill, border.getWidth());
            } else {
                sp = new DrawingPen(color, border.getWidth());
            }
            // Dash types 0 and 1 set dash style 5 with explicit arrays (4, 4 and 4, 3, 1, 3);
            // types 2, 3, 4, 5 and 7 map to style 2, with type 5 also setting cap style 2; type 6
            // sets style 0; any other value leaves the pen's default.
            switch (border.getDashType()) {
                case 0:
                    sp.setDashType(5);
                    sp.setDashArray(new float[]{4.0f, 4.0f});
                    break;
                case 1:
                    sp.setDashType(5);
                    sp.setDashArray(new float[]{4.0f, 3.0f, 1.0f, 3.0f});
                    break;
                case 2:
                case 3:
                case 4:
                case 7:
                    sp.setDashType(2);
                    break;
                case 5:
                    sp.setDashType(2);
                    sp.setCapStyle(2);
                    break;
                case 6:
                    sp.setDashType(0);
                    break;
            }
        }
        // Cap type 1 sets cap style 2 on the whole pen; applyLineEnds checks the same flag again
        // to set the start and end caps of undecorated ends.
        if (border.getCapType() == 1) {
            sp.setCapStyle(2);
        }
        // Presets 1 to 4 choose a fixed compound array, each rising from 0 to 1 with an even
        // number of entries; preset 1 uses sixths and preset 4 thirds. Any other preset leaves the
        // pen without a compound array.
        switch (border.getGradientPreset()) {
            case 1:
                sp.setCompoundPattern(new float[]{0.0f, 0.16666667f, 0.33333334f, 0.6666667f, 0.8333333f, 1.0f});
                break;
            case 2:
                sp.setCompoundPattern(new float[]{0.0f, 0.2f, 0.4f, 1.0f});
                break;
            case 3:
                sp.setCompoundPattern(new float[]{0.0f, 0.6f, 0.8f, 1.0f});
                break;
            case 4:
                sp.setCompoundPattern(new float[]{0.0f, 0.33333334f, 0.6666667f, 1.0f});
                break;
        }
        applyLineEnds(sp, border);
        return sp;
    }

    /**
     * A nonzero start or end type attaches a decoration sized by applyLineEndShape; an end without
     * one gets cap 2 when the cap type is 1. Join types 0, 1 and 2 map to pen join styles 2, 1 and
     * 0, and any other join type leaves the pen's join style as it was.
     */
    private static void applyLineEnds(DrawingPen sp, ShapeLineFormat border) {
        if (border.getStartType() != 0) {
            applyLineEndShape(sp, border.getStartType(), border.getStartWidth(), border.getStartLength(), true, border);
        } else if (border.getCapType() == 1) {
            sp.setStartCap(2);
        }
        if (border.getEndType() != 0) {
            applyLineEndShape(sp, border.getEndType(), border.getEndWidth(), border.getEndLength(), false, border);
        } else if (border.getCapType() == 1) {
            sp.setEndCap(2);
        }
        int i = border.getJoinType();
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    sp.setJoinStyle(0);
                }
            } else {
                sp.setJoinStyle(1);
            }
        } else {
            sp.setJoinStyle(2);
        }
    }

    /**
     * Picks the decoration's two sizes la and lb from the line width band, the width and length
     * codes and the type, then attaches the decoration as the start (head true) or end. Lines up
     * to 1 wide and lines under 2 wide use per-type tables; from 2 upward the sizes come from the
     * codes alone. Types outside 1 to 5 attach nothing, though the sizes are still worked out.
     */
    private static void applyLineEndShape(DrawingPen sp, int type, int width, int length, boolean head, ShapeLineFormat border) {
        // Starting values: in the two thin bands only type 1 with width code 0 keeps la at 2.5,
        // and only types 1 to 4 with a length code of 2 or more keep lb at 6.
        float la = 2.5f;
        float lb = 6.0f;
        if (border.getWidth() <= 1.0f) {
            if (width == 0) {
                if (type != 1) {
                    if (type == 2 || type == 3 || type == 4) {
                        la = 4.0f;
                    } else if (type == 5) {
                        la = 8.0f;
                    } else {
                        la = 0.0f;
                    }
                }
            } else if (width == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    la = 4.0f;
                } else if (type == 5) {
                    la = 8.0f;
                } else {
                    la = 0.0f;
                }
            } else if (type == 1 || type == 2 || type == 3 || type == 4) {
                la = 4.0f;
            } else if (type == 5) {
                la = 8.0f;
            } else {
                la = 0.0f;
            }
            if (length == 0) {
                if (type == 1) {
                    lb = 3.0f;
                } else if (type == 2 || type == 3 || type == 4) {
                    lb = 4.0f;
                } else if (type == 5) {
                    lb = 8.0f;
                } else {
                    lb = 0.0f;
                }
            } else if (length == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    lb = 4.0f;
                } else if (type == 5) {
                    lb = 10.0f;
                } else {
                    lb = 0.0f;
                }
            } else if (type != 1 && type != 2 && type != 3 && type != 4) {
                if (type != 5) {
                    lb = 0.0f;
                } else {
                    lb = 10.0f;
                }
            }
        } else if (border.getWidth() < 2.0f) {
            if (width == 0) {
                if (type != 1) {
                    if (type == 2 || type == 3 || type == 4) {
                        la = 4.0f;
                    } else if (type == 5) {
                        la = 6.0f;
                    } else {
                        la = 0.0f;
                    }
                }
            } else if (width == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    la = 4.0f;
                } else if (type == 5) {
                    la = 6.0f;
                } else {
                    la = 0.0f;
                }
            } else if (type == 1 || type == 2 || type == 3 || type == 4) {
                la = 4.0f;
            } else if (type == 5) {
                la = 6.0f;
            } else {
                la = 0.0f;
            }
            if (length == 0) {
                if (type == 1) {
                    lb = 3.0f;
                } else if (type == 2 || type == 3 || type == 4) {
                    lb = 4.0f;
                } else if (type == 5) {
                    lb = 8.0f;
                } else {
                    lb = 0.0f;
                }
            } else if (length == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    lb = 4.0f;
                } else if (type == 5) {
                    lb = 8.0f;
                } else {
                    lb = 0.0f;
                }
            } else if (type != 1 && type != 2 && type != 3 && type != 4) {
                if (type != 5) {
                    lb = 0.0f;
                } else {
                    lb = 8.0f;
                }
            }
        } else {
            // From width 2 upward the sizes no longer depend on the type: width codes 0 and 1 give
            // la 3 and others 5; length codes 0, 1 and others give lb 2, 3 and 5.
            if (width == 0 || width == 1) {
                la = 3.0f;
            } else {
                la = 5.0f;
            }
            if (length == 0) {
                lb = 2.0f;
            } else if (length == 1) {
                lb = 3.0f;
            } else {
                lb = 5.0f;
            }
        }
        switch (type) {
            case 1: {
                // Type 1 is an la by lb SizedPath with its default ratio; type 2 below is the same
                // with the ratio set to 0.9.
                SizedPath app = new SizedPath(la, lb);
                if (head) {
                    sp.setStartDecoration(app);
                    return;
                } else {
                    sp.setEndDecoration(app);
                    return;
                }
            }
            case 2: {
                SizedPath app2 = new SizedPath(la, lb);
                app2.setRatio(0.9f);
                if (head) {
                    sp.setStartDecoration(app2);
                    return;
                } else {
                    sp.setEndDecoration(app2);
                    return;
                }
            }
            case 3: {
                Path openArrow = new Path();
                // Type 3 is a four-point diamond centred on the end point and passed as the
                // decoration's first path. Example: la 4 and lb 6 give corners at (-2, 0), (0,
                // -3), (2, 0) and (0, 3).
                openArrow.addPolygon(new FloatPoint[]{new FloatPoint((-la) / 2.0f, 0.0f), new FloatPoint(0.0f, (-lb) / 2.0f), new FloatPoint(la / 2.0f, 0.0f), new FloatPoint(0.0f, lb / 2.0f)});
                LineDecoration dec = new LineDecoration(openArrow, null);
                if (head) {
                    sp.setStartDecoration(dec);
                    return;
                } else {
                    sp.setEndDecoration(dec);
                    return;
                }
            }
            case 4: {
                Path closedArrow = new Path();
                // Type 4 is an la by lb rectangle centred on the end point, again passed as the
                // first path with a null second path.
                closedArrow.addRect(new Rect((-la) / 2.0f, (-lb) / 2.0f, la, lb));
                LineDecoration dec2 = new LineDecoration(closedArrow, null);
                if (head) {
                    sp.setStartDecoration(dec2);
                    return;
                } else {
                    sp.setEndDecoration(dec2);
                    return;
                }
            }
            case 5: {
                // Type 5 is two lines from the end point back to (plus or minus em/2, tipY), with
                // em = la + 0.5 and tipY = -(lb + 0.5), passed as the second path with fill rule
                // 0, join style 2 and both cap styles 2. Example: la 8 and lb 10 put the open ends
                // at (4.25, -10.5) and (-4.25, -10.5).
                float em = la + 0.5f;
                float tipY = -(lb + 0.5f);
                Path closedArrow2 = new Path();
                closedArrow2.addLine(new FloatPoint(em / 2.0f, tipY), new FloatPoint(0.0f, 0.0f));
                closedArrow2.closePath();
                closedArrow2.addLine(new FloatPoint((-em) / 2.0f, tipY), new FloatPoint(0.0f, 0.0f));
                LineDecoration dec3 = new LineDecoration(null, closedArrow2);
                dec3.setFillRule(0);
                dec3.setJoinStyle(2);
                dec3.setCapStyles(2, 2);
                if (head) {
                    sp.setStartDecoration(dec3);
                    return;
                } else {
                    sp.setEndDecoration(dec3);
                    return;
                }
            }
            default:
                return;
        }
    }

    /**
     * Paints one text string. When shouldPaintDirectly holds, the context draws the styled text
     * into bounds, recolouring the paint to alpha-keeping black when fmt's cell format is applied;
     * fmt may be null on this path. Otherwise the text is turned into a glyph path, with the size
     * scaled by screen dpi over 72 (12 at 96 dpi gives 16), then filled with the cell format's
     * paint and stroked with the line format's pen.
     */
    static void paintText(RenderContext g, ShapeModel fmt, String text, PlotStyle font, Shape paint, Rect bounds, PaintState options) throws Exception {
        if (shouldPaintDirectly(fmt)) {
            g.drawStyledText(text, font, fmt != null && fmt.getCellFormat().applied ? adjustPaintColors(paint, false) : paint, bounds, options);
            return;
        }
        Path tp = null;
        // Text that trims to empty makes no glyph path, so nothing at all is painted for blank or
        // whitespace-only text.
        if (text.trim().length() != 0) {
            tp = new Path();
            tp.appendText(text, font.getName(), font.isBold(), font.getSize() * UnitConverter.getScreenDpi() / 72.0f, bounds, options);
        }
        if (tp != null) {
            // This branch reads fmt's formats directly, so it needs a non-null fmt.
            CellFormatState cstyle = fmt.getCellFormat();
            if (!cstyle.isDefault()) {
                // The fill paint is resolved over an empty path that carries only the shape
                // colour, not over the glyph path itself.
                Path tmp = new Path();
                tmp.setFillColor(fmt.getColor());
                g.drawFrame(resolveFillForPath(cstyle, tmp), tp);
            }
            ShapeLineFormat frame = fmt.getSizing();
            if (!frame.isNone()) {
                // The start and end types are saved and put back after stroking, so the shared
                // line format looks unchanged to later drawing.
                int ii = frame.getStartType();
                int ej = frame.getEndType();
                // Outlined text is drawn without arrow heads.
                frame.setStartType(0);
                frame.setEndType(0);
                Path tmp2 = new Path();
                tmp2.setFillColor(fmt.getColor());
                g.clipPath(createStrokeStyleForPath(frame, tmp2), tp);
                frame.setStartType(ii);
                frame.setEndType(ej);
            }
        }
    }

    /**
     * Lays text out as vertical columns, one character per cell the size of a measured H rounded
     * up, then draws the collected characters. Runs of newlines split the text into paragraphs:
     * each paragraph goes through drawSplitWords, and each newline steps one column through
     * addCharPositions. Columns advance rightward, or leftward from the right edge when orient is
     * 2. The finished block is shifted across by valign and down by halign before
     * drawPositionedChars paints it in a solid colour.
     */
    public static void drawWrappedText(RenderContext g, boolean hasAutoColor, String text, PlotStyle font, ArgbColor color, float cellX, float cellY, float width, float height, int halign, int valign, int align, int orient) throws Exception {
        // The H size is the fixed cell for every character: its width is the column step and its
        // height the row step. Whole units keep column positions from drifting over many steps.
        SizeF tp = g.loadFont("H", font);
        tp.setWidth(ceilToInt(tp.getWidth()));
        tp.setHeight(ceilToInt(tp.getHeight()));
        String text2 = StringCodec.normalize(text);
        // position along the column, column position, total column extent, longest column
        float[] buf = {cellY, orient == 2 ? cellX + width - tp.getWidth() : cellX, tp.getWidth(), 0.0f};
        ArrayList chars = new ArrayList();
        // Text before the first newline run, between runs and after the last run each goes to
        // drawSplitWords, and each run then steps the column. Example: "ab\n\ncd" lays out "ab",
        // steps two columns (leaving one empty), then lays out "cd".
        RegexMatch m = new RegexPattern("(\\n){1,}").match(text2);
        if (m.count() > 0) {
            for (int i = 0; i < m.count(); i++) {
                if (i == 0) {
                    if (m.group(i).start() != 0) {
                        drawSplitWords(g, text2.substring(0, m.group(i).start() + 0), font, hasAutoColor, width, height, tp, orient, cellY, chars, align, buf);
                    }
                } else {
                    // The long expression reduces to the slice from the end of the previous
                    // newline run to the start of this one.
                    drawSplitWords(g, text2.substring(m.group(i - 1).start() + m.group(i - 1).text().length(), m.group(i - 1).start() + m.group(i - 1).text().length() + (m.group(i).start() - (m.group(i - 1).start() + m.group(i - 1).text().length()))), font, hasAutoColor, width, height, tp, orient, cellY, chars, align, buf);
                }
                addCharPositions(m.group(i), tp, orient, cellY, chars, buf);
            }
            // The tail after the last run may be empty, for instance when the text ends with a
            // newline; an empty tail places nothing.
            drawSplitWords(g, text2.substring(m.group(m.count() - 1).start() + m.group(m.count() - 1).text().length(), m.group(m.count() - 1).start() + m.group(m.count() - 1).text().length() + (text2.length() - (m.group(m.count() - 1).start() + m.group(m.count() - 1).text().length()))), font, hasAutoColor, width, height, tp, orient, cellY, chars, align, buf);
        } else {
            drawSplitWords(g, text2, font, hasAutoColor, width, height, tp, orient, cellY, chars, align, buf);
        }
        // valign moves the block across by the unused width. Example without orient 2: a 100-wide
        // box whose columns take 36 gives 64 for valign 0 and 32 for valign 1. With orient 2 the
        // sign flips, moving the block left.
        float vdis = 0.0f;
        if (orient == 2) {
            if (valign == 0) {
                vdis = buf[2] - width;
            } else if (valign == 1) {
                vdis = (buf[2] - width) / 2.0f;
            }
        } else if (valign == 0) {
            vdis = width - buf[2];
        } else if (valign == 1) {
            vdis = (width - buf[2]) / 2.0f;
        }
        // halign moves the block down by the unused height measured against the longest column in
        // buf[3]: height 120 and a longest column of 80 give 40 for halign 8 and 20 for halign 1.
        float hdis = 0.0f;
        if (halign == 8) {
            hdis = height - buf[3];
        } else if (halign == 1) {
            hdis = (height - buf[3]) / 2.0f;
        }
        drawPositionedChars(g, font, new ColorFill(color), tp, chars, vdis, hdis);
    }

    /**
     * Handles one run of newlines: each newline steps one column (left for orient 2), resets the
     * row to cellY, records a newline entry at the new column's top and widens the total extent in
     * buf[2]. drawPositionedChars never paints these entries, but they tell drawCharsOfWord that
     * the next word does not follow a space.
     */
    private static void addCharPositions(RegexMatch.Group m, SizeF tp, int orient, float cellY, ArrayList chars, float[] buf) {
        int i = 0;
        while (i < m.text().length()) {
            String a2 = m.text();
            int i2 = i + 1;
            String a = a2.substring(i, i2);
            if (orient == 2) {
                buf[1] = buf[1] - tp.getWidth();
            } else {
                buf[1] = buf[1] + tp.getWidth();
            }
            buf[0] = cellY;
            PositionedText ti = new PositionedText();
            ti.text = a;
            ti.posX = buf[1];
            ti.posY = buf[0];
            BlobBuffer.add(chars, ti);
            buf[2] = buf[2] + tp.getWidth();
            i = i2;
        }
    }

    /**
     * Splits a paragraph on runs of whitespace and sends words and whitespace runs, in text order,
     * to drawCharsOfWord, so that a word after a space can be moved whole to a new column. A
     * paragraph with no whitespace is handled as one word.
     */
    private static void drawSplitWords(RenderContext g, String text, PlotStyle font, boolean hasAutoColor, float width, float height, SizeF tp, int orient, float cellY, ArrayList chars, int align, float[] buf) throws Exception {
        String text2 = StringCodec.normalize(text);
        RegexMatch m = new RegexPattern("(\\s){1,}").match(text2);
        if (m.count() > 0) {
            for (int i = 0; i < m.count(); i++) {
                if (i == 0) {
                    if (m.group(i).start() != 0) {
                        drawCharsOfWord(g, text2.substring(0, m.group(i).start() + 0), font, hasAutoColor, cellY, height, tp, orient, chars, align, buf);
                    }
                } else {
                    // Same slice as in drawWrappedText: from the end of the previous whitespace
                    // run to the start of this one.
                    drawCharsOfWord(g, text2.substring(m.group(i - 1).start() + m.group(i - 1).text().length(), m.group(i - 1).start() + m.group(i - 1).text().length() + (m.group(i).start() - (m.group(i - 1).start() + m.group(i - 1).text().length()))), font, hasAutoColor, cellY, height, tp, orient, chars, align, buf);
                }
                drawCharsOfWord(g, m.group(i).text(), font, hasAutoColor, cellY, height, tp, orient, chars, align, buf);
            }
            drawCharsOfWord(g, text2.substring(m.group(m.count() - 1).start() + m.group(m.count() - 1).text().length(), m.group(m.count() - 1).start() + m.group(m.count() - 1).text().length() + (text2.length() - (m.group(m.count() - 1).start() + m.group(m.count() - 1).text().length()))), font, hasAutoColor, cellY, height, tp, orient, chars, align, buf);
            return;
        }
        drawCharsOfWord(g, text2, font, hasAutoColor, cellY, height, tp, orient, chars, align, buf);
    }

    /**
     * Places the characters of one word or whitespace run down the current column, advancing
     * buf[0] by one cell height per character; a character that would pass lineStart + lineLength
     * moves the layout to the next column. buf_y counts the height used in the current column by
     * this call and feeds the longest-column figure in buf[3].
     */
    private static void drawCharsOfWord(RenderContext g, String word, PlotStyle font, boolean hasAutoColor, float lineStart, float lineLength, SizeF tp, int orient, ArrayList chars, int align, float[] buf) throws Exception {
        // start is 1 when the last placed entry was a space, so this word follows whitespace and
        // may be moved whole to a new column; at the start of the text or after a newline entry it
        // is 0.
        int start = chars.size() > 0 && ' ' == ((PositionedText) chars.get(chars.size() - 1)).text.charAt(0) ? 1 : 0;
        int word_index = 0;
        int plus_count = 0;
        float buf_y = 0.0f;
        for (int i = 0; i < word.length(); i++) {
            String a = word.substring(i, i + 1);
            SizeF tp2 = g.loadFont(a, font);
            // Characters that CharClass.isSidewaysChar accepts test the fit with their measured
            // width as height, but the position still advances by one cell height for every
            // character.
            float delt_height = tp.getHeight();
            if (CharClass.isSidewaysChar(a.charAt(0))) {
                tp2.setHeight(g.loadFont(a, font).getWidth());
                delt_height = tp2.getHeight();
            }
            // word_index counts consecutive word characters including the current one, so an
            // overflowing word can be taken back; plus_count counts consecutive spaces.
            if (CharClass.isWordChar(a.charAt(0))) {
                word_index++;
            } else {
                word_index = 0;
            }
            if (' ' == a.charAt(0)) {
                plus_count++;
            } else {
                plus_count = 0;
            }
            // The second condition stops a break while the row is still at lineStart, so a
            // character taller than the whole column is placed at the top instead of stepping
            // columns for ever.
            if (buf[0] + delt_height > lineStart + lineLength && buf[0] != lineStart) {
                // The column is full: continue in the next one.
                if (orient == 2) {
                    buf[1] = buf[1] - tp.getWidth();
                } else {
                    buf[1] = buf[1] + tp.getWidth();
                }
                buf[0] = lineStart;
                // A space that does not fit is dropped: the column steps, buf_y loses the height
                // of the spaces before it in this run, buf[2] grows, and the break skips the rest
                // of the run.
                if (' ' == a.charAt(0)) {
                    buf_y -= tp.getHeight() * (plus_count - 1);
                    buf[2] = buf[2] + tp.getWidth();
                    break;
                }
                // Example: "abc" after a space with "a" and "b" placed and "c" overflowing:
                // word_index is 3, i goes from 2 to -1 so the loop restarts at "a", and the two
                // placed entries and their height are removed. Clearing start means a word longer
                // than a column is moved once and then broken; a word not after a space is broken
                // straight away.
                if (word_index > 0 && start != 0) {
                    // Move the started word to the next column.
                    i -= word_index;
                    word_index--;
                    BlobBuffer.removeRange(chars, chars.size() - word_index, word_index);
                    buf_y -= word_index * tp.getHeight();
                    start = 0;
                } else {
                    // When a word is broken, surplus is the height its remaining characters need;
                    // if that is less than this column used, align 1 centres and align 8
                    // bottom-aligns the new column's start. Example: buf_y 60 with three 12-high
                    // characters left gives surplus 36, so align 1 starts 12 lower and align 8 24
                    // lower. i-- retries the current character in the new column.
                    float surplus = (word.length() - i) * tp.getHeight();
                    if (align == 1 && surplus < buf_y) {
                        buf[0] = buf[0] + (buf_y - surplus) / 2.0f;
                    } else if (align == 8 && surplus < buf_y) {
                        buf[0] = buf[0] + (buf_y - surplus);
                    }
                    i--;
                }
                // Each column break adds one column width to the total extent and keeps the
                // finished column's height if it is the longest so far.
                buf[2] = buf[2] + tp.getWidth();
                if (buf_y > buf[3]) {
                    buf[3] = buf_y;
                }
                word_index = 0;
                buf_y = 0.0f;
            } else {
                // The character fits: it is recorded at the current cell with its own measured
                // size, and the row moves down one cell.
                PositionedText ti = new PositionedText();
                ti.text = a;
                ti.posX = buf[1];
                ti.posY = buf[0];
                ti.width = tp2.getWidth();
                ti.height = tp2.getHeight();
                BlobBuffer.add(chars, ti);
                buf[0] = buf[0] + tp.getHeight();
                buf_y += tp.getHeight();
            }
        }
        // The last column's height from this call updates the longest-column figure even when no
        // break happened.
        if (buf_y > buf[3]) {
            buf[3] = buf_y;
        }
    }

    /**
     * Adds the block offsets to every recorded entry, changing the entries themselves, then paints
     * all but newline entries. Characters that CharClass.needsRotation accepts are drawn turned 90
     * degrees, or 180 for U+3002, about the centre of their cell; all others are drawn upright.
     */
    private static void drawPositionedChars(RenderContext g, PlotStyle font, Shape paint, SizeF tp, ArrayList chars, float vdis, float hdis) {
        for (int i = 0; i < chars.size(); i++) {
            PositionedText ti = (PositionedText) chars.get(i);
            ti.posX += vdis;
            ti.posY += hdis;
            String a = ti.text;
            int angle = 90;
            if ('\n' != a.charAt(0)) {
                if (CharClass.needsRotation(a.charAt(0))) {
                    if ('\u3002' == a.charAt(0)) {
                        angle = 180;
                    }
                    g.getCanvasInfo();
                    // The character is drawn at minus half a cell from the translated origin, so
                    // its cell centre sits on the rotation point.
                    g.translate(ti.posX + (tp.getWidth() / 2.0f), ti.posY + (tp.getHeight() / 2.0f));
                    g.rotate(angle);
                    g.drawTextAtPoint(a, font, paint, (-tp.getWidth()) / 2.0f, (-tp.getHeight()) / 2.0f);
                    g.setClip(null);
                } else {
                    // Upright characters are centred across the cell by half the width difference:
                    // a cell 12 wide and a character 8 wide give x = posX + 2.
                    g.drawTextAtPoint(a, font, paint, ti.posX - ((ti.width - tp.getWidth()) / 2.0f), ti.posY);
                }
            }
        }
    }

    /**
     * Returns true for any argument, including null, so paintText takes the direct styled-text
     * branch.
     */
    static boolean shouldPaintDirectly(Object fmt) {
        return true;
    }

    /**
     * Returns the two ends of a segment perpLength long, centred on (ex, ey) and perpendicular to
     * the line from (sx, sy) toward (cx, cy). A horizontal line (cy equal to sy) gives a vertical
     * segment and a vertical line gives a horizontal one; when both hold, the horizontal case
     * wins. The first point returned is the one with the smaller x in the general case.
     */
    private static FloatPoint[] computeCapPoints(double sx, double sy, double ex, double ey, double perpLength, double cx, double cy) {
        FloatPoint[] ret;
        if (cy == sy) {
            float x = (float) ex;
            double half = perpLength / 2.0;
            ret = new FloatPoint[]{new FloatPoint(x, (float) (ey - half)), new FloatPoint(x, (float) (ey + half))};
        } else if (cx == sx) {
            double half = perpLength / 2.0;
            float y = (float) ey;
            ret = new FloatPoint[]{new FloatPoint((float) (ex - half), y), new FloatPoint((float) (ex + half), y)};
        } else {
            // Intersect the perpendicular through the end point with a circle of half the cap width.
            double m = -1.0 / ((cy - sy) / (cx - sx));
            double un = ey - m * ex;
            double a = m * m + 1.0;
            double twoEy = ey * 2.0;
            double b = m * 2.0 * un - ex * 2.0 - twoEy * m;
            double negB = -b;
            double disc = b * b - 4.0 * a * (ex * ex + ey * ey + un * un - perpLength / 2.0 * perpLength / 2.0 - twoEy * un);
            double twoA = a * 2.0;
            double leftCapX = (negB - Math.sqrt(disc)) / twoA;
            double rightCapX = (negB + Math.sqrt(disc)) / twoA;
            ret = new FloatPoint[]{new FloatPoint((float) leftCapX, (float) (m * leftCapX + un)), new FloatPoint((float) rightCapX, (float) (m * rightCapX + un))};
        }
        return ret;
    }

    /**
     * Drops null entries from the list in place, stepping the index back after each removal so the
     * element that slides into place is not skipped, then copies the rest in order into a new
     * array.
     */
    static FloatPoint[] toPointArray(ArrayList points) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) == null) {
                points.remove(i);
                i--;
            }
        }
        FloatPoint[] ret = new FloatPoint[points.size()];
        for (int i2 = 0; i2 < points.size(); i2++) {
            ret[i2] = (FloatPoint) points.get(i2);
        }
        return ret;
    }

    /**
     * Bounding box of a line shape with its line-end decorations. It seeds two opposite corners,
     * chosen by the variant, then adds for each end the cap points across the end and, for some
     * types, points behind it. The points are rotated about the rectangle centre when needed and
     * boxed by boundsOfPoints, which rounds the size up.
     */
    static Rect computeArrowBounds(ShapeModel shape) {
        ShapeLineFormat border = shape.getSizing();
        ArrayList points = new ArrayList();
        if (shape.getVariant() == 1 || shape.getVariant() == 4) {
            BlobBuffer.add(points, new FloatPoint(shape.getX(), shape.getY()));
            BlobBuffer.add(points, new FloatPoint(shape.getRect().getMaxX(), shape.getRect().getMaxY()));
        } else {
            BlobBuffer.add(points, new FloatPoint(shape.getX(), shape.getRect().getMaxY()));
            BlobBuffer.add(points, new FloatPoint(shape.getRect().getMaxX(), shape.getY()));
        }
        if (!border.isNone()) {
            float lineWidth = border.getWidth();
            float startLength;
            float startWidth;
            // Decorated thin lines take sizes from lookupLineEndSizes, whose first output holds
            // the width-code value and second the length-code value. Otherwise length codes 0, 1,
            // 2 give 3, 4, 6 times the line width, width codes give 2.5, 4, 6 times, and type 5
            // adds twice the width to both: width 2, length code 1, width code 0, type 5 gives
            // length 12 and width 9.
            if (shape.getSizing().getStartType() != 0 && lineWidth <= 1.0f) {
                float[] unit = {0.0f};
                float[] unit2 = {0.0f};
                lookupLineEndSizes(shape.getSizing().getStartType(), shape.getSizing().getStartWidth(), shape.getSizing().getStartLength(), shape.getSizing(), unit, unit2);
                startWidth = unit[0];
                startLength = unit2[0];
            } else {
                switch (border.getStartLength()) {
                    case 0:
                        startLength = lineWidth * 3.0f;
                        break;
                    case 1:
                        startLength = lineWidth * 4.0f;
                        break;
                    case 2:
                        startLength = lineWidth * 6.0f;
                        break;
                    default:
                        startLength = 0.0f;
                        break;
                }
                switch (border.getStartWidth()) {
                    case 0:
                        startWidth = lineWidth * 2.5f;
                        break;
                    case 1:
                        startWidth = lineWidth * 4.0f;
                        break;
                    case 2:
                        startWidth = lineWidth * 6.0f;
                        break;
                    default:
                        startWidth = 0.0f;
                        break;
                }
                if (border.getStartType() == 5) {
                    float extra = lineWidth * 2.0f;
                    startWidth += extra;
                    startLength += extra;
                }
            }
            // Types 2 and 5 move the tip inward along the diagonal by startLength: a 30 by 40
            // shape has a diagonal of 50, so a length of 10 gives offsets 6 and 8.
            double diagonal = Math.sqrt(Math.pow(shape.getWidth(), 2.0) + Math.pow(shape.getHeight(), 2.0));
            int startType = border.getStartType();
            double offsetX;
            double offsetY;
            if (startType != 2 && startType != 5) {
                offsetX = 0.0;
                offsetY = 0.0;
            } else {
                offsetX = shape.getWidth() * startLength / diagonal;
                offsetY = shape.getHeight() * startLength / diagonal;
            }
            // The tip starts from the corner picked by the variant: the left side for variants 1
            // and 2, the top for 1 and 4.
            double tipX = shape.getVariant() == 1 || shape.getVariant() == 2 ? shape.getX() + offsetX : shape.getRect().getMaxX() - offsetX;
            double tipY = shape.getVariant() == 1 || shape.getVariant() == 4 ? shape.getY() + offsetY : shape.getRect().getMaxY() - offsetY;
            double lineStartX;
            double lineStartY;
            double lineEndX;
            double lineEndY;
            switch (shape.getVariant()) {
                case 2:
                    lineStartX = shape.getRect().getX();
                    lineStartY = shape.getRect().getMaxY();
                    lineEndX = shape.getRect().getMaxX();
                    lineEndY = shape.getRect().getY();
                    break;
                case 3:
                    lineStartX = shape.getRect().getMaxX();
                    lineStartY = shape.getRect().getMaxY();
                    lineEndX = shape.getRect().getX();
                    lineEndY = shape.getRect().getY();
                    break;
                case 4:
                    lineStartX = shape.getRect().getMaxX();
                    lineStartY = shape.getRect().getY();
                    lineEndX = shape.getRect().getX();
                    lineEndY = shape.getRect().getMaxY();
                    break;
                case 1:
                default:
                    lineStartX = shape.getRect().getX();
                    lineStartY = shape.getRect().getY();
                    lineEndX = shape.getRect().getMaxX();
                    lineEndY = shape.getRect().getMaxY();
                    break;
            }
            // Connector presets run the start along the top edge from (x, y), with the tip
            // startLength to the right and the far point at the right edge.
            if (isConnectorShape(shape)) {
                lineStartX = shape.getX();
                lineStartY = shape.getY();
                tipX = shape.getX() + startLength;
                tipY = shape.getY();
                lineEndX = shape.getRect().getMaxX();
                lineEndY = shape.getY();
            }
            // With no start decoration the cap is only the line width, taken across the start
            // point itself.
            double capWidth = startWidth;
            if (border.getStartType() == 0) {
                capWidth = lineWidth;
                tipX = lineStartX;
                tipY = lineStartY;
            }
            BlobBuffer.addAll(points, computeCapPoints(lineStartX, lineStartY, tipX, tipY, capWidth, lineEndX, lineEndY));
            // Types 3 and 4 add one point half the decoration length beyond the start corner,
            // measured along the diagonal, so the box reaches that far outside the corner.
            if (border.getStartType() == 3) {
                double half = startLength / 2.0f;
                double trimX = shape.getWidth() * half / diagonal;
                double trimY = shape.getHeight() * half / diagonal;
                double backX = shape.getVariant() == 1 || shape.getVariant() == 2 ? shape.getX() - trimX : shape.getRect().getMaxX() + trimX;
                double backY = shape.getVariant() == 1 || shape.getVariant() == 4 ? shape.getY() - trimY : shape.getRect().getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
            } else if (border.getStartType() == 4) {
                double half = startLength / 2.0f;
                double trimX = shape.getWidth() * half / diagonal;
                double trimY = shape.getHeight() * half / diagonal;
                double backX = shape.getVariant() == 1 || shape.getVariant() == 2 ? shape.getX() - trimX : shape.getRect().getMaxX() + trimX;
                double backY = shape.getVariant() == 1 || shape.getVariant() == 4 ? shape.getY() - trimY : shape.getRect().getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
            }
            float endWidth;
            float endLength;
            // The end side repeats the start side's sizing rule with the end type and end codes.
            if (shape.getSizing().getEndType() != 0 && lineWidth <= 1.0f) {
                float[] unit3 = {0.0f};
                float[] unit4 = {0.0f};
                lookupLineEndSizes(shape.getSizing().getEndType(), shape.getSizing().getEndWidth(), shape.getSizing().getEndLength(), shape.getSizing(), unit3, unit4);
                endWidth = unit3[0];
                endLength = unit4[0];
            } else {
                switch (border.getEndLength()) {
                    case 0:
                        endLength = 3.0f * lineWidth;
                        break;
                    case 1:
                        endLength = lineWidth * 4.0f;
                        break;
                    case 2:
                        endLength = lineWidth * 6.0f;
                        break;
                    default:
                        endLength = 0.0f;
                        break;
                }
                switch (border.getEndWidth()) {
                    case 0:
                        endWidth = lineWidth * 2.5f;
                        break;
                    case 1:
                        endWidth = lineWidth * 4.0f;
                        break;
                    case 2:
                        endWidth = lineWidth * 6.0f;
                        break;
                    default:
                        endWidth = 0.0f;
                        break;
                }
                if (border.getEndType() == 5) {
                    float extra = lineWidth * 2.0f;
                    endLength = extra + endLength;
                    endWidth += extra;
                }
            }
            double diagonal2 = Math.sqrt(Math.pow(shape.getWidth(), 2.0) + Math.pow(shape.getHeight(), 2.0));
            int endType = border.getEndType();
            double endOffsetX;
            double endOffsetY;
            if (endType != 2 && endType != 5) {
                endOffsetY = 0.0;
                endOffsetX = 0.0;
            } else {
                endOffsetX = shape.getWidth() * endLength / diagonal2;
                endOffsetY = shape.getHeight() * endLength / diagonal2;
            }
            // The end tip starts on the right side except for variants 3 and 4, and at the bottom
            // except for variants 2 and 3, then moves inward by the end offsets.
            double endTipX = shape.getVariant() == 3 || shape.getVariant() == 4 ? shape.getX() + endOffsetX : shape.getRect().getMaxX() - endOffsetX;
            double endTipY = shape.getVariant() == 3 || shape.getVariant() == 2 ? shape.getY() + endOffsetY : shape.getRect().getMaxY() - endOffsetY;
            double endLineX;
            double endLineY;
            double endFarX;
            double endFarY;
            switch (shape.getVariant()) {
                case 1:
                    endLineX = shape.getRect().getMaxX();
                    endLineY = shape.getRect().getMaxY();
                    endFarX = shape.getX();
                    endFarY = shape.getY();
                    break;
                case 2:
                    endLineX = shape.getRect().getMaxX();
                    endLineY = shape.getY();
                    endFarX = shape.getX();
                    endFarY = shape.getRect().getMaxY();
                    break;
                case 4:
                    endLineX = shape.getX();
                    endLineY = shape.getRect().getMaxY();
                    endFarX = shape.getRect().getMaxX();
                    endFarY = shape.getY();
                    break;
                case 3:
                default:
                    endLineX = shape.getX();
                    endLineY = shape.getY();
                    endFarX = shape.getRect().getMaxX();
                    endFarY = shape.getRect().getMaxY();
                    break;
            }
            // For connectors the first adjustment value picks the end direction: a value within
            // 200 of 100000 ends the line downward along the right edge, any other value along the
            // bottom edge. Without adjustments the value is 0.
            if (isConnectorShape(shape)) {
                long adjustment = 0L;
                if (shape.getAdjustValues() != null) {
                    adjustment = NumberConverter.toLong(shape.getAdjustValues().items.get(0));
                }
                float tipEndY;
                if (99800L <= adjustment && adjustment <= 100200L) {
                    endLineX = shape.getRect().getMaxX();
                    endLineY = shape.getY();
                    endTipX = shape.getRect().getMaxX();
                    tipEndY = shape.getRect().getMaxY() - endLength;
                } else {
                    endLineX = shape.getX();
                    endLineY = shape.getRect().getMaxY();
                    endTipX = shape.getRect().getMaxX() - endLength;
                    tipEndY = shape.getRect().getMaxY();
                }
                endTipY = tipEndY;
                endFarX = shape.getRect().getMaxX();
                endFarY = shape.getRect().getMaxY();
            }
            double endCapWidth = endWidth;
            computeCapPoints(endLineX, endLineY, endTipX, endTipY, endCapWidth, endFarX, endFarY);
            // With no end decoration the tip collapses onto the line end and the cap width becomes
            // the line width.
            if (border.getEndType() == 0) {
                endTipX = endLineX;
                endTipY = endLineY;
                endCapWidth = lineWidth;
            }
            BlobBuffer.addAll(points, computeCapPoints(endLineX, endLineY, endTipX, endTipY, endCapWidth, endFarX, endFarY));
            if (border.getEndType() == 3) {
                double half = endLength / 2.0f;
                double trimX = shape.getWidth() * half / diagonal2;
                double trimY = shape.getHeight() * half / diagonal2;
                double backX = shape.getVariant() == 3 || shape.getVariant() == 4 ? shape.getX() - trimX : shape.getRect().getMaxX() + trimX;
                double backY = shape.getVariant() == 3 || shape.getVariant() == 2 ? shape.getY() - trimY : shape.getRect().getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
            } else if (border.getEndType() == 4) {
                double half = endLength / 2.0f;
                double trimX = shape.getWidth() * half / diagonal2;
                double trimY = shape.getHeight() * half / diagonal2;
                double backX = shape.getVariant() == 3 || shape.getVariant() == 4 ? shape.getX() - trimX : shape.getRect().getMaxX() + trimX;
                double backY = shape.getVariant() == 3 || shape.getVariant() == 2 ? shape.getY() - trimY : shape.getRect().getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
                BlobBuffer.add(points, new FloatPoint((float) (endLineX - half), (float) endLineY));
                BlobBuffer.add(points, new FloatPoint((float) (half + endLineX), (float) endLineY));
                BlobBuffer.add(points, new FloatPoint((float) endLineX, (float) (endLineY - endWidth / 2.0f)));
                BlobBuffer.add(points, new FloatPoint((float) endLineX, (float) (endLineY + endWidth / 2.0f)));
            }
        }
        FloatPoint[] at = toPointArray(points);
        // Points are rotated before boxing, so the box fits the rotated points instead of a
        // rotated box. Connectors and shapes marked to skip the transform stay unrotated.
        if (!shape.skipTransform && shape.getAngle() != 0 && !isConnectorShape(shape)) {
            AffineMatrix af = new AffineMatrix();
            FloatPoint point = new FloatPoint(shape.getRect().getX() + (shape.getRect().getWidth() / 2.0f), shape.getRect().getY() + (shape.getRect().getHeight() / 2.0f));
            af.rotateAbout(shape.getAngle(), point);
            af.transform(at);
        }
        return boundsOfPoints(at);
    }

    /**
     * Same construction as computeArrowBounds, but measured against the given rectangle, with
     * line-end sizes from computeLineEndSizes and no rotation. End type 1 also gets the extra
     * cover points that type 4 gets. The finished box is moved 2 right and 2 down without changing
     * its size.
     */
    static Rect computeArrowBoundsInRect(ShapeModel shape, Rect bounds) {
        ShapeLineFormat border = shape.getSizing();
        ArrayList points = new ArrayList();
        if (shape.getVariant() == 1 || shape.getVariant() == 4) {
            BlobBuffer.add(points, new FloatPoint(bounds.getX(), bounds.getY()));
            BlobBuffer.add(points, new FloatPoint(bounds.getMaxX(), bounds.getMaxY()));
        } else {
            BlobBuffer.add(points, new FloatPoint(bounds.getX(), bounds.getMaxY()));
            BlobBuffer.add(points, new FloatPoint(bounds.getMaxX(), bounds.getY()));
        }
        if (!border.isNone()) {
            float lineWidth = border.getWidth();
            // Both ends take their sizes from computeLineEndSizes, which applies the same
            // table-or-multiples rule that computeArrowBounds writes out inline.
            SizeF startSize = computeLineEndSizes(border, true);
            float startWidth = startSize.getWidth();
            float startLength = startSize.getHeight();
            double diagonal = Math.sqrt(Math.pow(bounds.getWidth(), 2.0) + Math.pow(bounds.getHeight(), 2.0));
            int startType = border.getStartType();
            double offsetX;
            double offsetY;
            if (startType != 2 && startType != 5) {
                offsetY = 0.0;
                offsetX = 0.0;
            } else {
                offsetX = bounds.getWidth() * startLength / diagonal;
                offsetY = bounds.getHeight() * startLength / diagonal;
            }
            double tipX = shape.getVariant() == 1 || shape.getVariant() == 2 ? bounds.getX() + offsetX : bounds.getMaxX() - offsetX;
            double tipY = shape.getVariant() == 1 || shape.getVariant() == 4 ? bounds.getY() + offsetY : bounds.getMaxY() - offsetY;
            double lineStartX;
            double lineStartY;
            double lineEndX;
            double lineEndY;
            switch (shape.getVariant()) {
                case 2:
                    lineStartX = bounds.getX();
                    lineStartY = bounds.getMaxY();
                    lineEndX = bounds.getMaxX();
                    lineEndY = bounds.getY();
                    break;
                case 3:
                    lineStartX = bounds.getMaxX();
                    lineStartY = bounds.getMaxY();
                    lineEndX = bounds.getX();
                    lineEndY = bounds.getY();
                    break;
                case 4:
                    lineStartX = bounds.getMaxX();
                    lineStartY = bounds.getY();
                    lineEndX = bounds.getX();
                    lineEndY = bounds.getMaxY();
                    break;
                case 1:
                default:
                    lineStartX = bounds.getX();
                    lineStartY = bounds.getY();
                    lineEndX = bounds.getMaxX();
                    lineEndY = bounds.getMaxY();
                    break;
            }
            if (isConnectorShape(shape)) {
                lineStartX = bounds.getX();
                lineStartY = bounds.getY();
                tipX = bounds.getX() + startLength;
                tipY = bounds.getY();
                lineEndX = bounds.getMaxX();
                lineEndY = bounds.getY();
            }
            double capWidth = startWidth;
            if (border.getStartType() == 0) {
                capWidth = lineWidth;
                tipX = lineStartX;
                tipY = lineStartY;
            }
            BlobBuffer.addAll(points, computeCapPoints(lineStartX, lineStartY, tipX, tipY, capWidth, lineEndX, lineEndY));
            if (border.getStartType() == 3) {
                double half = startLength / 2.0f;
                double trimX = bounds.getWidth() * half / diagonal;
                double trimY = bounds.getHeight() * half / diagonal;
                double backX = shape.getVariant() == 1 || shape.getVariant() == 2 ? bounds.getX() - trimX : bounds.getMaxX() + trimX;
                double backY = shape.getVariant() == 1 || shape.getVariant() == 4 ? bounds.getY() - trimY : bounds.getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
            } else if (border.getStartType() == 4) {
                double half = startLength / 2.0f;
                double trimX = bounds.getWidth() * half / diagonal;
                double trimY = bounds.getHeight() * half / diagonal;
                double backX = shape.getVariant() == 1 || shape.getVariant() == 2 ? bounds.getX() - trimX : bounds.getMaxX() + trimX;
                double backY = shape.getVariant() == 1 || shape.getVariant() == 4 ? bounds.getY() - trimY : bounds.getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
            }
            SizeF endSize = computeLineEndSizes(border, false);
            float endWidth = endSize.getWidth();
            float endLength = endSize.getHeight();
            double diagonal2 = Math.sqrt(Math.pow(bounds.getWidth(), 2.0) + Math.pow(bounds.getHeight(), 2.0));
            int endType = border.getEndType();
            double endOffsetX;
            double endOffsetY;
            if (endType != 2 && endType != 5) {
                endOffsetY = 0.0;
                endOffsetX = 0.0;
            } else {
                endOffsetX = bounds.getWidth() * endLength / diagonal2;
                endOffsetY = bounds.getHeight() * endLength / diagonal2;
            }
            double endTipX = shape.getVariant() == 3 || shape.getVariant() == 4 ? bounds.getX() + endOffsetX : bounds.getMaxX() - endOffsetX;
            double endTipY = shape.getVariant() == 3 || shape.getVariant() == 2 ? bounds.getY() + endOffsetY : bounds.getMaxY() - endOffsetY;
            double endLineX;
            double endLineY;
            double endFarX;
            double endFarY;
            switch (shape.getVariant()) {
                case 1:
                    endLineX = bounds.getMaxX();
                    endLineY = bounds.getMaxY();
                    endFarX = bounds.getX();
                    endFarY = bounds.getY();
                    break;
                case 2:
                    endLineX = bounds.getMaxX();
                    endLineY = bounds.getY();
                    endFarX = bounds.getX();
                    endFarY = bounds.getMaxY();
                    break;
                case 4:
                    endLineX = bounds.getX();
                    endLineY = bounds.getMaxY();
                    endFarX = bounds.getMaxX();
                    endFarY = bounds.getY();
                    break;
                case 3:
                default:
                    endLineX = bounds.getX();
                    endLineY = bounds.getY();
                    endFarX = bounds.getMaxX();
                    endFarY = bounds.getMaxY();
                    break;
            }
            if (isConnectorShape(shape)) {
                long adjustment = 0L;
                if (shape.getAdjustValues() != null) {
                    adjustment = NumberConverter.toLong(shape.getAdjustValues().items.get(0));
                }
                float tipEndY;
                if (99800L <= adjustment && adjustment <= 100200L) {
                    endLineX = bounds.getMaxX();
                    endLineY = bounds.getY();
                    endTipX = bounds.getMaxX();
                    tipEndY = bounds.getMaxY() - endLength;
                } else {
                    endLineX = bounds.getX();
                    endLineY = bounds.getMaxY();
                    endTipX = bounds.getMaxX() - endLength;
                    tipEndY = bounds.getMaxY();
                }
                endTipY = tipEndY;
                endFarX = bounds.getMaxX();
                endFarY = bounds.getMaxY();
            }
            double endCapWidth = endWidth;
            computeCapPoints(endLineX, endLineY, endTipX, endTipY, endCapWidth, endFarX, endFarY);
            if (border.getEndType() == 0) {
                endCapWidth = lineWidth;
                endTipX = endLineX;
                endTipY = endLineY;
            }
            BlobBuffer.addAll(points, computeCapPoints(endLineX, endLineY, endTipX, endTipY, endCapWidth, endFarX, endFarY));
            if (border.getEndType() == 3) {
                double half = endLength / 2.0f;
                double trimX = bounds.getWidth() * half / diagonal2;
                double trimY = bounds.getHeight() * half / diagonal2;
                double backX = shape.getVariant() == 3 || shape.getVariant() == 4 ? bounds.getX() - trimX : bounds.getMaxX() + trimX;
                double backY = shape.getVariant() == 3 || shape.getVariant() == 2 ? bounds.getY() - trimY : bounds.getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
            } else if (border.getEndType() == 4) {
                double half = endLength / 2.0f;
                double trimX = bounds.getWidth() * half / diagonal2;
                double trimY = bounds.getHeight() * half / diagonal2;
                double backX = shape.getVariant() == 3 || shape.getVariant() == 4 ? bounds.getX() - trimX : bounds.getMaxX() + trimX;
                double backY = shape.getVariant() == 3 || shape.getVariant() == 2 ? bounds.getY() - trimY : bounds.getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
                BlobBuffer.add(points, new FloatPoint((float) (endLineX - half), (float) endLineY));
                BlobBuffer.add(points, new FloatPoint((float) (half + endLineX), (float) endLineY));
                BlobBuffer.add(points, new FloatPoint((float) endLineX, (float) (endLineY - endWidth / 2.0f)));
                BlobBuffer.add(points, new FloatPoint((float) endLineX, (float) (endLineY + endWidth / 2.0f)));
            } else if (border.getEndType() == 1) {
                double half = endLength / 2.0f;
                double trimX = bounds.getWidth() * half / diagonal2;
                double trimY = bounds.getHeight() * half / diagonal2;
                double backX = shape.getVariant() == 3 || shape.getVariant() == 4 ? bounds.getX() - trimX : bounds.getMaxX() + trimX;
                double backY = shape.getVariant() == 3 || shape.getVariant() == 2 ? bounds.getY() - trimY : bounds.getMaxY() + trimY;
                BlobBuffer.add(points, new FloatPoint((float) backX, (float) backY));
                BlobBuffer.add(points, new FloatPoint((float) (endLineX - half), (float) endLineY));
                BlobBuffer.add(points, new FloatPoint((float) (half + endLineX), (float) endLineY));
                BlobBuffer.add(points, new FloatPoint((float) endLineX, (float) (endLineY - endWidth / 2.0f)));
                BlobBuffer.add(points, new FloatPoint((float) endLineX, (float) (endLineY + endWidth / 2.0f)));
            }
        }
        Rect result = boundsOfPoints(toPointArray(points));
        result.setX(result.getX() + 2.0f);
        result.setY(result.getY() + 2.0f);
        return result;
    }

    /**
     * Smallest box around the points, starting from the first one. Width and height are rounded up
     * after subtracting 1e-5, so 10.000001 gives 10 rather than 11, and a zero extent becomes 1.
     * An empty array gives (0, 0, 1, 1).
     */
    static Rect boundsOfPoints(FloatPoint[] points) {
        float maxY;
        float minY;
        float maxX;
        float minX;
        if (points.length > 0) {
            minX = points[0].getXCoord();
            maxX = points[0].getXCoord();
            minY = points[0].getYCoord();
            maxY = points[0].getYCoord();
        } else {
            minX = 0.0f;
            maxX = 0.0f;
            minY = 0.0f;
            maxY = 0.0f;
        }
        for (int i = 1; i < points.length; i++) {
            FloatPoint point = points[i];
            // A point exactly at the origin is skipped unless it is the first, so a real corner at
            // (0, 0) later in the array does not widen the box.
            if (!FloatPoint.areEqual(point, FloatPoint.origin())) {
                if (point.getXCoord() < minX) {
                    minX = point.getXCoord();
                }
                if (point.getXCoord() > maxX) {
                    maxX = point.getXCoord();
                }
                if (point.getYCoord() < minY) {
                    minY = point.getYCoord();
                }
                if (point.getYCoord() > maxY) {
                    maxY = point.getYCoord();
                }
            }
        }
        float w = (float) Math.ceil(maxX - minX - 1e-05);
        if (w == 0.0f) {
            w = 1.0f;
        }
        float h = (float) Math.ceil(maxY - minY - 1e-05);
        if (h == 0.0f) {
            h = 1.0f;
        }
        return new Rect(minX, minY, w, h);
    }

    /**
     * Shape codes 34 and 37 to 40 are the ones the arrow bounds treat as connectors, with
     * horizontal starts and the adjustment-driven end.
     */
    private static boolean isConnectorShape(ShapeModel shape) {
        switch (shape.getShape()) {
            case 34:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            default:
                return false;
        }
    }

    /**
     * Box for a shape with one tail point given by two adjustments in hundred-thousandths of width
     * and height, offset from the centre (defaults -0.20473 and 0.61957). a and b are half the
     * size plus the tail's absolute offset. When hasText is set, or the shape has text and
     * auto-size, a tail left of or above the shape moves the box's x or y to it. The box is then
     * inflated by half the line width.
     */
    static Rect computeLabelBounds(ShapeModel shape, boolean hasText) {
        float a;
        float b;
        float x_adjust;
        float y_adjust;
        float x_adjust2;
        if (shape.getAdjustValues() != null) {
            a = (shape.getWidth() / 2.0f) + Math.abs(shape.getWidth() * (NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f));
            b = (shape.getHeight() / 2.0f) + Math.abs(shape.getHeight() * (NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f));
            x_adjust = (shape.getWidth() / 2.0f) + shape.getWidth() * (NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f);
            x_adjust2 = shape.getHeight() / 2.0f;
            y_adjust = shape.getHeight() * (NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f);
        } else {
            a = (shape.getWidth() / 2.0f) + Math.abs(shape.getWidth() * (-0.20473f));
            b = (shape.getHeight() / 2.0f) + Math.abs(shape.getHeight() * 0.61957f);
            x_adjust = (shape.getWidth() / 2.0f) + shape.getWidth() * (-0.20473f);
            x_adjust2 = shape.getHeight() / 2.0f;
            y_adjust = shape.getHeight() * 0.61957f;
        }
        float top_adjust = x_adjust2 + y_adjust;
        Rect surround = new Rect();
        // The four branches take, on each axis, the larger of the shape size and a or b. Example:
        // width 100 with adjustment -80000 gives a = 130, so the width becomes 130, and x_adjust =
        // 50 - 80 = -30 moves x 30 left.
        if (a > shape.getWidth() && b > shape.getHeight()) {
            surround = new Rect(shape.getX(), shape.getY(), a, b);
        } else if (a > shape.getWidth() && b <= shape.getHeight()) {
            surround = new Rect(shape.getX(), shape.getY(), a, shape.getRect().getHeight());
        } else if (a <= shape.getWidth() && b > shape.getHeight()) {
            surround = new Rect(shape.getX(), shape.getY(), shape.getRect().getWidth(), b);
        } else if (a <= shape.getWidth() && b <= shape.getHeight()) {
            surround = new Rect(shape.getX(), shape.getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
        }
        if (x_adjust < 0.0f && (hasText || (shape.hasText() && shape.isAutoSize()))) {
            surround.setX(surround.getX() + x_adjust);
        }
        if (top_adjust < 0.0f && (hasText || (shape.hasText() && shape.isAutoSize()))) {
            surround.setY(surround.getY() + top_adjust);
        }
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Returns the list [box, minX, minY]. The box keeps the shape's origin and grows to cover two
     * callout points from four adjustments; minX and minY are the negative minima, or 0. Example
     * with defaults on 120 by 80: points (-10, 15) and (-46, 90) give extra width 46 and extra
     * height 10, so the box is 166 by 90 before inflation, with minX -46 and minY 0.
     */
    static ArrayList computeInsetBounds(ShapeModel shape) {
        float y1;
        float x1;
        float y2;
        float ratio;
        float scale;
        if (shape.getAdjustValues() != null) {
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
            ratio = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f;
            scale = shape.getWidth();
        } else {
            y1 = 0.1875f * shape.getHeight();
            x1 = shape.getWidth() * -0.08333f;
            y2 = shape.getHeight() * 1.125f;
            scale = -0.38333f;
            ratio = shape.getWidth();
        }
        // In both branches x2 is a fraction times the width: the adjustment fraction, or -0.38333
        // by default.
        float x2 = ratio * scale;
        float minX;
        if (x1 > x2) {
            minX = x2;
        } else {
            minX = x1;
        }
        if (x1 < x2) {
            x1 = x2;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
        } else {
            minX = 0.0f;
            extraWidth = 0.0f;
        }
        if (x1 > shape.getWidth()) {
            extraWidth += x1 - shape.getWidth();
        }
        float minY;
        if (y1 > y2) {
            minY = y2;
        } else {
            minY = y1;
        }
        if (y1 < y2) {
            y1 = y2;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
        } else {
            minY = 0.0f;
        }
        float totalHeight = y1 > shape.getHeight() ? extraHeight + (y1 - shape.getHeight()) : extraHeight;
        Rect surround = new Rect(shape.getX(), shape.getY(), shape.getWidth() + extraWidth, shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        ArrayList arrayList = new ArrayList();
        BlobBuffer.add(arrayList, surround);
        BlobBuffer.add(arrayList, minX);
        BlobBuffer.add(arrayList, minY);
        return arrayList;
    }

    /**
     * Maps three callout points and two opposite shape corners through the shape's flips and
     * rotation about its centre, then returns a one-element list holding their box, inflated by
     * half the line width. Adjustments come in y-then-x pairs, with the last pair giving the first
     * point. Each flip is a scale of -1 plus a shift of twice the centre, which mirrors about the
     * centre.
     */
    static ArrayList computeOffsetBounds(ShapeModel shape) {
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
        } else {
            x1 = -0.46667f * shape.getWidth();
            y1 = shape.getHeight() * 1.125f;
            x2 = shape.getWidth() * -0.08333f;
            y2 = shape.getHeight() * 0.1875f;
            x3 = -0.16667f * shape.getWidth();
            y3 = shape.getHeight() * 0.1875f;
        }
        float mid_x = shape.getX() + (shape.getWidth() / 2.0f);
        float mid_y = shape.getY() + (shape.getHeight() / 2.0f);
        boolean horizontal_flip = shape.isFlipHorizontal();
        boolean vertical_flip = shape.isFlipVertical();
        AffineMatrix af = new AffineMatrix(horizontal_flip ? -1.0f : 1.0f, 0.0f, 0.0f, vertical_flip ? -1.0f : 1.0f, horizontal_flip ? mid_x * 2.0f : 0.0f, vertical_flip ? mid_y * 2.0f : 0.0f);
        // With exactly one flip the rotation angle is negated, since a mirror reverses the turning
        // direction.
        af.rotateAbout(horizontal_flip ^ vertical_flip ? -shape.getAngle() : shape.getAngle(), new FloatPoint(ArrayUtil.toCoord(mid_x), ArrayUtil.toCoord(mid_y)));
        // The two corners keep the shape itself inside the box when every callout point lies
        // within it.
        FloatPoint[] points = {new FloatPoint(shape.getX() + x1, shape.getY() + y1), new FloatPoint(shape.getX() + x2, shape.getY() + y2), new FloatPoint(shape.getX() + x3, shape.getY() + y3), new FloatPoint(shape.getX(), shape.getY()), new FloatPoint(shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight())};
        af.transform(points);
        Path pp = new Path();
        pp.addPoints(points);
        Rect surround = Bounds.fromPath(pp);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        ArrayList arrayList = new ArrayList();
        BlobBuffer.add(arrayList, surround);
        return arrayList;
    }

    /**
     * Like computeInsetBounds, but for four points read from eight adjustments in y-then-x pairs,
     * and returning only the box. The box keeps the shape's origin, grows by how far the points
     * reach outside the shape on each side, and is inflated by half the line width. With defaults
     * on 120 by 80 it grows 20 across and about 10.37 down.
     */
    static Rect computeEnvelopeBounds(ShapeModel shape) {
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
            x3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth();
            y3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight();
            x4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(7)) / 100000.0f * shape.getWidth();
            y4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(6)) / 100000.0f * shape.getHeight();
        } else {
            x1 = shape.getWidth() * -0.08333f;
            y1 = shape.getHeight() * 0.1875f;
            x2 = shape.getWidth() * -0.16667f;
            y2 = 0.1875f * shape.getHeight();
            x3 = -0.16667f * shape.getWidth();
            y3 = 1.0f * shape.getHeight();
            x4 = shape.getWidth() * -0.08333f;
            y4 = shape.getHeight() * 1.12963f;
        }
        // The nested comparisons leave the minimum of x1 to x4 in minX and the maximum in x4,
        // reusing x1 for the maximum of the first three; the y block below does the same.
        float minX;
        if (x3 > (x1 > x2 ? x2 : x1)) {
            if (x1 > x2) {
                minX = x2;
            } else {
                minX = x1;
            }
        } else {
            minX = x3;
        }
        if (!(x4 > minX)) {
            minX = x4;
        }
        if (x3 < (x1 < x2 ? x2 : x1)) {
            if (x1 < x2) {
                x1 = x2;
            }
        } else {
            x1 = x3;
        }
        if (x4 < x1) {
            x4 = x1;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
        } else {
            extraWidth = 0.0f;
        }
        if (x4 > shape.getWidth()) {
            extraWidth += x4 - shape.getWidth();
        }
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
            if (y1 > y2) {
                minY = y2;
            } else {
                minY = y1;
            }
        } else {
            minY = y3;
        }
        if (!(y4 > minY)) {
            minY = y4;
        }
        if (y3 < (y1 < y2 ? y2 : y1)) {
            if (y1 < y2) {
                y1 = y2;
            }
        } else {
            y1 = y3;
        }
        if (y4 < y1) {
            y4 = y1;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
        }
        float totalHeight = y4 > shape.getHeight() ? extraHeight + (y4 - shape.getHeight()) : extraHeight;
        Rect surround = new Rect(shape.getX(), shape.getY(), shape.getWidth() + extraWidth, shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Same four-point extent as computeEnvelopeBounds, but when the points reach left of or above
     * the shape the box's origin moves to them instead of staying at the shape's corner.
     */
    static Rect computeSkewBounds(ShapeModel shape) {
        Rect surround = new Rect(shape.getX(), shape.getY(), 0.0f, 0.0f);
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
            x3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth();
            y3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight();
            x4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(7)) / 100000.0f * shape.getWidth();
            y4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(6)) / 100000.0f * shape.getHeight();
        } else {
            x1 = shape.getWidth() * -0.08333f;
            y1 = shape.getHeight() * 0.1875f;
            x2 = shape.getWidth() * -0.16667f;
            y2 = 0.1875f * shape.getHeight();
            x3 = -0.16667f * shape.getWidth();
            y3 = 1.0f * shape.getHeight();
            x4 = shape.getWidth() * -0.08333f;
            y4 = shape.getHeight() * 1.12963f;
        }
        float minX;
        if (x3 > (x1 > x2 ? x2 : x1)) {
            if (x1 > x2) {
                minX = x2;
            } else {
                minX = x1;
            }
        } else {
            minX = x3;
        }
        if (!(x4 > minX)) {
            minX = x4;
        }
        if (x3 < (x1 < x2 ? x2 : x1)) {
            if (x1 < x2) {
                x1 = x2;
            }
        } else {
            x1 = x3;
        }
        if (x4 < x1) {
            x4 = x1;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
            // Only a negative minimum moves the origin; a positive one leaves x at the shape's
            // left edge.
            surround.setX(minX + shape.getX());
        } else {
            extraWidth = 0.0f;
        }
        float totalWidth = x4 > shape.getWidth() ? extraWidth + (x4 - shape.getWidth()) : extraWidth;
        surround.setWidth(shape.getWidth() + totalWidth);
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
            if (y1 > y2) {
                minY = y2;
            } else {
                minY = y1;
            }
        } else {
            minY = y3;
        }
        if (!(y4 > minY)) {
            minY = y4;
        }
        if (y3 < (y1 < y2 ? y2 : y1)) {
            if (y1 < y2) {
                y1 = y2;
            }
        } else {
            y1 = y3;
        }
        if (y4 < y1) {
            y4 = y1;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
            surround.setY(minY + shape.getY());
        }
        float totalHeight = y4 > shape.getHeight() ? extraHeight + (y4 - shape.getHeight()) : extraHeight;
        surround.setHeight(shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Two-point box from adjustments 0 to 3, read as y1, x1, a height fraction for y2, and x2. The
     * box keeps the shape's origin and grows by the outward reach on each axis. Defaults on 120 by
     * 80 are x -10 and -46 and y 15 and 90, growing the box 46 across and 10 down.
     */
    static Rect computeSkewBoundsFlipped(ShapeModel shape) {
        float x1;
        float x2;
        float y1;
        float ratio;
        float scale;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            ratio = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f;
            scale = shape.getHeight();
        } else {
            x1 = -0.08333f * shape.getWidth();
            x2 = shape.getWidth() * -0.38333f;
            y1 = shape.getHeight() * 0.1875f;
            scale = 1.125f;
            ratio = shape.getHeight();
        }
        float y2 = ratio * scale;
        float minX;
        if (x1 > x2) {
            minX = x2;
        } else {
            minX = x1;
        }
        if (x1 < x2) {
            x1 = x2;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
        } else {
            extraWidth = 0.0f;
        }
        if (x1 > shape.getWidth()) {
            extraWidth += x1 - shape.getWidth();
        }
        float minY;
        if (y1 > y2) {
            minY = y2;
        } else {
            minY = y1;
        }
        if (y1 < y2) {
            y1 = y2;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
        }
        float totalHeight = y1 > shape.getHeight() ? extraHeight + (y1 - shape.getHeight()) : extraHeight;
        Rect surround = new Rect(shape.getX(), shape.getY(), shape.getWidth() + extraWidth, shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Three-point extent, from adjustments in y-then-x pairs with the last pair first, with the
     * box fixed at the shape's origin. Defaults on 120 by 80 give x -56, -10, -20 and y 90, 15,
     * 15, so the box grows 56 across and 10 down.
     */
    static Rect computeTripleCalloutBounds(ShapeModel shape) {
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
        } else {
            x1 = -0.46667f * shape.getWidth();
            y1 = shape.getHeight() * 1.125f;
            x2 = shape.getWidth() * -0.08333f;
            y2 = shape.getHeight() * 0.1875f;
            x3 = -0.16667f * shape.getWidth();
            y3 = shape.getHeight() * 0.1875f;
        }
        float minX;
        if (x3 > (x1 > x2 ? x2 : x1)) {
            if (x1 > x2) {
                minX = x2;
            } else {
                minX = x1;
            }
        } else {
            minX = x3;
        }
        if (x3 < (x1 < x2 ? x2 : x1)) {
            if (x1 < x2) {
                x1 = x2;
            }
        } else {
            x1 = x3;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
        } else {
            extraWidth = 0.0f;
        }
        if (x1 > shape.getWidth()) {
            extraWidth += x1 - shape.getWidth();
        }
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
            if (y1 > y2) {
                minY = y2;
            } else {
                minY = y1;
            }
        } else {
            minY = y3;
        }
        if (y3 < (y1 < y2 ? y2 : y1)) {
            if (y1 < y2) {
                y1 = y2;
            }
        } else {
            y1 = y3;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
        }
        float totalHeight = y1 > shape.getHeight() ? extraHeight + (y1 - shape.getHeight()) : extraHeight;
        Rect surround = new Rect(shape.getX(), shape.getY(), shape.getWidth() + extraWidth, shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Same three points as computeTripleCalloutBounds, held in FloatPoints, but a negative minimum
     * moves the box's origin to the leftmost or topmost point, as computeSkewBounds does.
     */
    static Rect computeTripleCalloutBoundsShifted(ShapeModel shape) {
        FloatPoint p1 = new FloatPoint();
        FloatPoint p2 = new FloatPoint();
        FloatPoint p3 = new FloatPoint();
        Rect surround = new Rect(shape.getX(), shape.getY(), 0.0f, 0.0f);
        float ratio;
        float scale;
        if (shape.getAdjustValues() != null) {
            p1.setXCoord(NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth());
            p1.setYCoord(NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight());
            p2.setXCoord(NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth());
            p2.setYCoord(NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight());
            p3.setXCoord(NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth());
            ratio = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f;
            scale = shape.getHeight();
        } else {
            p1.setXCoord(shape.getWidth() * -0.46667f);
            p1.setYCoord(shape.getHeight() * 1.125f);
            p2.setXCoord(shape.getWidth() * -0.08333f);
            float height = shape.getHeight();
            scale = 0.1875f;
            p2.setYCoord(height * 0.1875f);
            p3.setXCoord(shape.getWidth() * -0.16667f);
            ratio = shape.getHeight();
        }
        p3.setYCoord(ratio * scale);
        float minX;
        if (p3.getXCoord() > (p1.getXCoord() > p2.getXCoord() ? p2.getXCoord() : p1.getXCoord())) {
            if (p1.getXCoord() > p2.getXCoord()) {
                minX = p2.getXCoord();
            } else {
                minX = p1.getXCoord();
            }
        } else {
            minX = p3.getXCoord();
        }
        float maxX;
        if (p3.getXCoord() < (p1.getXCoord() < p2.getXCoord() ? p2.getXCoord() : p1.getXCoord())) {
            if (p1.getXCoord() < p2.getXCoord()) {
                maxX = p2.getXCoord();
            } else {
                maxX = p1.getXCoord();
            }
        } else {
            maxX = p3.getXCoord();
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
            surround.setX(minX + shape.getX());
        } else {
            extraWidth = 0.0f;
        }
        float totalWidth = maxX > shape.getWidth() ? extraWidth + (maxX - shape.getWidth()) : extraWidth;
        surround.setWidth(shape.getWidth() + totalWidth);
        float minY;
        if (p3.getYCoord() > (p1.getYCoord() > p2.getYCoord() ? p2.getYCoord() : p1.getYCoord())) {
            if (p1.getYCoord() > p2.getYCoord()) {
                minY = p2.getYCoord();
            } else {
                minY = p1.getYCoord();
            }
        } else {
            minY = p3.getYCoord();
        }
        float maxY;
        if (p3.getYCoord() < (p1.getYCoord() < p2.getYCoord() ? p2.getYCoord() : p1.getYCoord())) {
            if (p1.getYCoord() < p2.getYCoord()) {
                maxY = p2.getYCoord();
            } else {
                maxY = p1.getYCoord();
            }
        } else {
            maxY = p3.getYCoord();
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
            surround.setY(minY + shape.getY());
        }
        float totalHeight = maxY > shape.getHeight() ? extraHeight + (maxY - shape.getHeight()) : extraHeight;
        surround.setHeight(shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Same method as computeEnvelopeBounds with other defaults: the first two points coincide and
     * the fourth sits at -0.08918 of the width and 1.12963 of the height.
     */
    static Rect computeQuadCalloutBounds(ShapeModel shape) {
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
            x3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth();
            y3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight();
            x4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(7)) / 100000.0f * shape.getWidth();
            y4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(6)) / 100000.0f * shape.getHeight();
        } else {
            x1 = shape.getWidth() * -0.08333f;
            y1 = shape.getHeight() * 0.1875f;
            x2 = -0.08333f * shape.getWidth();
            y2 = shape.getHeight() * 0.1875f;
            x3 = shape.getWidth() * -0.16667f;
            y3 = shape.getHeight() * 1.0f;
            x4 = shape.getWidth() * -0.08918f;
            y4 = shape.getHeight() * 1.12963f;
        }
        float minX;
        if (x3 > (x1 > x2 ? x2 : x1)) {
            if (x1 > x2) {
                minX = x2;
            } else {
                minX = x1;
            }
        } else {
            minX = x3;
        }
        if (!(x4 > minX)) {
            minX = x4;
        }
        if (x3 < (x1 < x2 ? x2 : x1)) {
            if (x1 < x2) {
                x1 = x2;
            }
        } else {
            x1 = x3;
        }
        if (x4 < x1) {
            x4 = x1;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
        } else {
            extraWidth = 0.0f;
        }
        if (x4 > shape.getWidth()) {
            extraWidth += x4 - shape.getWidth();
        }
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
            if (y1 > y2) {
                minY = y2;
            } else {
                minY = y1;
            }
        } else {
            minY = y3;
        }
        if (!(y4 > minY)) {
            minY = y4;
        }
        if (y3 < (y1 < y2 ? y2 : y1)) {
            if (y1 < y2) {
                y1 = y2;
            }
        } else {
            y1 = y3;
        }
        if (y4 < y1) {
            y4 = y1;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
        }
        float totalHeight = y4 > shape.getHeight() ? extraHeight + (y4 - shape.getHeight()) : extraHeight;
        Rect surround = new Rect(shape.getX(), shape.getY(), shape.getWidth() + extraWidth, shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * computeQuadCalloutBounds' points with computeSkewBounds' rule of moving the origin to
     * negative minima.
     */
    static Rect computeQuadCalloutBoundsShifted(ShapeModel shape) {
        Rect surround = new Rect(shape.getX(), shape.getY(), 0.0f, 0.0f);
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getAdjustValues() != null) {
            x1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * shape.getWidth();
            y1 = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * shape.getHeight();
            x2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(3)) / 100000.0f * shape.getWidth();
            y2 = NumberConverter.toFloat(shape.getAdjustValues().items.get(2)) / 100000.0f * shape.getHeight();
            x3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(5)) / 100000.0f * shape.getWidth();
            y3 = NumberConverter.toFloat(shape.getAdjustValues().items.get(4)) / 100000.0f * shape.getHeight();
            x4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(7)) / 100000.0f * shape.getWidth();
            y4 = NumberConverter.toFloat(shape.getAdjustValues().items.get(6)) / 100000.0f * shape.getHeight();
        } else {
            x1 = shape.getWidth() * -0.08333f;
            y1 = shape.getHeight() * 0.1875f;
            x2 = -0.08333f * shape.getWidth();
            y2 = shape.getHeight() * 0.1875f;
            x3 = shape.getWidth() * -0.16667f;
            y3 = shape.getHeight() * 1.0f;
            x4 = shape.getWidth() * -0.08918f;
            y4 = shape.getHeight() * 1.12963f;
        }
        float minX;
        if (x3 > (x1 > x2 ? x2 : x1)) {
            if (x1 > x2) {
                minX = x2;
            } else {
                minX = x1;
            }
        } else {
            minX = x3;
        }
        if (!(x4 > minX)) {
            minX = x4;
        }
        if (x3 < (x1 < x2 ? x2 : x1)) {
            if (x1 < x2) {
                x1 = x2;
            }
        } else {
            x1 = x3;
        }
        if (x4 < x1) {
            x4 = x1;
        }
        float extraHeight = 0.0f;
        float extraWidth;
        if (minX < 0.0f) {
            extraWidth = -minX + 0.0f;
            surround.setX(minX + shape.getX());
        } else {
            extraWidth = 0.0f;
        }
        float totalWidth = x4 > shape.getWidth() ? extraWidth + (x4 - shape.getWidth()) : extraWidth;
        surround.setWidth(shape.getWidth() + totalWidth);
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
            if (y1 > y2) {
                minY = y2;
            } else {
                minY = y1;
            }
        } else {
            minY = y3;
        }
        if (!(y4 > minY)) {
            minY = y4;
        }
        if (y3 < (y1 < y2 ? y2 : y1)) {
            if (y1 < y2) {
                y1 = y2;
            }
        } else {
            y1 = y3;
        }
        if (y4 < y1) {
            y4 = y1;
        }
        if (minY < 0.0f) {
            extraHeight = 0.0f + -minY;
            surround.setY(minY + shape.getY());
        }
        float totalHeight = y4 > shape.getHeight() ? extraHeight + (y4 - shape.getHeight()) : extraHeight;
        surround.setHeight(shape.getHeight() + totalHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Box for a shape with one tail tip given as offsets from the centre in hundred-thousandths of
     * the size (default -0.20833 of the width and 0.625 of the height). On an axis where the tip
     * is more than half the size away, the box grows by the excess plus a thirty-sixth of that
     * side, on the side the tip is on.
     */
    static Rect computeWedgeBounds(ShapeModel shape) {
        float width = shape.getWidth();
        float height = shape.getHeight();
        float tipX;
        float tipY;
        if (shape.getAdjustValues() != null) {
            tipX = NumberConverter.toFloat(shape.getAdjustValues().items.get(0)) / 100000.0f * width;
            tipY = NumberConverter.toFloat(shape.getAdjustValues().items.get(1)) / 100000.0f * height;
        } else {
            tipX = -0.20833f * width;
            tipY = height * 0.625f;
        }
        float absX = Math.abs(tipX);
        float halfWidth = width / 2.0f;
        float extraWidth;
        if (absX > halfWidth) {
            // Example: width 72 and tipX -45 give 45 - 36 + 2 = 11 extra width, and since the tip
            // is left of the centre the box starts 11 left of the shape.
            extraWidth = Math.abs(tipX) - halfWidth + width / 36.0f;
        } else {
            extraWidth = 0.0f;
        }
        float absY = Math.abs(tipY);
        float halfHeight = height / 2.0f;
        float extraHeight;
        if (absY > halfHeight) {
            extraHeight = Math.abs(tipY) - halfHeight + height / 36.0f;
        } else {
            extraHeight = 0.0f;
        }
        float left = 0.0f > tipX ? shape.getX() - extraWidth : shape.getX();
        float top = 0.0f > tipY ? shape.getY() - extraHeight : shape.getY();
        Rect surround = new Rect(left, top, shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Combines the preset's outline with its line ends: builders for presets 37, 38 and 39 make
     * paths, and the first path's box, inflated by half the line width, is merged with
     * computeArrowBounds' box through all eight corners. Other presets, or a builder returning no
     * paths, fall back to the shape rectangle.
     */
    static Rect computeSwitchBounds(ShapeModel shape) {
        Rect surround = new Rect(shape.getRect().getX(), shape.getRect().getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
        Path[] path = null;
        switch (shape.getShape()) {
            case 37:
                path = ShapePainter.buildShape(shape, surround);
                break;
            case 38:
                path = SolvedPathShape.solveSegments(shape, surround);
                break;
            case 39:
                path = CalloutDrawer.buildPath(shape, surround);
                break;
        }
        if (path != null && path.length > 0) {
            surround = Bounds.fromPath(path[0]);
        } else {
            surround = new Rect(shape.getRect().getX(), shape.getRect().getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
        }
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        Rect larrow_rect = computeArrowBounds(shape);
        // boundsOfPoints both merges the two boxes and rounds the size up.
        FloatPoint[] points = {new FloatPoint(surround.getMinX(), surround.getMinY()), new FloatPoint(surround.getMaxX(), surround.getMinY()), new FloatPoint(surround.getMinX(), surround.getMaxY()), new FloatPoint(surround.getMaxX(), surround.getMaxY()), new FloatPoint(larrow_rect.getMinX(), larrow_rect.getMinY()), new FloatPoint(larrow_rect.getMaxX(), larrow_rect.getMinY()), new FloatPoint(larrow_rect.getMinX(), larrow_rect.getMaxY()), new FloatPoint(larrow_rect.getMaxX(), larrow_rect.getMaxY())};
        return boundsOfPoints(points);
    }

    /**
     * Same merge as computeSwitchBounds, always with GroupShapeDrawer's outline, whose first path
     * must exist.
     */
    static Rect computeCompositeBounds(ShapeModel shape) {
        float x = shape.getX();
        float y = shape.getY();
        float width = shape.getRect().getWidth();
        float height = shape.getRect().getHeight();
        Path[] shapePaths = GroupShapeDrawer.buildPath(shape, new Rect(x, y, width, height));
        int pathCount = shapePaths.length;
        Rect surround = Bounds.fromPath(shapePaths[0]);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        Rect larrow_rect = computeArrowBounds(shape);
        FloatPoint[] points = {new FloatPoint(surround.getMinX(), surround.getMinY()), new FloatPoint(surround.getMaxX(), surround.getMinY()), new FloatPoint(surround.getMinX(), surround.getMaxY()), new FloatPoint(surround.getMaxX(), surround.getMaxY()), new FloatPoint(larrow_rect.getMinX(), larrow_rect.getMinY()), new FloatPoint(larrow_rect.getMaxX(), larrow_rect.getMinY()), new FloatPoint(larrow_rect.getMinX(), larrow_rect.getMaxY()), new FloatPoint(larrow_rect.getMaxX(), larrow_rect.getMaxY())};
        return boundsOfPoints(points);
    }

    /**
     * For presets 13 and 66 to 68, builds the outline path, rotates its points about the shape
     * centre and boxes them; any other preset keeps the unrotated rectangle. Both cases are
     * inflated by half the line width.
     */
    static Rect computeConnectorBounds(ShapeModel shape) throws Exception {
        Rect surround = new Rect(shape.getRect().getX(), shape.getRect().getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
        Path path = null;
        switch (shape.getShape()) {
            case 13:
                path = BorderedShape.buildBodyPath(shape, surround, false);
                break;
            case 66:
                path = PresetShapeDrawer.createShapePath(shape, surround, false);
                break;
            case 67:
                path = WrapShapeLayout.buildWrapPath(shape, surround, false);
                break;
            case 68:
                path = RoundedRectDrawer.buildPath(shape, surround, false);
                break;
        }
        if (path != null) {
            FloatPoint[] points = path.getPoints();
            // The outline points are rotated before boxing, so the box fits the rotated outline.
            buildRotationTransform(shape).transform(points);
            surround = LabelUtil.fromPoints(points);
        }
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return surround;
    }

    /**
     * Boxes ConnectorDrawer's first path, inflates it by half the line width, and merges it with
     * computeArrowBoundsInRect measured against that inflated box, so the line ends follow the
     * outline's extent.
     */
    static Rect computeCalloutBounds(ShapeModel shape) {
        float x = shape.getX();
        float y = shape.getY();
        float width = shape.getRect().getWidth();
        float height = shape.getRect().getHeight();
        Rect surround = Bounds.fromPath(ConnectorDrawer.buildPath(shape, new Rect(x, y, width, height))[0]);
        surround.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        Rect larrow_rect = computeArrowBoundsInRect(shape, surround);
        FloatPoint[] points = {new FloatPoint(surround.getMinX(), surround.getMinY()), new FloatPoint(surround.getMaxX(), surround.getMinY()), new FloatPoint(surround.getMinX(), surround.getMaxY()), new FloatPoint(surround.getMaxX(), surround.getMaxY()), new FloatPoint(larrow_rect.getMinX(), larrow_rect.getMinY()), new FloatPoint(larrow_rect.getMaxX(), larrow_rect.getMinY()), new FloatPoint(larrow_rect.getMinX(), larrow_rect.getMaxY()), new FloatPoint(larrow_rect.getMaxX(), larrow_rect.getMaxY())};
        return boundsOfPoints(points);
    }

    /**
     * Extent of the shape after rotating by its angle: w times the absolute cosine plus h times
     * the absolute sine across, and w times the absolute sine plus h times the absolute cosine
     * down. Example: 100 by 20 at 30 degrees gives about 96.6 by 67.3. The origin stays at the
     * shape's x and y apart from the decoration shift, and the box is inflated by the full line
     * width.
     */
    static Rect computeShadowBounds(ShapeModel shape) {
        new Rect();
        double angle1 = AngleMath.toRadians(shape.getAngle());
        double angle3 = AngleMath.toRadians(90 - shape.getAngle());
        float w1 = (float) (shape.getWidth() * Math.sin(angle1));
        float w2 = (float) (shape.getWidth() * Math.cos(angle1));
        float w3 = (float) (shape.getHeight() * Math.cos(angle3));
        float w4 = (float) (shape.getHeight() * Math.sin(angle3));
        float x_temp = Math.abs(w2) + Math.abs(w3);
        float y_temp = Math.abs(w1) + Math.abs(w4);
        float minX = shape.getX();
        float minY = shape.getY();
        // With an end decoration the origin moves by 4 times the cosine of the angle, along y for
        // a vertical layout and along x otherwise; at angle 0 that is a full 4.
        if (shape.getSizing().getEndType() != 0) {
            boolean vertical = shape.isVerticalLayout();
            float shift = (float) (Math.cos(angle1) * 4.0);
            if (vertical) {
                minY += shift;
            } else {
                minX += shift;
            }
        }
        Rect surround = new Rect(minX, minY, x_temp, y_temp);
        surround.inflate(shape.getSizing().getWidth(), shape.getSizing().getWidth());
        // Either decoration adds 4 to the smaller side, and to the height when the sides are
        // equal: 100 by 20 becomes 100 by 24.
        if (shape.getSizing().getStartType() != 0 || shape.getSizing().getEndType() != 0) {
            if (surround.getWidth() < surround.getHeight()) {
                surround.setWidth(surround.getWidth() + 4.0f);
            } else {
                surround.setHeight(surround.getHeight() + 4.0f);
            }
        }
        return surround;
    }

    /**
     * The same rotated extent without the decoration shift, the extra 4 or inflation; the box
     * keeps the shape's x and y.
     */
    static Rect computeRotatedBounds(ShapeModel shape) {
        new Rect();
        double angle1 = AngleMath.toRadians(shape.getAngle());
        double angle3 = AngleMath.toRadians(90 - shape.getAngle());
        float w1 = (float) (shape.getWidth() * Math.sin(angle1));
        float w2 = (float) (shape.getWidth() * Math.cos(angle1));
        float w3 = (float) (shape.getHeight() * Math.cos(angle3));
        float w4 = (float) (shape.getHeight() * Math.sin(angle3));
        float x_temp = Math.abs(w2) + Math.abs(w3);
        float y_temp = Math.abs(w1) + Math.abs(w4);
        return new Rect(shape.getX(), shape.getY(), x_temp, y_temp);
    }

    /**
     * Builds a text rectangle from the shape's grid position: the width and height are the shape
     * size plus a span from spanX or spanY plus 5. The spans are also written back onto the shape
     * as offsets. With expandMode the origin is moved back by the shape's shifts on the axes that
     * lie within the grid.
     */
    static Rect computeTextBounds(ShapeModel shape, boolean expandMode) {
        int col = shape.getColumn();
        int row = shape.getRow();
        int col_max = shape.getColumnCount();
        int row_max = shape.getRowCount();
        int next_col = col + 1;
        int gap_x = shape.getGapX();
        float back_x_start;
        float maxX;
        // When the next column is within the count, the span runs from it to the last column and
        // is added to the width; otherwise the span runs back from the last column, and the larger
        // of it and the width is used.
        if (next_col <= col_max) {
            back_x_start = shape.spanX(next_col, 0, col_max, gap_x);
            maxX = shape.getRect().getWidth() + back_x_start + 5.0f;
        } else {
            back_x_start = shape.spanX(col_max, gap_x, next_col, 0);
            maxX = back_x_start + 5.0f;
            if (shape.getRect().getWidth() > back_x_start) {
                maxX = shape.getRect().getWidth() + 5.0f;
            }
        }
        int gap_y = shape.getGapY();
        float back_y_start;
        float maxY;
        // Rows test the shape's own row rather than row + 1.
        if (row <= row_max) {
            back_y_start = shape.spanY(row, 0, row_max, gap_y);
            maxY = shape.getRect().getHeight() + back_y_start + 5.0f;
        } else {
            back_y_start = shape.spanY(row_max, gap_y, row, 0);
            maxY = back_y_start + 5.0f;
            if (shape.getRect().getHeight() > back_y_start) {
                maxY = shape.getRect().getHeight() + 5.0f;
            }
        }
        // These writes change the shape even though the method only returns a rectangle.
        shape.setOffsetX(back_x_start);
        shape.setOffsetY(back_y_start);
        Rect textRect = new Rect(shape.getRect().getX(), shape.getRect().getY(), maxX, maxY);
        // x shifts when the next column is within the count and y when the row is within the
        // count: both inside gives (-shiftX, -shiftY), only the row inside gives (0, -shiftY), and
        // neither gives (0, 0).
        if (expandMode) {
            int row2 = shape.getRow();
            int row_max2 = shape.getRowCount();
            float base_x_start = 0.0f;
            float base_y_start;
            if (row2 <= row_max2 || shape.getColumn() + 1 > shape.getColumnCount()) {
                if (shape.getColumn() + 1 <= shape.getColumnCount() || shape.getRow() > shape.getRowCount()) {
                    if (shape.getColumn() + 1 > shape.getColumnCount() && shape.getRow() > shape.getRowCount()) {
                        base_y_start = 0.0f;
                    } else {
                        base_x_start = -shape.getShiftX();
                        base_y_start = -shape.getShiftY();
                    }
                } else {
                    base_y_start = -shape.getShiftY();
                }
            } else {
                base_x_start = -shape.getShiftX();
                base_y_start = 0.0f;
            }
            textRect.setX(textRect.getX() + base_x_start);
            textRect.setY(textRect.getY() + base_y_start);
        }
        return textRect;
    }

    /**
     * Measures rich text through TextLayout and returns the laid-out size. The format carries
     * indent, alignment codes, orientation, wrapping for halign 3 and shrinking for halign 6.
     * Orientation gives a base angle (0 to -90, 1 to 90, else 0); the bounds are rotated by minus
     * that angle and laid out at the shape angle minus it.
     */
    private static SizeF layoutRotatedText(RenderContext g, ShapeModel shape, Rect bounds) throws Exception {
        TextElementFormat tp = new TextElementFormat();
        tp.setIndent(shape.getIndent());
        tp.setWidth(toAlignmentCode(shape.getHAlign()));
        tp.setAlign(shape.getOrientation());
        tp.setHeight(toAlignmentCode(shape.getVAlign()));
        tp.setWrapped(shape.getHAlign() == 3);
        tp.setShrink(shape.getHAlign() == 6);
        boolean replaced = false;
        // A shape with no elements but halign 3 or 6 gets a temporary run made from its plain
        // text, style and colour; replaced records that the list must be emptied again afterwards.
        if (shape.getTextElements().size() == 0 && (shape.getHAlign() == 3 || shape.getHAlign() == 6)) {
            ShapeTextRun me = new ShapeTextRun(shape.text(), shape.getPlotStyle(), shape.getColor(), shape.getFormat(), 2, shape.getHAlign());
            me.sheetData = shape.labelFormat;
            shape.getTextElements().clear();
            BlobBuffer.add(shape.getTextElements(), me);
            replaced = true;
        }
        int angle;
        int orientation = shape.getOrientation();
        if (orientation != 0) {
            if (orientation != 1) {
                angle = 0;
            } else {
                angle = 90;
            }
        } else {
            angle = -90;
        }
        // The layout box is the bounds rotated by minus the base angle.
        Rect rect = LabelUtil.rotateRect(bounds, -angle);
        TextLayout formatText = new TextLayout(rect, tp, shape.getTextElements(), shape.getPlotStyle(), shape.getLayoutMode());
        formatText.setPadding(shape.context.getTextDirection());
        formatText.setSpacing(shape.context.getTextAlign());
        formatText.setAlignment(shape.fixedWidth);
        // The layout angle is the shape angle minus the base angle: orientation 1 on an unrotated
        // shape lays out at -90.
        Rect r = formatText.layout(g, -(angle - shape.getAngle()), shape.hasText());
        if (replaced) {
            shape.getTextElements().clear();
        }
        return r.getSize();
    }

    /**
     * Draws rich text with the same setup as layoutRotatedText. If the layout reports that the
     * text must shrink, every element's font is first replaced by one whose size is divided by the
     * zoom-based scale, then the layout draws at the same angle with the context's render mode.
     * The temporary run, when one was added, is removed afterwards.
     */
    private static void drawTextElements(RenderContext g, ShapeModel shape, Rect bounds) throws Exception {
        TextElementFormat tp = new TextElementFormat();
        tp.setIndent(shape.getIndent());
        tp.setWidth(toAlignmentCode(shape.getHAlign()));
        tp.setAlign(shape.getOrientation());
        tp.setHeight(toAlignmentCode(shape.getVAlign()));
        int hAlign = shape.getHAlign();
        tp.setWrapped(hAlign == 3);
        tp.setShrink(shape.getHAlign() == 6);
        boolean replaced = false;
        if (shape.getTextElements().size() == 0 && (shape.getHAlign() == 3 || shape.getHAlign() == 6)) {
            ShapeTextRun me = new ShapeTextRun(shape.text(), shape.getPlotStyle(), shape.getColor(), shape.getFormat(), 2, shape.getHAlign());
            me.sheetData = shape.labelFormat;
            shape.getTextElements().clear();
            BlobBuffer.add(shape.getTextElements(), me);
            replaced = true;
        }
        int angle;
        int orientation = shape.getOrientation();
        if (orientation != 0) {
            if (orientation != 1) {
                angle = 0;
            } else {
                angle = 90;
            }
        } else {
            angle = -90;
        }
        Rect rect = LabelUtil.rotateRect(bounds, -angle);
        TextLayout formatText = new TextLayout(rect, tp, shape.getTextElements(), shape.getPlotStyle(), shape.getLayoutMode());
        formatText.setPadding(shape.context.getTextDirection());
        formatText.setSpacing(shape.context.getTextAlign());
        formatText.setAlignment(shape.fixedWidth);
        if (formatText.needsShrink(g, shape.hasText())) {
            // Scale the element fonts down before drawing.
            float scale = ZoomUtil.getScale(shape.context.getZoom(), shape.getFontScale());
            for (int i = 0; i < shape.getTextElements().size(); i++) {
                ShapeTextRun element = (ShapeTextRun) shape.getTextElements().get(i);
                // The new fonts stay on the shape's elements after drawing: a size of 12 with a
                // scale of 1.5 becomes 8.
                float size = element.getFont().getSize() / scale;
                element.setFont(new PlotStyle(element.getFont().getName(), size, element.getFont().getStyle(), element.getFont().getUnit()));
            }
        }
        formatText.draw(g, -(angle - shape.getAngle()), shape.hasText(), shape.context.getRenderMode());
        if (replaced) {
            shape.getTextElements().clear();
        }
    }

    /**
     * Draws one plain string in bounds at angle degrees. Paint flags are set from the text body
     * and fixed-width setting, and stacked text longer than one character uses alignment code 0
     * both ways. Angle 0 draws straight into bounds, or through a temporary text element for
     * shapes with text over 20 characters. Other angles translate to the box centre, rotate by
     * minus the angle and paint into a box centred on that origin.
     */
    private static void drawRotatedText(RenderContext g, ShapeModel shape, Rect bounds, String text, int angle, PlotStyle font, ArgbColor color, int halign, int valign) throws Exception {
        PaintState options = new PaintState(PaintState.defaultFlags());
        // Text align and direction both equal to 2 clear flags 0x2000 and 4; a shape that is not
        // fixed width adds 0x1000; stacked shapes always lose 0x2000.
        if (shape.context.getTextAlign() == 2 && shape.context.getTextDirection() == 2) {
            options.setFlags(options.getFlags() & ~0x2000 & ~4);
        }
        if (!shape.fixedWidth) {
            options.setFlags(options.getFlags() | 0x1000);
        }
        boolean stacked = shape.isStacked();
        boolean scaled = true;
        // Stacked text longer than one character ignores halign and valign; a single stacked
        // character still uses them.
        if (stacked && shape.text().length() > 1) {
            options.setHAlign(0);
            options.setVAlign(0);
        } else {
            options.setHAlign(toAlignmentCode(halign));
            options.setVAlign(toAlignmentCode(valign));
        }
        if (shape.isStacked()) {
            options.setFlags(options.getFlags() & ~0x2000);
        }
        Rect textBounds = Rect.empty();
        int anchorType = shape.context.getTextBody().getLayout().getAnchor();
        // Only these four text-body anchor types (the ones DrawnShape.drawLabel leaves
        // unfitted) scale the canvas so that the measured shape text fills the bounds. Example:
        // bounds of 100 by 20 and a measured size of 80 by 16 give a scale of 1.25 both ways.
        if (anchorType != 170 && anchorType != 171 && anchorType != 169 && anchorType != 168) {
            scaled = false;
        }
        float scaleX = 1.0f;
        float scaleY;
        // textBounds keeps the bounds' origin but the measured size, so after the canvas scale it
        // covers the bounds; unscaled rotated cases use the bounds themselves.
        if (scaled) {
            SizeF measured = g.loadFont(shape.text(), font);
            textBounds = new Rect(bounds.getX(), bounds.getY(), measured.getWidth(), measured.getHeight());
            scaleX = bounds.getWidth() / measured.getWidth();
            scaleY = bounds.getHeight() / measured.getHeight();
        } else {
            scaleY = 1.0f;
        }
        // The absolute angle picks the box shape, so -90 and 90 share the swapped box, while the
        // rotation uses the signed angle.
        int abs = Math.abs(angle);
        if (abs != 0) {
            ShapeModel format;
            ColorFill paint;
            Rect textRect;
            if (abs != 90) {
                if (abs != 180) {
                    g.getCanvasInfo();
                    if (scaled) {
                        g.scale(scaleX, scaleY);
                    } else {
                        textBounds = bounds;
                    }
                    // Other angles measure the text wrapped to the box's diagonal and centre the
                    // measured size on the rotated origin: a 30 by 40 box gives a wrap width of
                    // 50.
                    double diagonal = Math.sqrt(Math.pow(textBounds.getWidth(), 2.0) + Math.pow(textBounds.getHeight(), 2.0));
                    // This replaces all earlier flags with 0x1000 alone, for both measuring and
                    // painting.
                    options.setFlags(4096);
                    SizeF measured = g.measureTextWrapped(text, font, (int) diagonal, options);
                    g.translate(textBounds.getMinX() + textBounds.getWidth() / 2.0f, textBounds.getMinY() + textBounds.getHeight() / 2.0f);
                    g.rotate(-angle);
                    textRect = new Rect(-measured.getWidth() / 2.0f, -measured.getHeight() / 2.0f, measured.getWidth(), measured.getHeight());
                    format = shape.labelFormat;
                    paint = new ColorFill(color);
                } else {
                    g.getCanvasInfo();
                    if (scaled) {
                        g.scale(scaleX, scaleY);
                    } else {
                        textBounds = bounds;
                    }
                    g.translate(textBounds.getMinX() + textBounds.getWidth() / 2.0f, textBounds.getMinY() + textBounds.getHeight() / 2.0f);
                    g.rotate(-angle);
                    textRect = new Rect(-textBounds.getWidth() / 2.0f, -textBounds.getHeight() / 2.0f, textBounds.getWidth(), textBounds.getHeight());
                    format = shape.labelFormat;
                    paint = new ColorFill(color);
                }
            } else {
                g.getCanvasInfo();
                if (scaled) {
                    g.scale(scaleX, scaleY);
                } else {
                    textBounds = bounds;
                }
                g.translate(textBounds.getMinX() + textBounds.getWidth() / 2.0f, textBounds.getMinY() + textBounds.getHeight() / 2.0f);
                g.rotate(-angle);
                // At plus or minus 90 the box's width and height are swapped, so after rotation
                // the painted box lines up with the original bounds.
                textRect = new Rect(-textBounds.getHeight() / 2.0f, -textBounds.getWidth() / 2.0f, textBounds.getHeight(), textBounds.getWidth());
                format = shape.labelFormat;
                paint = new ColorFill(color);
            }
            // Every rotated case paints with the shape's label format into the centred box and
            // then clears the clip.
            paintText(g, format, text, font, paint, textRect, options);
            g.setClip(null);
        } else if (shape.hasText() && text.length() > 20) {
            ShapeTextRun element = new ShapeTextRun(text, font, color, shape.getFormat(), 2, shape.getHAlign());
            element.sheetData = shape.labelFormat;
            shape.getTextElements().clear();
            BlobBuffer.add(shape.getTextElements(), element);
            drawTextElements(g, shape, bounds);
            shape.getTextElements().clear();
        } else {
            paintText(g, shape.labelFormat, text, font, new ColorFill(color), bounds, options);
        }
    }

    /**
     * Column measure matching drawWrappedText: each character takes one H cell rounded up, columns
     * fill down to rect's height and each overflow adds a column width. Words after whitespace
     * start a new column when they would not fit in a non-empty one; a newline in a whitespace run
     * ends the column. Sizes are rounded half up; after any character overflow the height is the
     * column height at the last overflow, otherwise the tallest column.
     */
    private static Table measureWrappedText(RenderContext g, String text, PlotStyle font, SizeF rect) {
        SizeF tp = g.loadFont("H", font);
        tp.setWidth(ceilToInt(tp.getWidth()));
        tp.setHeight(ceilToInt(tp.getHeight()));
        // Null or empty text gives 0 by 0.
        if (text == null || text.length() == 0) {
            return new Table(0, 0);
        }
        float measure_width = tp.getWidth();
        float measure_height = tp.getHeight();
        float tmp_measure_height = 0.0f;
        boolean hasOverflow = false;
        float overflowTail = 0.0f;
        String lastWord = "";
        RegexMatch matcher = new RegexPattern("(\\s){1,}").match(text);
        // Text without whitespace is one word; char_index-- retries the overflowing character at
        // the top of the new column. Example: cell 12 high, rect 30 high, five characters: columns
        // of 2, 2 and 1, so the width is 3 cells and the height, the tail at the last overflow, is
        // 24.
        if (matcher.count() <= 0) {
            for (int char_index = 0; char_index < text.length(); char_index++) {
                g.loadFont(text.substring(char_index, char_index + 1), font);
                if (tp.getHeight() + tmp_measure_height > rect.getHeight() && tmp_measure_height != 0.0f) {
                    measure_width += tp.getWidth();
                    char_index--;
                    overflowTail = tmp_measure_height;
                    tmp_measure_height = 0.0f;
                    hasOverflow = true;
                } else {
                    tmp_measure_height += tp.getHeight();
                }
            }
            if (tmp_measure_height > measure_height) {
                measure_height = tmp_measure_height;
            }
            float finalHeight = hasOverflow ? overflowTail : measure_height;
            return new Table((int) (measure_width + 0.5f), (int) (finalHeight + 0.5f));
        }
        for (int i = 0; i < matcher.count(); i++) {
            if (i == 0) {
                if (matcher.group(i).start() != 0) {
                    lastWord = text.substring(0, matcher.group(i).start() + 0);
                }
            } else {
                lastWord = text.substring(matcher.group(i - 1).start() + matcher.group(i - 1).text().length(), matcher.group(i - 1).start() + matcher.group(i - 1).text().length() + (matcher.group(i).start() - (matcher.group(i - 1).start() + matcher.group(i - 1).text().length())));
            }
            // Before a word is placed, a non-empty column that cannot hold it whole is closed, so
            // the word starts a fresh column; a word taller than a whole column is still split
            // below.
            if (tmp_measure_height != 0.0f && tp.getHeight() * lastWord.length() + tmp_measure_height > rect.getHeight()) {
                measure_width += tp.getWidth();
                tmp_measure_height = 0.0f;
            }
            for (int char_index2 = 0; char_index2 < lastWord.length(); char_index2++) {
                g.loadFont(lastWord.substring(char_index2, char_index2 + 1), font);
                if (tp.getHeight() + tmp_measure_height > rect.getHeight() && tmp_measure_height != 0.0f) {
                    measure_width += tp.getWidth();
                    char_index2--;
                    overflowTail = tmp_measure_height;
                    tmp_measure_height = 0.0f;
                    hasOverflow = true;
                } else {
                    tmp_measure_height += tp.getHeight();
                }
            }
            if (tmp_measure_height > measure_height) {
                measure_height = tmp_measure_height;
            }
            // Each whitespace character takes one cell. A newline ends the column and the
            // characters after it start a new one. The labelled blocks decide whether the closing
            // width step and column reset below run: they do only when a whitespace character
            // overflows, and that character is not retried.
            String tmp_char = matcher.group(i).text();
            int line_return_index = tmp_char.indexOf("\n");
            separator:
            {
                if (line_return_index >= 0) {
                    for (int j = 0; j < line_return_index; j++) {
                        if (tp.getHeight() + tmp_measure_height > rect.getHeight() && tmp_measure_height != 0.0f) {
                            measure_width += tp.getWidth();
                            break;
                        }
                        tmp_measure_height += tp.getHeight();
                    }
                    measure_width += tp.getWidth();
                    line_return_index++;
                    tmp_measure_height = 0.0f;
                    overflow:
                    {
                        for (; line_return_index < matcher.group(i).text().length(); line_return_index++) {
                            if (tp.getHeight() + tmp_measure_height > rect.getHeight() && tmp_measure_height != 0.0f) {
                                break overflow;
                            }
                            tmp_measure_height += tp.getHeight();
                        }
                        break separator;
                    }
                } else {
                    int j = 0;
                    while (true) {
                        if (j >= matcher.group(i).text().length()) {
                            break separator;
                        }
                        if (tp.getHeight() + tmp_measure_height > rect.getHeight() && tmp_measure_height != 0.0f) {
                            break;
                        }
                        tmp_measure_height += tp.getHeight();
                        j++;
                    }
                }
                measure_width += tp.getWidth();
                tmp_measure_height = 0.0f;
            }
            // After the last whitespace run the trailing word is measured with the same fit rules.
            if (i == matcher.count() - 1) {
                lastWord = text.substring(matcher.group(i).start() + matcher.group(i).text().length(), matcher.group(i).start() + matcher.group(i).text().length() + (text.length() - (matcher.group(i).start() + matcher.group(i).text().length())));
                if (tmp_measure_height != 0.0f && tp.getHeight() * lastWord.length() + tmp_measure_height > rect.getHeight()) {
                    measure_width += tp.getWidth();
                    tmp_measure_height = 0.0f;
                }
                for (int char_index3 = 0; char_index3 < lastWord.length(); char_index3++) {
                    g.loadFont(lastWord.substring(char_index3, char_index3 + 1), font);
                    if (tp.getHeight() + tmp_measure_height > rect.getHeight() && tmp_measure_height != 0.0f) {
                        measure_width += tp.getWidth();
                        char_index3--;
                        overflowTail = tmp_measure_height;
                        tmp_measure_height = 0.0f;
                        hasOverflow = true;
                    } else {
                        tmp_measure_height += tp.getHeight();
                    }
                }
                if (tmp_measure_height > measure_height) {
                    measure_height = tmp_measure_height;
                }
            }
        }
        // Adding 0.5 before truncating rounds half up for these non-negative sizes.
        float measure_height2 = hasOverflow ? overflowTail : measure_height;
        return new Table((int) (measure_width + 0.5f), (int) (measure_height2 + 0.5f));
    }

    /**
     * mode is the angle in degrees, and only 90 or -90 swaps the label box before measuring. The result
     * is the box around the measured text rotated by mode: w*|cos| + h*|sin| by w*|sin| + h*|cos|,
     * rounded half up. Example: 100 by 20 at 30 degrees gives 97 by 67.
     */
    private static Table measureRotatedText(RenderContext g, ShapeModel shape, SizeF labelSize, String text, int mode, PlotStyle f, ArgbColor color, int halign, int valign) {
        SizeF sf;
        if (Math.abs(mode) == 90) {
            sf = new SizeF(labelSize.getHeight(), labelSize.getWidth());
        } else {
            sf = labelSize;
        }
        PaintState po = new PaintState();
        po.setHAlign(toAlignmentCode(halign));
        po.setVAlign(toAlignmentCode(valign));
        SizeF rect = g.drawStyledLabel(text, f, sf, po);
        int w = ArrayUtil.toIntCeil(rect.getWidth());
        int h = ArrayUtil.toIntCeil(rect.getHeight());
        SizeF sf2 = new SizeF(w, h);
        double angle = (mode * 3.141592653589793d) / 180.0d;
        int w_r = (int) ((sf2.getWidth() * Math.abs(Math.cos(angle))) + (sf2.getHeight() * Math.abs(Math.sin(angle))) + 0.5d);
        int h_r = (int) ((sf2.getWidth() * Math.abs(Math.sin(angle))) + (sf2.getHeight() * Math.abs(Math.cos(angle))) + 0.5d);
        return new Table(w_r, h_r);
    }

    /**
     * Maps alignment values to the three codes the layout and paint options take: 1 stays 1, 0 and
     * 8 become 2, and 7, 9 and every other value become 0.
     */
    public static int toAlignmentCode(int align) {
        if (align == 1) {
            return 1;
        }
        if (align != 7 && align != 9) {
            if (align != 0 && align != 8) {
                return 0;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Returns the width and length of one end's decoration: from lookupLineEndSizes for a
     * decorated line up to 1 wide, otherwise multiples of the line width (length codes 0, 1, 2
     * give 3, 4, 6; width codes give 2.5, 4, 6; others 0), with type 5 adding twice the width to
     * both. Example: width 2, type 5, width code 1, length code 0 gives width 12 and length 10.
     */
    static SizeF computeLineEndSizes(ShapeLineFormat border, boolean isStart) {
        int lineEndType;
        int lineEndWidth;
        int lineEndLength;
        if (isStart) {
            lineEndType = border.getStartType();
            lineEndWidth = border.getStartWidth();
            lineEndLength = border.getStartLength();
        } else {
            lineEndType = border.getEndType();
            lineEndWidth = border.getEndWidth();
            lineEndLength = border.getEndLength();
        }
        float width = border.getWidth();
        float sizeWidth = 0.0f;
        float sizeLength;
        if (lineEndType != 0 && width <= 1.0f) {
            float[] unit = {0.0f};
            float[] unit2 = {0.0f};
            lookupLineEndSizes(lineEndType, lineEndWidth, lineEndLength, border, unit, unit2);
            sizeWidth = unit[0];
            sizeLength = unit2[0];
        } else {
            switch (lineEndLength) {
                case 0:
                    sizeLength = 3.0f * width;
                    break;
                case 1:
                    sizeLength = width * 4.0f;
                    break;
                case 2:
                    sizeLength = width * 6.0f;
                    break;
                default:
                    sizeLength = 0.0f;
                    break;
            }
            switch (lineEndWidth) {
                case 0:
                    sizeWidth = width * 2.5f;
                    break;
                case 1:
                    sizeWidth = width * 4.0f;
                    break;
                case 2:
                    sizeWidth = width * 6.0f;
                    break;
            }
            if (lineEndType == 5) {
                float extra = width * 2.0f;
                sizeWidth += extra;
                sizeLength = extra + sizeLength;
            }
        }
        return new SizeF(sizeWidth, sizeLength);
    }

    /**
     * Fixed decoration sizes written into the first element of the two output arrays: unit_l from
     * the width code and unit_w from the length code, with types 1 to 4 sharing one column of each
     * table and every other type using the other. Callers read unit_l as the width and unit_w as
     * the length. Example for a thin line: type 5, width code 1, length code 0 gives 9 and 6.
     */
    private static void lookupLineEndSizes(int type, int width, int length, ShapeLineFormat border, float[] unit_l, float[] unit_w) {
        if (border.getWidth() <= 1.0f) {
            if (width == 0) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_l[0] = 4.5f;
                } else {
                    unit_l[0] = 6.5f;
                }
            } else if (width == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_l[0] = 7.0f;
                } else {
                    unit_l[0] = 9.0f;
                }
            } else if (type == 1 || type == 2 || type == 3 || type == 4) {
                unit_l[0] = 12.5f;
            } else {
                unit_l[0] = 13.5f;
            }
            if (length == 0) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_w[0] = 4.5f;
                } else {
                    unit_w[0] = 6.0f;
                }
            } else if (length == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_w[0] = 7.0f;
                } else {
                    unit_w[0] = 8.5f;
                }
            } else {
                unit_w[0] = 12.5f;
            }
        } else {
            if (width == 0) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_l[0] = 4.0f;
                } else {
                    unit_l[0] = 10.0f;
                }
            } else if (width == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_l[0] = 8.0f;
                } else {
                    unit_l[0] = 14.0f;
                }
            } else if (type != 1 && type != 2 && type != 3 && type != 4) {
                unit_l[0] = 20.0f;
            } else {
                unit_l[0] = 16.0f;
            }
            if (length == 0) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_w[0] = 4.0f;
                } else {
                    unit_w[0] = 10.0f;
                }
            } else if (length == 1) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    unit_w[0] = 8.0f;
                } else {
                    unit_w[0] = 14.0f;
                }
            } else if (type != 1 && type != 2 && type != 3 && type != 4) {
                unit_w[0] = 20.0f;
            } else {
                unit_w[0] = 16.0f;
            }
        }
    }

    /**
     * Rotation by the shape's angle about the centre of its x, y, width and height, built as
     * translate to the centre, rotate, translate back, so the centre stays fixed. When the shape
     * rectangle has zero width or height, the centre of getBounds is used instead.
     */
    static AffineMatrix buildRotationTransform(ShapeModel rotate_shape) throws Exception {
        AffineMatrix af = new AffineMatrix();
        Rect bound = new Rect(rotate_shape.getX(), rotate_shape.getY(), rotate_shape.getWidth(), rotate_shape.getHeight());
        if (rotate_shape.getRect().getHeight() == 0.0f || rotate_shape.getRect().getWidth() == 0.0f) {
            bound = new Rect(rotate_shape.getBounds().getX(), rotate_shape.getBounds().getY(), rotate_shape.getBounds().getWidth(), rotate_shape.getBounds().getHeight());
        }
        FloatPoint point = new FloatPoint(bound.getX() + (bound.getWidth() / 2.0f), bound.getY() + (bound.getHeight() / 2.0f));
        af.translate(ArrayUtil.toCoord(point.getXCoord()), ArrayUtil.toCoord(point.getYCoord()));
        af.rotate(rotate_shape.getAngle());
        af.translate(-ArrayUtil.toCoord(point.getXCoord()), -ArrayUtil.toCoord(point.getYCoord()));
        return af;
    }

    /*
     * The bounds ShapeModel asks for by preset, each the builder above whose construction and
     * default adjustments match that preset: block arrows (13, 66-68) build their outline by type;
     * cloud callouts use the wedge tip (defaults -20833, 62500); callout1 and callout90 the
     * two-point callout list (defaults 18750, -8333, 112500, -38333); accent callouts with two
     * points add the accent bar, those with three points take the flipped, rotated three-point box;
     * bent and curved connectors take their outline plus the line ends.
     */
    static Rect getBlockArrowBounds(ShapeModel shape) throws Exception {
        return computeConnectorBounds(shape);
    }

    static Rect getCloudCalloutBounds(ShapeModel shape) {
        return computeWedgeBounds(shape);
    }

    /**
     * Returns the whole [box, minX, minY] list, unlike getAccentCallout2Bounds, which unwraps the
     * box.
     */
    static ArrayList getCallout1Bounds(ShapeModel shape) {
        return computeInsetBounds(shape);
    }

    static ArrayList getCallout90Bounds(ShapeModel shape) {
        return computeInsetBounds(shape);
    }

    static Rect getAccentCallout1Bounds(ShapeModel shape) {
        return computeSkewBoundsFlipped(shape);
    }

    static Rect getAccentCallout1OuterBounds(ShapeModel shape) {
        return computeSkewBoundsFlipped(shape);
    }

    static Rect getAccentCallout90Bounds(ShapeModel shape) {
        return computeSkewBoundsFlipped(shape);
    }

    static Rect getAccentCallout2Bounds(ShapeModel shape) {
        // computeOffsetBounds returns a one-element list whose element 0 is the box.
        return (Rect) computeOffsetBounds(shape).get(0);
    }

    static Rect getAccentCallout2OuterBounds(ShapeModel shape) {
        return (Rect) computeOffsetBounds(shape).get(0);
    }

    static Rect getBentConnectorBounds(ShapeModel shape) {
        return computeCompositeBounds(shape);
    }

    static Rect getBentConnector4Bounds(ShapeModel shape) {
        return computeCalloutBounds(shape);
    }

    static Rect getCurvedConnectorBounds(ShapeModel shape) {
        return computeSwitchBounds(shape);
    }

    /**
     * The rotated extent with the line-end allowance and full-width inflation from
     * computeShadowBounds.
     */
    static Rect getTextFrameBounds(ShapeModel shape) {
        return computeShadowBounds(shape);
    }

    static SizeF getLineEndSize(ShapeLineFormat border, boolean isStart) {
        return computeLineEndSizes(border, isStart);
    }

    /**
     * The shape's text in its box: drawShapeText under the name the preset renderers call it by.
     */
    static void drawTextBox(RenderContext g, ShapeModel shape, Rect bounds, String text, int mode, PlotStyle font, ArgbColor color, int halign, int valign, int orient) throws Exception {
        drawShapeText(g, shape, bounds, text, mode, font, color, halign, valign, orient);
    }
}
