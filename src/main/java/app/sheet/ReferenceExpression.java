package app.sheet;

import geom2.Rect;

/**
 * A named value of an enhanced path or equation, read from the owner's view box: left, top,
 * right, bottom, width and height (logwidth and logheight the same), the stretch points (0), the
 * stroke and fill switches (1, both on) and pi.
 */
class ReferenceExpression extends ValueSource {
    static final int LEFT = 1;
    static final int TOP = 2;
    static final int RIGHT = 3;
    static final int BOTTOM = 4;
    static final int WIDTH = 5;
    static final int HEIGHT = 6;
    static final int LOG_WIDTH = 7;
    static final int LOG_HEIGHT = 8;
    static final int X_STRETCH = 9;
    static final int Y_STRETCH = 10;
    static final int HAS_STROKE = 11;
    static final int HAS_FILL = 12;
    static final int PI = 13;

    private final int reference;

    ReferenceExpression(PathShape owner, int reference) {
        super(owner);
        this.reference = reference;
    }

    ReferenceExpression(PathShape owner, String name) {
        this(owner, parseReference(name));
    }

    /**
     * The reference a name stands for; 0 for a name that is none of them.
     */
    static int parseReference(String name) {
        if (name == null) {
            return 0;
        }
        switch (name.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "left": return LEFT;
            case "top": return TOP;
            case "right": return RIGHT;
            case "bottom": return BOTTOM;
            case "width": return WIDTH;
            case "height": return HEIGHT;
            case "logwidth": return LOG_WIDTH;
            case "logheight": return LOG_HEIGHT;
            case "xstretch": return X_STRETCH;
            case "ystretch": return Y_STRETCH;
            case "hasstroke": return HAS_STROKE;
            case "hasfill": return HAS_FILL;
            case "pi": return PI;
            default: return 0;
        }
    }

    @Override
    float getValue() {
        Rect box = this.getOwner() == null ? null : this.getOwner().bounds;
        switch (this.reference) {
            case LEFT: return box == null ? 0 : box.getX();
            case TOP: return box == null ? 0 : box.getY();
            case RIGHT: return box == null ? 0 : box.getX() + box.getWidth();
            case BOTTOM: return box == null ? 0 : box.getY() + box.getHeight();
            case WIDTH:
            case LOG_WIDTH: return box == null ? 0 : box.getWidth();
            case HEIGHT:
            case LOG_HEIGHT: return box == null ? 0 : box.getHeight();
            case HAS_STROKE:
            case HAS_FILL: return 1;
            case PI: return (float) Math.PI;
            default: return 0;
        }
    }
}
