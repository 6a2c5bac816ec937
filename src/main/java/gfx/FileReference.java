package gfx;

import geom2.Rect;

/**
 * A link from an area of the page to a file or address, carried in the vector page model; the
 * PDF device writes it as a link annotation.
 */
public class FileReference {
    private final Rect area;
    private final String target;

    public FileReference(Rect area, String target) {
        this.area = area;
        this.target = target;
    }

    public Rect getArea() {
        return this.area;
    }

    public String getTarget() {
        return this.target;
    }
}
