/*
 * Gives one double-valued read access to points whether their coordinates are stored as float or
 * double. Both forms keep public fields that can be changed directly.
 */
package geom;

/** A point with double accessors (the AWT shim's Point2D), with Float and Double forms. */
public abstract class Point2D {
    public abstract double getX();

    public abstract double getY();

    public static class Float extends Point2D {
        public float x;
        public float y;

        public Float(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }
    }

    /**
     * Inside Point2D the name Double means this nested class, not java.lang.Double.
     */
    public static class Double extends Point2D {
        public double x;
        public double y;

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }
    }
}
