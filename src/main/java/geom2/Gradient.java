/*
 * Holds a gradient's colours and their positions as two parallel arrays, which the constructor
 * sizes alike; the setters store the caller's arrays as given, so their lengths are not kept
 * equal, and setFractions and setOffsets both set the positions.
 */
package geom2;

import app.sheet.ArgbColor;

/**
 * A multi-colour blend: colours and the positions (0 to 1 along the gradient) they stand at.
 */
public class Gradient {

    private ArgbColor[] colors;
    private float[] positions;

    public Gradient() {
        this(0);
    }

    public Gradient(int count) {
        colors = new ArgbColor[count];
        positions = new float[count];
    }

    public ArgbColor[] getColors() {
        return colors;
    }

    public void setColors(ArgbColor[] colors) {
        this.colors = colors;
    }

    public float[] getPositions() {
        return positions;
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
    }

    public void setFractions(float[] fractions) {
        setPositions(fractions);
    }

    public void setOffsets(float[] offsets) {
        setPositions(offsets);
    }

    public Gradient copy() {
        Gradient g = new Gradient();
        // Array clone is shallow: the copy gets its own arrays but shares the same colour objects.
        g.colors = colors.clone();
        g.positions = positions.clone();
        return g;
    }
}
