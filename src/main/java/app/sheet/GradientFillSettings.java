/*
 * Holds a gradient's settings (colour stops, a type, a mode and an angle) and turns them into a
 * paint for a path. createPaint is the entry point: it takes the path's bounds, builds a Gradient
 * from the stops through buildGradient, and for the two shaped types asks buildPath for the area
 * the gradient spreads over. Stops are created lazily by ensureStops and getRenderer, while
 * peekStops reads them without creating them.
 */
package app.sheet;
import geom2.Bounds;
import geom2.Gradient;
import geom2.GradientFill;

import java.util.ArrayList;
import java.util.Collections;
import geom2.DrawingPen;
import docx.render.PatternFill;

class GradientFillSettings implements DrawingSink2 {
    /**
     * Mode 4 centres the shape on the bounds; modes 0, 2 and 3 pick a corner, and any other value
     * picks the top-right corner.
     */
    private int mode = 4;
    private StopList stops;
    private int type = 0;
    /**
     * Written by setZoom, setAngle and setDegrees, and read as the angle that createPaint hands to
     * the linear fill.
     */
    private float opacity = 0.0F;

    private ShapePath buildPath(Bounds rect) {
        ShapePath g = new ShapePath();
        // Centred: type 1 uses the bounds themselves, other types the circle through all four
        // corners, with half the diagonal as radius; a 6x8 box gives radius 5 and a 10x10 circle
        // around its centre.
        if (this.getMode() == 4) {
            if (this.getType() == 1) {
                g.setRect(rect);
            } else {
                float radius = (float)Math.sqrt(rect.getWidth() / 2.0F * rect.getWidth() / 2.0F + rect.getHeight() / 2.0F * rect.getHeight() / 2.0F);
                app.sheet.Point center = new app.sheet.Point(rect.getX() + rect.getWidth() / 2.0F, rect.getY() + rect.getHeight() / 2.0F);
                float left = center.getXCoord() - radius;
                float top = center.getYCoord() - radius;
                float diameter = radius * 2.0F;
                g.addEllipse(left, top, diameter, diameter);
            }
        } else {
            app.sheet.Point.origin();
            app.sheet.Point p;
            if (this.getMode() == 2) {
                p = new app.sheet.Point(rect.getX(), rect.getBottom());
            } else if (this.getMode() == 3) {
                p = new app.sheet.Point(rect.getRight(), rect.getBottom());
            } else if (this.getMode() == 0) {
                p = new app.sheet.Point(rect.getX(), rect.getY());
            } else {
                p = new app.sheet.Point(rect.getRight(), rect.getY());
            }

            // Corner cases: type 1 gets a box twice the size, centred on the corner; other types
            // get a circle centred on the corner with the full diagonal as radius, so a 6x8 box
            // gives radius 10.
            if (this.getType() == 1) {
                Bounds bounds = Bounds.create();
                bounds.setX(p.getXCoord() - rect.getWidth());
                bounds.setY(p.getYCoord() - rect.getHeight());
                bounds.setWidth(rect.getWidth() * 2.0F);
                bounds.setHeight(rect.getHeight() * 2.0F);
                g.setRect(bounds);
            } else {
                float radius = (float)Math.sqrt(rect.getWidth() * rect.getWidth() + rect.getHeight() * rect.getHeight());
                float left = p.getXCoord() - radius;
                float top = p.getYCoord() - radius;
                float diag = radius * 2.0F;
                g.addEllipse(left, top, diag, diag);
            }
        }

        return g;
    }

