package geom;

/** Walks a shape's outline segment by segment (the AWT shim's PathIterator; 0 move, 1 line, 4 close). */
public interface PathIterator {
    int getWindingRule();

    boolean isDone();

    void next();

    int currentSegment(float[] coords);

    int currentSegment(double[] coords);
}
