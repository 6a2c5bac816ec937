package geom2;

import app.sheet.Color2;

/**
 * A multi-colour blend: colours and the positions (0 to 1 along the gradient) they stand at.
 */
public class Gradient {

    private Color2[] colors;
    private float[] positions;

    public Gradient() {
        this(0);
    }

    public Gradient(int count) {
        colors = new Color2[count];
        positions = new float[count];
    }

    public Color2[] getColors() {
        return colors;
    }

    public void setColors(Color2[] colors) {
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
        g.colors = colors.clone();
        g.positions = positions.clone();
        return g;
    }
}
