/*
 * Holds shading settings, namely mode, angle, a stop list and stopCount, and turns them into
 * fills. buildPaint returns an empty color for zero-area shapes and white when no stops exist.
 * Otherwise it returns a GradientFill at the angle for mode 0, a PatternFill over buildPath's area
 * for modes 1 and 2, and a PatternFill over the shape itself for any other mode. buildFill yields
 * a solid color from the context's first stop, shifted by bonusLum and scaled by mid.
 */
package app.sheet;
import geom2.Gradient;
import geom2.GradientFill;

import geom2.Bounds;
import geom2.DrawingPen;
import docx.render.PatternFill;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import java.util.ArrayList;
import java.util.Collections;

class ShadingBuilder {

    private int mode = 0;
    private float angle = 0.f;
    private ShapeList stops = new ShapeList();
    /**
     * Value 4 selects a path centred on the bounds; 0, 2 and 3 select corners, and any other value
     * selects the (maxX, minY) corner.
     */
    private int stopCount = 4;

    /**
     * Adds bonusLum, cut to an int, to each channel, clamps to 0..255, multiplies by mid and
     * truncates. Alpha is kept. Red 200 with bonusLum 80 clamps to 255, and mid 0.5 gives 127.
     */
    private static ArgbColor buildColor(CalcState context, float mid, float bonusLum ) {
        final ArgbColor pendingColor = context.getPending().getCellPainter().getStops().itemAt( 0 ).getPath();

        return ArgbColor.fromArgbParts( pendingColor.getAlpha() & 0xFF,
                (int)( Math.max( 0, Math.min( ( pendingColor.getRed() & 0xFF ) + (int)(bonusLum ), 255f ) ) * mid ),
                (int)( Math.max( 0, Math.min( ( pendingColor.getGreen() & 0xFF ) + (int)(bonusLum ), 255f ) ) * mid ),
                (int)( Math.max( 0, Math.min( ( pendingColor.getBlue() & 0xFF ) + (int)(bonusLum ), 255f ) ) * mid )
        );
    }

