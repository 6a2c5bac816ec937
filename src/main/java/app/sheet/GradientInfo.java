package app.sheet;

import java.util.ArrayList;

/**
 * The gradient part of a fill record (fill type 3): its type, angle, blend mode, shade type and
 * colour stops. A copy takes the settings and a copy of each stop.
 */
class GradientInfo extends StyleBase {
    int type;
    private double angle;
    private int blendMode;
    private int shadeType;
    private final StopList stops = new StopList();
    private final BaseRecord owner;
    private final Workbook context;

    GradientInfo(BaseRecord owner, Workbook context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    int getKind() {
        return 3;
    }

    @Override
    void copyFrom(StyleBase other, CopyContext context) {
        GradientInfo source = (GradientInfo) other;
        this.type = source.type;
        this.angle = source.angle;
        this.blendMode = source.blendMode;
        this.shadeType = source.shadeType;
        this.fillRect = copyOf(source.fillRect);
        this.pathRect = copyOf(source.pathRect);
        this.stops.items.clear();
        for (int i = 0; i < source.stops.getCount(); i++) {
            Stop stop = source.stops.get(i);
            Stop copy = new Stop(stop.getPosition(), stop.getAlpha());
            copy.color.copyFrom(stop.color);
            this.stops.items.add(copy);
        }
    }

    double getAngle() {
        return angle;
    }

    void setAngle(double angle) {
        this.angle = angle;
    }

    int getBlendMode() {
        return blendMode;
    }

    void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    int getShadeType() {
        return shadeType;
    }

    void setShadeType(int shadeType) {
        this.shadeType = shadeType;
    }

    StopList getStops() {
        return stops;
    }

    /**
     * The stops in the order they were added.
     */
    static final class StopList {
        final ArrayList<Stop> items = new ArrayList<Stop>();

        int getCount() {
            return items.size();
        }

        Stop get(int index) {
            return items.get(index);
        }

        Stop add(double position, int alpha) {
            Stop stop = new Stop(position, alpha);
            items.add(stop);
            return stop;
        }
    }

    /**
     * One colour stop: its position along the gradient and its alpha as a percentage (100 opaque).
     */
    static final class Stop {
        final ColorDefinition color = new ColorDefinition(true);
        private final double position;
        private final int alpha;

        Stop(double position, int alpha) {
            this.position = position;
            this.alpha = alpha;
        }

        double getPosition() {
            return position;
        }

        int getAlpha() {
            return alpha;
        }
    }

    /** The gradient type (0 linear, 1 radial, 3 path), as ElementConverter.mapFrameType reads it. */
    int getFrameType() {
        return type;
    }

    /** The shade type, as ElementConverter.mapDashStyle reads it (0 to 4). */
    int getDashType() {
        return shadeType;
    }

    // The tile rectangle of a linear gradient (null when not given) and the focus rectangle of a
    // path gradient, as insets from the shape's edges in 1/100000 of its size.
    private IntBounds fillRect;
    private IntBounds pathRect = new IntBounds();

    IntBounds getFillRect() {
        return fillRect;
    }

    void setFillRect(IntBounds rect) {
        this.fillRect = rect;
    }

    IntBounds getPathRect() {
        return pathRect;
    }

    void setPathRect(IntBounds rect) {
        this.pathRect = rect == null ? new IntBounds() : rect;
    }

    private static IntBounds copyOf(IntBounds rect) {
        if (rect == null)
            return null;
        IntBounds copy = new IntBounds();
        copy.left = rect.left;
        copy.top = rect.top;
        copy.right = rect.right;
        copy.bottom = rect.bottom;
        return copy;
    }
}