    private Gradient buildGradient(float brightness) {
        // Returning null here makes createPaint fall back to a white fill.
        if (this.stops == null || this.stops.getCount() == 0) {
            return null;
        } else {
            ArrayList stopItems = new ArrayList();

            for(int i = 0; i < this.stops.getCount(); ++i) {
                BlobBuffer.add(stopItems, this.stops.getStop(i));
            }

            Collections.sort(stopItems, new GradientStopComparator());

            // drop stops that share a position with their predecessor
            for(int i = 1; i < stopItems.size(); ++i) {
                StyledItem current = (StyledItem)stopItems.get(i);
                StyledItem previous = (StyledItem)stopItems.get(i - 1);
                if (stopItems.size() == 1) {
                    break;
                }

                // A stop within 1e-5 of the previous stop's position is removed, so the earlier
                // one in sorted order is kept; the index steps back so that the new neighbour is
                // checked too.
                if (Math.abs(current.getOpacity() - previous.getOpacity()) < 1.0E-5F) {
                    stopItems.remove(i);
                    --i;
                }
            }

            int count = stopItems.size();
            ArrayList colorList = new ArrayList();
            ArrayList positions = new ArrayList();

            for(int i = 0; i < count; ++i) {
                StyledItem item = (StyledItem)stopItems.get(i);
                // Only red, green and blue are scaled by brightness and truncated to int, while
                // alpha is kept; red 200 at brightness 0.5 becomes 100.
                ArgbColor color = ArgbColor.fromArgbParts(item.getStyle().getAlpha() & 255,
                        (int)((item.getStyle().getRed() & 255) * brightness),
                        (int)((item.getStyle().getGreen() & 255) * brightness),
                        (int)((item.getStyle().getBlue() & 255) * brightness));
                // Stop positions are stored as percentages, so 40 becomes 0.4.
                float position = item.getOpacity() / 100.0F;
                BlobBuffer.add(colorList, color);
                BlobBuffer.add(positions, position);
                // The ends are padded with copies of the first and last colours so the gradient
                // covers 0 to 1; a single stop at 40 yields colours c, c, c at positions 0, 0.4,
                // 1.
                if (i == 0 && position != 0.0F) {
                    colorList.add(0, color);
                    positions.add(0, 0);
                }

                if (i == count - 1 && position != 1.0F) {
                    BlobBuffer.add(colorList, color);
                    BlobBuffer.add(positions, 1);
                }
            }

            ArgbColor[] colorArray = new ArgbColor[colorList.size()];
            float[] positionArray = new float[positions.size()];
            boolean reversed;
            // Any type other than 0 runs the stops backwards and mirrors each position, so
            // positions 0, 0.4, 1 become 0, 0.6, 1 with the colours in reverse order.
            if (this.getType() == 0) {
                reversed = false;
            } else {
                reversed = true;
            }

            for(int i = 0; i < colorList.size(); ++i) {
                int index;
                if (reversed) {
                    index = colorList.size() - 1 - i;
                } else {
                    index = i;
                }

                ArgbColor color = (ArgbColor)colorList.get(index);
                // The padding entries were added as ints, hence the unboxing to float rather than
                // a plain cast.
                float position = (float) UnitConverter.unboxNumber(positions.get(index));
                if (reversed) {
                    position = 1.0F - position;
                }

                colorArray[i] = color;
                positionArray[i] = position;
            }

            Gradient gradient = new Gradient();
            gradient.setColors(colorArray);
            gradient.setPositions(positionArray);
            return gradient;
        }
    }

    public int getType() {
        return this.type;
    }

    @Override
    public void setZoom(float value) {
        this.opacity = value;
    }

    @Override
    public void setIndex(int value) {
        this.type = value;
    }

