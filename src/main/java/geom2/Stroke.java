/*
 * Holds pen settings (a brush, width, dash pattern, caps, joins, miter limit and paint alphas) and
 * turns them into a render2d.LineStroke. The dash pattern lives in two linked fields: dashStyle
 * picks a preset or custom, and dashes holds the current array. setDashStyle and setDashes both
 * overwrite these, so the last call wins. toStroke reads only size, cap, join, miterLimit,
 * dashStyle and dashes. The brush is queried separately through getColor and getBrushType, and
 * copy carries most fields over to a new instance.
 */
package geom2;

import app.sheet.ArgbColor;

import java.util.Arrays;

public class Stroke {
    /**
     * Preset patterns are shared by every instance and stored by reference, so arrays returned
     * from getDashes must not be written to.
     */
    static private float[] noDash = new float[0];

    
    static private float[] dash31 = new float[] {
            3, 1
    };

    
    static private float[] dash11 = new float[] {
            1, 1
    };

    
    static private float[] dash3111 = new float[] {
            3, 1, 1, 1
    };

    
    static private float[] dash311111 = new float[] {
            3, 1, 1, 1, 1, 1
    };

    
    /**
     * Line width; toStroke also multiplies custom dashes by it.
     */
    private float size;

    
    /**
     * Stored and copied but not read by toStroke.
     */
    private float weight;

    
    private drawing.PaintStyle fill;

    
    private drawing.PaintStyle stroke;

    
    private Shape brush;

    
    private int phase;

    
    private int cap;

    
    private int strokeAlpha;

    
    private int fillAlpha;

    
    private float[] dashes;

    
    
    /**
     * One of the DashStyle constants; toStroke uses the dashes array only when this is
     * DashStyleCustom.
     */
    private int dashStyle;

    
    private int join;

    
    private float miterLimit;

    float[] sampleWidths;

    private AffineMatrix transform;

    public Shape getBrush() {
        return brush;
    }

    public float getSize() {
        return size;
    }

    
    /**
     * Stores brush.duplicate() rather than the argument, so a null brush throws
     * NullPointerException. Defaults are a solid miter stroke with limit 10, cap code 0 and both
     * alphas 0.
     */
    public Stroke(Shape brush, float size) {
        this.brush = brush.duplicate();
        this.size = size;
        dashStyle = DashStyleSolid;
        fillAlpha = 0;
        cap = 0;
        strokeAlpha = 0;
        phase = 0;
        join = LineJoinMiter;
        miterLimit = 10;
        transform = new AffineMatrix();
        this.dashes = noDash;
    }

    
    public Stroke(ArgbColor c, float size) {
        this(new ColorFill(c), size);
    }

    public void reset() {
    }

    public void setWeight(float v) {
        weight = v;
    }

    public void setCap(int v) {
        cap = v;
    }

    /**
     * Also forces fillAlpha to 255, so setFillAlpha must come after setFill to keep another value.
     */
    public void setFill(drawing.PaintStyle fill) {
        this.fill = fill;
        this.fillAlpha = 255;
    }