    /**
     * For stopCount 4, mode 1 uses the bounds themselves; other modes use a square around the
     * centre with half-diagonal radius, e.g. 60x80 gives radius 50 and a 100x100 square. For other
     * counts, mode 1 uses a rect twice the size centred on a corner, and other modes a square of
     * full-diagonal radius.
     */
    private ShapePath buildPath(Rect bounds ) {
        final ShapePath path = new ShapePath();

        if( getStopCount() == 4 ) {
            if( getMode() == 1 ) {
                path.appendRect( bounds );
            } else {
                float distance = (float) Math.sqrt( ( bounds.getWidth() / 2 * bounds.getWidth() / 2 ) + ( bounds.getHeight() / 2 * bounds.getHeight() / 2 ) );
                FloatPoint center = new FloatPoint(bounds.getMinX() + bounds.getWidth() / 2, bounds.getMinY() + bounds.getHeight() / 2);
                path.appendArea( center.getXCoord() - distance, center.getYCoord() - distance, distance * 2, distance * 2);
            }
        } else {
            FloatPoint center = FloatPoint.origin();
            if (getStopCount() == 2) {
                center = new FloatPoint(bounds.getMinX(), bounds.getMaxY());
            } else if (getStopCount() == 3) {
                center = new FloatPoint(bounds.getMaxX(), bounds.getMaxY());
            } else if (getStopCount() == 0) {
                center = new FloatPoint(bounds.getMinX(), bounds.getMinY());
            } else {
                center = new FloatPoint(bounds.getMaxX(), bounds.getMinY());
            }

            if (getMode() == 1) {
                Rect r = Rect.create();
                r.setX( center.getXCoord() - bounds.getWidth() );
                r.setY( center.getYCoord() - bounds.getHeight() );
                r.setWidth( bounds.getWidth() * 2 );
                r.setHeight( bounds.getHeight() * 2 );
                path.appendRect( r );
            } else {
                float distance = (float) Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight());
                path.appendArea( center.getXCoord() - distance, center.getYCoord() - distance, distance * 2, distance * 2);
            }
        }
        return path;
    }

    /**
     * Copies and sorts the stops; each stop's width over 100 is its position, e.g. 50 gives 0.5.
     * Colors are scaled by mid with alpha kept.
     */
    private Gradient buildGradient( float mid ) {
        if( stops.getCount() == 0 ) {
            return null;
        }
        ArrayList<ShapeBounds> stopList = new ArrayList();
        for( int i =0; i < stops.getCount(); i++ ) {
            BlobBuffer.add( stopList, stops.itemAt(i) );
        }
        Collections.sort( stopList, new PositionComparator() );

        ArrayList<ArgbColor> colors = new ArrayList();
        ArrayList stopsList = new ArrayList();

        for( int index = 0; index < stopList.size(); index++ ) {
            ShapeBounds defChange = stopList.get( index );
            ArgbColor defaultColor = ArgbColor.fromArgbParts( defChange.getPath().getAlpha() & 0xFF,
                    (int) ((defChange.getPath().getRed() & 0xFF) * mid),
                    (int) ((defChange.getPath().getGreen() & 0xFF) * mid),
                    (int) ((defChange.getPath().getBlue() & 0xFF) * mid) );
            float position = defChange.getWidth() / 100;

            BlobBuffer.add( colors, defaultColor );
            BlobBuffer.add( stopsList, position );

            // Pads both ends by repeating the edge color, so a single stop at 0.5 becomes
            // positions 0, 0.5 and 1 in one color.
            if( index == 0 && position != 0 ) {
                colors.add( 0, defaultColor );
                stopsList.add( 0, 0 );
            }

            if( index == stopList.size() - 1 && position != 1 ) {
                BlobBuffer.add( colors, defaultColor );
                BlobBuffer.add( stopsList, 1 );
            }
        }

        ArgbColor[] stopColors = new ArgbColor[colors.size()];
        float[] stopMarkers = new float[stopsList.size()];
        // Any mode other than 0 reverses the stops and mirrors each fraction as 1-f, so 0, 0.3, 1
        // becomes 0, 0.7, 1.
        int direction = getMode() == 0 ? 0 : 1;

        for( int i = 0; i < colors.size(); i++ ) {
            int index = direction != 0 ? colors.size() - 1  - i : i;
            ArgbColor color = colors.get( index );
            float angle = (float)UnitConverter.toDouble( stopsList.get( index ) );
            angle =  direction != 0 ? 1 - angle : angle;
            stopColors[i] = color;
            stopMarkers[i] = angle;

        }
        Gradient gradient = new Gradient();
        gradient.setColors( stopColors );
        gradient.setFractions( stopMarkers );

        return gradient;
    }

    Shape buildFill(CalcState gs, ShapePath geometry, float mid, float bonusLum ) {
        Rect bounds = Bounds.compute( geometry );
        // A shape with no width or height gets ArgbColor.empty() rather than the computed color.
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return new ColorFill( ArgbColor.empty() );
        } else {
            return new ColorFill(buildColor( gs, mid, bonusLum ));
        }
    }

    Shape buildPaint(ShapePath shape, DrawingPen canvas, boolean checkBounds, float mid) {
        Rect rect = Bounds.compute( shape );
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            return new ColorFill( ArgbColor.empty() );
        } else {
            Gradient gradient = buildGradient( mid );
            if( gradient == null ) {
                return new ColorFill( ArgbColor.white() ); //Default return
            } else {
                if( getMode() == 0 ) {
                    GradientFill fill = new GradientFill( rect, ArgbColor.red(), ArgbColor.green(), getAngle() );
                    fill.setGradient( gradient );
                    return fill;
                } else if( getMode() == 1 ) {
                    ShapePath path = buildPath( rect );
                    PatternFill fill = new PatternFill( path, 1);
                    fill.setGradient( gradient );
                    return fill;
                } else if( getMode() == 2 ) {
                    ShapePath path = buildPath( rect );
                    PatternFill fill = new PatternFill( path, 2);
                    fill.setGradient( gradient );
                    return fill;
                } else {
                    PatternFill fill = new PatternFill( shape, 3);
                    fill.setGradient( gradient );
                    return fill;
                }
            }
        }
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getAngle() {
        return angle;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public ShapeList getStops() {
        return stops;
    }

    public int getStopCount() {
        return stopCount;
    }

    public int getMode() {
        return mode;
    }
}