    geom2.Shape createPaint(geom2.Path path, DrawingPen canvas, boolean flag, float brightness) {
        Bounds bounds = Bounds.boundsOf(path);
        // A zero or negative width or height returns an empty solid fill before any stop is read.
        if (bounds.getWidth() <= 0.0F || bounds.getHeight() <= 0.0F)
            return new geom2.ColorFill(ArgbColor.empty());
        Gradient gradient = this.buildGradient(brightness);
        if (gradient == null)
            return new geom2.ColorFill(ArgbColor.white());
        // Type 0 is a linear fill over the bounds, given the stored angle; types 1 and 2 fill the
        // area from buildPath with pattern mode 1 or 2; any other type uses the original path with
        // mode 3.
        if (this.getType() == 0) {
            GradientFill linear = new GradientFill(bounds, ArgbColor.red(), ArgbColor.green(), this.getOpacity());
            linear.setGradient(gradient);
            return linear;
        }
        if (this.getType() == 1) {
            ShapePath shapePath = this.buildPath(bounds);
            PatternFill fill = new PatternFill(shapePath, 1);
            fill.setGradient(gradient);
            return fill;
        }
        if (this.getType() == 2) {
            ShapePath shapePath = this.buildPath(bounds);
            PatternFill fill = new PatternFill(shapePath, 2);
            fill.setGradient(gradient);
            return fill;
        }
        PatternFill fill = new PatternFill(path, 3);
        fill.setGradient(gradient);
        return fill;
    }

    @Override
    public void setSelectedIndex(int value) {
        this.mode = value;
    }

    @Override
    public StopList getRenderer() {
        if (this.stops == null)
            this.stops = new StopList();
        return this.stops;
    }

    /**
     * Compares type, angle, mode and stops; because it calls ensureStops, a comparison can leave
     * both objects holding empty stop lists instead of null.
     */
    boolean sameAs(GradientFillSettings other) {
        if (other == null) {
            return false;
        } else if (this.getType() != other.getType()) {
            return false;
        } else if (this.getOpacity() != other.getOpacity()) {
            return false;
        } else if (this.getMode() != other.getMode()) {
            return false;
        } else if (this.getType() != other.getType()) {
            return false;
        } else if (!this.ensureStops().sameStops(other.ensureStops())) {
            return false;
        } else {
            return true;
        }
    }

    public float getOpacity() {
        return this.opacity;
    }

    /**
     * Copies type, angle and mode; stops are replaced only when the other object has a list,
     * otherwise this object keeps its own. Each stop is added with its style and position, then
     * given the other stop's brush at the same index.
     */
    void copyFrom(GradientFillSettings other) {
        this.type = other.type;
        this.opacity = other.opacity;
        this.mode = other.mode;
        if (other.peekStops() != null) {
            if (this.stops != null)
                this.stops.clear();
            for(int i = 0; i < other.ensureStops().getCount(); ++i) {
                this.ensureStops().addStop(other.ensureStops().getStop(i).getStyle(), other.ensureStops().getStop(i).getOpacity());
                this.ensureStops().getStop(i).setBrush(other.ensureStops().getStop(i).getBrush());
            }
        }
    }

    StopList ensureStops() {
        if (this.stops == null)
            this.stops = new StopList();
        return this.stops;
    }

    /**
     * Returns null when no stop list was ever created, so callers such as isEmpty avoid allocating
     * one.
     */
    StopList peekStops() {
        return this.stops;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * The stops, created on first use as ensureStops.
     */
    StopList getStops() {
        return ensureStops();
    }


    /**
     * How the colours between stops are blended (the converter's mapped blend mode, 0..3).
     */
    private int blendMode = 0;

    void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    int getBlendMode() {
        return this.blendMode;
    }


    /*
     * The gradient's angle in degrees (kept in the opacity field createPaint hands to the linear
     * fill) under the names the renderers turn it with the shape by, and whether it stays fixed
     * when the shape turns.
     */
    private boolean fixed = false;

    float getAngle() {
        return this.getOpacity();
    }

    void setAngle(float angle) {
        this.setZoom(angle);
    }

    float getDegrees() {
        return this.getAngle();
    }

    void setDegrees(float degrees) {
        this.setAngle(degrees);
    }

    /**
     * Reads the same flag as isFixed.
     */
    boolean isLocked() {
        return this.fixed;
    }

    boolean isFixed() {
        return this.fixed;
    }

    void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /** True while the gradient has no stops. */
    boolean isEmpty() {
        return this.peekStops() == null || this.peekStops().getCount() == 0;
    }
}
