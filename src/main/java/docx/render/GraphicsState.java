/*
 * Holds one drawing context's current settings: transform, clip, fill and stroke styles and
 * colours, pattern, alpha, scale, line geometry and blend mode. copyState makes a snapshot that
 * has its own transform matrices while all other objects stay shared. setDefaults resets just the
 * colours and line settings from another state. The setters store references as given, without
 * copying.
 */
package docx.render;

import app.sheet.ArgbColor;
import geom2.Brush;
import geom2.AffineMatrix;
import geom2.Path;

// state for a graphics context:
// stores current values like fills, strokes, etc.
public class GraphicsState
    implements Cloneable
{
    /**
     * Each state starts with a fresh matrix. getMatrix returns this live object, so changing the
     * returned matrix changes the state.
     */
    private AffineMatrix matrix = new AffineMatrix();
    /**
     * Null until it is set, and copyState copies it only when present.
     */
    private AffineMatrix clipMatrix;
    private Path clip;
    private ObjectContext fillStyle;
    private ObjectContext strokeStyle;
    private ArgbColor fillColor;
    private ArgbColor strokeColor;
    private Brush pattern;
    private float alpha;
    private float scale;
    private float lineWidth;
    private float dashOffset;
    private int blendMode;
    private float lineScale;
    private int lineCap;
    private int lineJoin;
    private float miterLimit;

    /**
     * Fields not set here keep Java defaults: line width, dash offset, blend mode, cap and join
     * are 0, and clip, clip matrix and pattern are null.
     */
    public GraphicsState()
    {
        fillStyle = ObjectContext.none();
        strokeStyle = ObjectContext.none();
        fillColor = ArgbColor.black();
        strokeColor = ArgbColor.black();
        alpha = 1f;
        scale = 1f;
        lineScale = 1f;
        miterLimit = 10f;
    }

    public ArgbColor getFillColor()
    {
        return fillColor;
    }

    public void setLineScale(float value)
    {
        lineScale = value;
    }

    public ArgbColor getStrokeColor()
    {
        return strokeColor;
    }

    public void setMiterLimit(float value)
    {
        miterLimit = value;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public float getScale()
    {
        return scale;
    }

    public float getLineWidth()
    {
        return lineWidth;
    }

    public Path getClip()
    {
        return clip;
    }

    public float getDashOffset()
    {
        return dashOffset;
    }

    public int getBlendMode()
    {
        return blendMode;
    }

    public float getLineScale()
    {
        return lineScale;
    }

    public int getLineCap()
    {
        return lineCap;
    }

    public int getLineJoin()
    {
        return lineJoin;
    }

    public float getMiterLimit()
    {
        return miterLimit;
    }

    public Brush getPattern()
    {
        return pattern;
    }

    public AffineMatrix getClipMatrix()
    {
        return clipMatrix;
    }

    protected Object cloneState()
    {
        try
        {
            // The class implements Cloneable, so Object.clone succeeds here; the catch only turns
            // the checked exception into an unchecked one.
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /** Takes the colours and line settings of defaults, the state a stream starts from. */
    public void setDefaults(GraphicsState defaults)
    {
        // Transform, clip, styles, pattern, alpha, scale, dash offset, blend mode and line scale
        // stay unchanged. The colour objects are shared with defaults, not copied.
        fillColor = defaults.fillColor;
        strokeColor = defaults.strokeColor;
        lineWidth = defaults.lineWidth;
        lineCap = defaults.lineCap;
        lineJoin = defaults.lineJoin;
        miterLimit = defaults.miterLimit;
    }

    public GraphicsState copyState()
    {
        // The clone is shallow, so the clip path, pattern, colours and styles stay shared with
        // this state. They must be replaced rather than mutated if the two states are to stay
        // independent.
        GraphicsState state = (GraphicsState)cloneState();
        // Both matrices are copied so that transforming one state cannot move the other's
        // coordinates.
        state.matrix = matrix.copy();
        if (clipMatrix != null)
        {
            state.clipMatrix = clipMatrix.copy();
        }
        return state;
    }

    public void setAlpha(float value)
    {
        alpha = value;
    }

    public void setBlendMode(int value)
    {
        blendMode = value;
    }

    public void setFillColor(ArgbColor value)
    {
        fillColor = value;
    }

    public void setClipMatrix(AffineMatrix value)
    {
        // Stored by reference, so later changes to the passed matrix show up in this state until
        // copyState takes a copy.
        clipMatrix = value;
    }

    public void setFillStyle(ObjectContext value)
    {
        fillStyle = value;
    }

    public void setPattern(Brush value)
    {
        pattern = value;
    }

    public void setClip(Path value)
    {
        clip = value;
    }

    public AffineMatrix getMatrix()
    {
        return matrix;
    }

    public void setScale(float value)
    {
        scale = value;
    }

    public void setLineCap(int value)
    {
        lineCap = value;
    }

    public void setStrokeColor(ArgbColor value)
    {
        strokeColor = value;
    }

    public void setStrokeStyle(ObjectContext value)
    {
        strokeStyle = value;
    }

    public ObjectContext getFillStyle()
    {
        return fillStyle;
    }

    public void setLineWidth(float value)
    {
        lineWidth = value;
    }

    public void setLineJoin(int value)
    {
        lineJoin = value;
    }

    public ObjectContext getStrokeStyle()
    {
        return strokeStyle;
    }

    public void setDashOffset(float value)
    {
        dashOffset = value;
    }
}
