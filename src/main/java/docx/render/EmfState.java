package docx.render;

import app.sheet.ArgbColor;
import geom2.FloatPoint;
import geom2.AffineMatrix;
import geom2.SizeF;

/**
 * The device-context state a metafile's records change and read back: window and viewport (the
 * page mapping), world transform, map mode, text and background settings, the selected object.
 * updateTransform combines them into the transform the painter draws with.
 */
public class EmfState {

    /** An origin and an extent, as the window and the viewport have. */
    public static class Area {
        private FloatPoint origin = new FloatPoint(0f, 0f);
        private SizeF extent = new SizeF(1f, 1f);

        public FloatPoint getOrigin() {
            return origin;
        }

        public void setOrigin(FloatPoint origin) {
            this.origin = origin;
        }

        public SizeF getExtent() {
            return extent;
        }

        public void setExtent(SizeF extent) {
            this.extent = extent;
        }

        Area copy() {
            Area a = new Area();
            a.origin = new FloatPoint(origin.getX(), origin.getY());
            a.extent = new SizeF(extent.getWidth(), extent.getHeight());
            return a;
        }
    }

    /** A horizontal and a vertical factor. */
    public static class Scale {
        private float x = 1f;
        private float y = 1f;

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    private Area window = new Area();
    private Area viewport = new Area();
    private Scale windowScale = new Scale();
    private AffineMatrix worldTransform = new AffineMatrix();
    private AffineMatrix transform = new AffineMatrix();
    // 1 is MM_TEXT: one logical unit is one device unit.
    private int mapMode = 1;
    private int textAlign;
    private ArgbColor textColor = ArgbColor.black();
    private int backgroundMode;
    private ArgbColor backgroundColor = ArgbColor.white();
    private int rop2;
    private int icmMode;
    private int polyFillMode;
    private int stretchBltMode;
    private float textScaleX = 1f;
    private float textScaleY = 1f;
    private long[] glyphAdvances;
    private long selectedObject = -1;
    // Extra space between characters, in logical units.
    private int textCharExtra;

    public Area getWindow() {
        return window;
    }

    public Area getViewport() {
        return viewport;
    }

    public Scale getWindowScale() {
        return windowScale;
    }

    public void setWindowExtent(SizeF size) {
        window.setExtent(size);
    }

    public void setWindowOrigin(FloatPoint origin) {
        window.setOrigin(origin);
    }

    public void setViewportExtent(SizeF size) {
        viewport.setExtent(size);
    }

    public void setViewportOrigin(FloatPoint origin) {
        viewport.setOrigin(origin);
    }

    public int getMapMode() {
        return mapMode;
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    public AffineMatrix getWorldTransform() {
        return worldTransform;
    }

    public void setWorldTransform(AffineMatrix matrix) {
        this.worldTransform = matrix.copy();
        updateTransform();
    }

    /**
     * Mode 1 resets the world transform to identity, 2 puts the given one before it (left
     * multiply), 3 after it (right multiply), 4 replaces it.
     */
    public void modifyWorldTransform(AffineMatrix matrix, int mode) {
        switch (mode) {
            case 1:
                worldTransform = new AffineMatrix();
                break;
            case 2:
                worldTransform.multiply(matrix, 0);
                break;
            case 3:
                worldTransform.multiply(matrix, 1);
                break;
            case 4:
                worldTransform = matrix.copy();
                break;
            default:
                break;
        }
        updateTransform();
    }

    /** The transform from logical units to the page: world, then window to viewport. */
    public AffineMatrix getTransform() {
        return transform;
    }

    /**
     * Logical point p goes to (world(p) - window origin) * viewport extent / window extent +
     * viewport origin. Only the isotropic (7) and anisotropic (8) modes scale by the extents,
     * isotropic with the smaller factor on both axes; the window scale multiplies in.
     */
    public void updateTransform() {
        float sx = 1f;
        float sy = 1f;
        if (mapMode == 7 || mapMode == 8) {
            SizeF we = window.getExtent();
            SizeF ve = viewport.getExtent();
            if (we.getWidth() != 0 && we.getHeight() != 0) {
                sx = ve.getWidth() / we.getWidth();
                sy = ve.getHeight() / we.getHeight();
            }
            if (mapMode == 7) {
                float s = Math.min(Math.abs(sx), Math.abs(sy));
                sx = Math.signum(sx) * s;
                sy = Math.signum(sy) * s;
            }
        }
        sx *= windowScale.getX();
        sy *= windowScale.getY();
        AffineMatrix m = new AffineMatrix();
        m.translate(viewport.getOrigin().getX(), viewport.getOrigin().getY());
        m.scale(sx, sy);
        m.translate(-window.getOrigin().getX(), -window.getOrigin().getY());
        m.multiply(worldTransform);
        transform = m;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public ArgbColor getTextColor() {
        return textColor;
    }

    public void setTextColor(ArgbColor textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public ArgbColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(ArgbColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getRop2() {
        return rop2;
    }

    public void setRop2(int rop2) {
        this.rop2 = rop2;
    }

    public int getIcmMode() {
        return icmMode;
    }

    public void setIcmMode(int icmMode) {
        this.icmMode = icmMode;
    }

    public int getPolyFillMode() {
        return polyFillMode;
    }

    public void setPolyFillMode(int polyFillMode) {
        this.polyFillMode = polyFillMode;
    }

    public int getStretchBltMode() {
        return stretchBltMode;
    }

    public void setStretchBltMode(int stretchBltMode) {
        this.stretchBltMode = stretchBltMode;
    }

    public float getTextScaleX() {
        return textScaleX;
    }

    public void setTextScaleX(float textScaleX) {
        this.textScaleX = textScaleX;
    }

    public float getTextScaleY() {
        return textScaleY;
    }

    public void setTextScaleY(float textScaleY) {
        this.textScaleY = textScaleY;
    }

    public long[] getGlyphAdvances() {
        return glyphAdvances;
    }

    public void setGlyphAdvances(long[] glyphAdvances) {
        this.glyphAdvances = glyphAdvances;
    }

    public long getSelectedObject() {
        return selectedObject;
    }

    /** Selects the object at this index of the object table (pen, brush, font ...). */
    public void selectObject(long index) {
        this.selectedObject = index;
    }

    public void setTextCharExtra(int textCharExtra) {
        this.textCharExtra = textCharExtra;
    }

    /** A copy for the save-state stack: restoring puts it back whole. */
    public EmfState copy() {
        EmfState s = new EmfState();
        s.window = window.copy();
        s.viewport = viewport.copy();
        s.windowScale.set(windowScale.getX(), windowScale.getY());
        s.worldTransform = worldTransform.copy();
        s.transform = transform.copy();
        s.mapMode = mapMode;
        s.textAlign = textAlign;
        s.textColor = textColor;
        s.backgroundMode = backgroundMode;
        s.backgroundColor = backgroundColor;
        s.rop2 = rop2;
        s.icmMode = icmMode;
        s.polyFillMode = polyFillMode;
        s.stretchBltMode = stretchBltMode;
        s.textScaleX = textScaleX;
        s.textScaleY = textScaleY;
        s.glyphAdvances = glyphAdvances;
        s.selectedObject = selectedObject;
        return s;
    }
}