    /**
     * A null array switches back to solid; any other array is kept by reference and marks the
     * style custom.
     */
    public void setDashes(float[] dashes) {
        this.dashes = dashes;
        dashStyle = dashes == null ? DashStyleSolid : DashStyleCustom;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float[] getDashes() { return dashes; }

    public ArgbColor getColor() {
        // Brushes other than ColorFill and GradientFill give ArgbColor.empty().
        if (brush instanceof ColorFill) {
            return ((ColorFill) brush).getColor();
        } else if (brush instanceof GradientFill) {
            return ((GradientFill)brush).getColor();
        } else {
            return ArgbColor.empty();
        }
    }

    /**
     * An index outside the presets, including DashStyleCustom, is still stored but leaves an empty
     * dash array. toStroke then treats custom as zero dashes, while an unknown index gets the
     * dashed constructor with no dashes.
     */
    public void setDashStyle(int index) {
        dashStyle = index;
        switch (dashStyle) {
            case DashStyleSolid:
                dashes = noDash;
                break;

            case DashStyleDash:
                dashes = dash31;
                break;

            case DashStyleDot:
                dashes = dash11;
                break;

            case DashStyleDashDot:
                dashes = dash3111;
                break;

            case DashStyleDashDotDot:
                dashes = dash311111;
                break;

            default:
                dashes = noDash;
                break;
        }
    }

    public void setStroke(drawing.PaintStyle stroke) {
        // Like setFill, this resets strokeAlpha to 255.
        this.stroke = stroke;
        this.strokeAlpha = 255;
    }

    public void setSampleWidths(float[] sampleWidths) { this.sampleWidths = sampleWidths; }

    public void setFillAlpha(int f) {
        fillAlpha = f;
    }

    
    public int getCap() {
        return cap;
    }

    public void setStrokeAlpha(int f) {
        strokeAlpha = f;
    }

    public float getWeight() {
        return weight;
    }

    public int getDashStyle() { return dashStyle; }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setJoin(int v) {
        join = v;
    }

    public int getJoin() {
        return join;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    
    public float[] getSampleWidths() {
        return sampleWidths;
    }

    public int getBrushType() {
        if (brush instanceof ColorFill) {
            return 0;
        }

        if (brush instanceof GradientFill) {
            return 4;
        }

        if (brush instanceof BitmapLayer) {
            return 2;
        }

        if (brush instanceof drawing.PathLayer) {
            return 1;
        }

        // Any brush that matches none of the four checks throws.
        throw new IllegalArgumentException("invalid brush");
    }

    
    /**
     * Custom dashes are multiplied by size. When the cap code is not 0 (flat), each dash also
     * loses one size (clamped to 0 if the input is negative) and each gap gains one. For example,
     * size 2 with {3,1} gives {6,2} with flat caps, and {4,4} otherwise.
     */
    public render2d.StrokeStyle toStroke() {
        float[] dashes2 = noDash;
        // Preset patterns are passed unscaled; only custom dashes are multiplied by size.
        switch(dashStyle) {
            case DashStyleSolid:
                dashes2 = noDash;
                break;
            case DashStyleDash:
                dashes2 = dash31;
                break;
            case DashStyleDot:
                dashes2 = dash11;
                break;
            case DashStyleDashDot:
                dashes2 = dash3111;
                break;
            case DashStyleDashDotDot:
                dashes2 = dash311111;
                break;
            case DashStyleCustom:
                dashes2 = null;
                if (dashes != null) {
                    // custom dashes scale with the stroke size
                    dashes2 = new float[dashes.length];
                    for(int i=0;i<dashes.length;i++) {
                        if(cap == 0)
                            dashes2[i] = dashes[i]*size;
                        else
                            if((i&1) == 0) {
                                dashes2[i] = dashes[i]*size-size;
                                if(dashes[i] < 0)
                                    dashes2[i] = 0;
                            }
                            else
                                dashes2[i] = dashes[i]*size+size;
                    }
                }
                break;
        }

        // join codes 1 and 2 trade places in the stroke
        int lineJoin = 0;
        // Any other join code leaves 0, the miter mapping.
        switch (join) {
            case LineJoinBevel:
                lineJoin = 2;
                break;

            case LineJoinRound:
                lineJoin = 1;
                break;

            case LineJoinMiter:
                lineJoin = 0;
                break;
        }

        // the stroke's cap style follows the cap code
        int lineCap = 1;
        // Cap codes 0, 1, 2, 18 and 20 map to 0, 2, 1, 1 and 2; any other code keeps the initial
        // 1.
        switch (cap) {
            case 0:
                lineCap = 0;
                break;

            case 1:
                lineCap = 2;
                break;

            case 2:
                lineCap = 1;
                break;

            case 18:
                lineCap = 1;
                break;

            case 20:
                lineCap = 2;
                break;

        }
        // Every style but solid, unknown codes included, takes the dashed constructor with a final
        // argument of 0; the phase field is not passed.
        if(dashStyle != DashStyleSolid) {
            return new render2d.LineStroke(size,
                    lineCap,
                    lineJoin,
                    miterLimit,
                    dashes2, 0);
        }
        return new render2d.LineStroke(size,
                lineCap,
                lineJoin,
                miterLimit);

    }

    
    public Object copy() {
        // The constructor duplicates the brush again. fill, stroke and sampleWidths are not
        // carried over and stay null. When this stroke's dashes is null, the copy keeps the
        // constructor's empty array.
        Stroke r = new Stroke(brush.duplicate(), size);
        r.phase = this.phase;
        r.cap = this.cap;
        r.weight = this.weight;
        if (this.dashes != null) {
            r.dashes = Arrays.copyOf(this.dashes, this.dashes.length);
        }
        r.dashStyle = this.dashStyle;
        r.strokeAlpha = this.strokeAlpha;
        r.join = this.join;
        r.miterLimit = this.miterLimit;
        r.fillAlpha = this.fillAlpha;
        if (this.transform != null) {
            r.transform = this.transform.copy();
        }
        return r;
    }

    /**
     * Dash style codes 0 to 5, matched by setDashStyle and toStroke.
     */
    static final int DashStyleSolid = 0;


    static final int DashStyleDash = 1;


    static final int DashStyleDot = 2;


    static final int DashStyleDashDot = 3;


    static final int DashStyleDashDotDot = 4;


    static final int DashStyleCustom = 5;


    /**
     * Join codes stored by setJoin; toStroke swaps bevel and round when converting.
     */
    static final int LineJoinMiter = 0;


    static final int LineJoinBevel = 1;


    static final int LineJoinRound = 2;
};
