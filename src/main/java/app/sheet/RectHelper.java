package app.sheet;

import geom2.Rect;

/**
 * Text boxes of round shape parts: the largest rectangle inside the ellipse that fills a box.
 */
final class RectHelper {
    private RectHelper() {
    }

    /**
     * The rectangle inscribed in the ellipse bounded by the box: each side comes in by
     * (1 - cos 45°) / 2 of the box's size, so a 100 x 100 box gives about 14.6 in and 70.7 across.
     */
    static Rect adjust(Rect bounds) {
        float inset = (float) ((1.0D - Math.cos(Math.PI / 4.0D)) / 2.0D);
        float dx = bounds.getWidth() * inset;
        float dy = bounds.getHeight() * inset;
        return new Rect(bounds.getX() + dx, bounds.getY() + dy, bounds.getWidth() - 2.0F * dx, bounds.getHeight() - 2.0F * dy);
    }
}
