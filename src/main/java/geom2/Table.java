/*
 * Holds a mutable pair of int width and height, with value equality, hashing and a text form in
 * braces.
 */
package geom2;

/**
 * A width and height in whole units (pixels, cells), the int twin of SizeF.
 */
public class Table {

    private int width;
    private int height;

    public Table() {
    }

    public Table(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Table empty() {
        return new Table();
    }

    public static Table create() {
        return new Table();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && ((Table) o).width == width && ((Table) o).height == height;
    }

    @Override
    public int hashCode() {
        // Width weighted by 31 plus height: 2 by 3 hashes to 65.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        // A 2 by 3 table prints as {Width=2,Height=3}.
        return "{Width=" + width + ",Height=" + height + "}";
    }
}
