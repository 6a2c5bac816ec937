package app.sheet;

import geom2.LineCap;

/**
 * An arrow line end given by its size rather than by paths: the base width, the height from base
 * to tip, the depth of the notch cut into the base (0 for a plain triangle) and whether it is
 * filled. LineCapRenderer builds its outline from these, so the LineCap paths stay empty.
 */
class ArrowCap extends LineCap {
    private final float width;
    private final float height;
    private final float inset;
    private final boolean filled;

    ArrowCap(float width, float height, float inset, boolean filled) {
        super(null, null, 0, 0);
        this.width = width;
        this.height = height;
        this.inset = inset;
        this.filled = filled;
    }

    float getWidth() {
        return this.width;
    }

    float getHeight() {
        return this.height;
    }

    float getInset() {
        return this.inset;
    }

    boolean isFilled() {
        return this.filled;
    }
}
