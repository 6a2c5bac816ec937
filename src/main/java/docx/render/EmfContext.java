package docx.render;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

import java.util.ArrayList;
import java.util.List;

/**
 * What the records of one metafile change and read back while it is played: the painter, the
 * device-context state and its saved copies, the current position, the object table and the
 * pen, brush and font selected from it. Slot 0 of the table stands for the metafile itself, so
 * created objects take the first free slot from 1 on (as the generators number them).
 */
public class EmfContext {

    // Stock objects: selecting 0x80000000 + n picks one of these.
    private static final int WHITE_BRUSH = 0;
    private static final int LTGRAY_BRUSH = 1;
    private static final int GRAY_BRUSH = 2;
    private static final int DKGRAY_BRUSH = 3;
    private static final int BLACK_BRUSH = 4;
    private static final int NULL_BRUSH = 5;
    private static final int WHITE_PEN = 6;
    private static final int BLACK_PEN = 7;
    private static final int NULL_PEN = 8;
    private static final int OEM_FIXED_FONT = 10;
    private static final int DEFAULT_PALETTE = 15;
    private static final int DEFAULT_GUI_FONT = 17;

    private final Painter graphics;
    private EmfState state = new EmfState();
    private final ArrayList<Saved> saved = new ArrayList<>();
    private FloatPoint currentPosition = new FloatPoint(0, 0);
    private final List<Object> objectTable = new ObjectTable();
    private Pen pen = stockPen(BLACK_PEN);
    private MetafileBrush brush = stockBrush(WHITE_BRUSH);
    private MetafileFont font;
    private Metafile metafile;

    public EmfContext(Painter graphics) {
        this.graphics = graphics;
        graphics.setContext(this);
    }

    /** The Windows metafile being played, when one is. */
    public Metafile getMetafile() {
        return metafile;
    }

    public void setMetafile(Metafile metafile) {
        this.metafile = metafile;
    }

    public void setViewportOrigin(FloatPoint origin) {
        state.setViewportOrigin(origin);
    }

    public void setViewportExtent(SizeF size) {
        state.setViewportExtent(size);
    }

    public Rect getViewport() {
        return new Rect(state.getViewport().getOrigin(), state.getViewport().getExtent());
    }

    /** The character set of the selected font; 0 (ANSI) for the device's default font. */
    public int getCharset() {
        return font == null ? 0 : font.charset;
    }

    public Painter getGraphics() {
        return graphics;
    }

    public EmfState getState() {
        return state;
    }

    public FloatPoint getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(FloatPoint position) {
        this.currentPosition = position;
    }

    public List<Object> getObjectTable() {
        return objectTable;
    }

    public Pen getPen() {
        return pen;
    }

    public MetafileBrush getBrush() {
        return brush;
    }

    /** The selected font, or null for the device's default. */
    public MetafileFont getFont() {
        return font;
    }

    /**
     * Takes the object the state selected last into the slot of its kind (pen, brush or font);
     * palettes and unknown indices change nothing.
     */
    public void objectSelected() {
        long index = state.getSelectedObject();
        if ((index & 0x80000000L) != 0) {
            int stock = (int) (index & 0x7FFFFFFFL);
            if (stock >= WHITE_PEN && stock <= NULL_PEN)
                pen = stockPen(stock);
            else if (stock <= NULL_BRUSH)
                brush = stockBrush(stock);
            else if (stock >= OEM_FIXED_FONT && stock <= DEFAULT_GUI_FONT && stock != DEFAULT_PALETTE)
                font = null;
            return;
        }
        if (index < 0 || index >= objectTable.size())
            return;
        Object object = objectTable.get((int) index);
        if (object instanceof Pen)
            pen = (Pen) object;
        else if (object instanceof MetafileBrush)
            brush = (MetafileBrush) object;
        else if (object instanceof MetafileFont)
            font = (MetafileFont) object;
    }

    /** Saves the state, the selections and the painter's clip; restoreState puts the last saved back. */
    public void saveState() {
        saved.add(new Saved(state.copy(), pen, brush, font, currentPosition, graphics.getClip()));
    }

    public void restoreState() {
        if (saved.isEmpty())
            return;
        Saved s = saved.remove(saved.size() - 1);
        state = s.state;
        pen = s.pen;
        brush = s.brush;
        font = s.font;
        currentPosition = s.position;
        graphics.setClip(s.clip);
    }

    private static Pen stockPen(int stock) {
        Pen p = new Pen();
        p.color = stock == WHITE_PEN ? app.sheet.ArgbColor.fromArgbParts(255, 255, 255, 255)
                : app.sheet.ArgbColor.fromArgbParts(255, 0, 0, 0);
        p.width = stock == NULL_PEN ? 0f : 1f;
        return p;
    }

    private static MetafileBrush stockBrush(int stock) {
        int level;
        switch (stock) {
            case LTGRAY_BRUSH: level = 192; break;
            case GRAY_BRUSH: level = 128; break;
            case DKGRAY_BRUSH: level = 64; break;
            case BLACK_BRUSH: level = 0; break;
            default: level = 255; break;
        }
        return new MetafileBrush(stock == NULL_BRUSH ? 1 : 0, app.sheet.ArgbColor.fromArgbParts(255, level, level, level));
    }

    private static final class Saved {
        final EmfState state;
        final Pen pen;
        final MetafileBrush brush;
        final MetafileFont font;
        final FloatPoint position;
        final android.graphics.Path clip;

        Saved(EmfState state, Pen pen, MetafileBrush brush, MetafileFont font, FloatPoint position, android.graphics.Path clip) {
            this.state = state;
            this.pen = pen;
            this.brush = brush;
            this.font = font;
            this.position = position;
            this.clip = clip;
        }
    }

    /** The object table: add fills the first free slot from 1 on; slot 0 stays the metafile's. */
    private static final class ObjectTable extends ArrayList<Object> {
        ObjectTable() {
            super.add(null);
        }

        @Override
        public boolean add(Object object) {
            for (int i = 1; i < size(); i++) {
                if (get(i) == null) {
                    set(i, object);
                    return true;
                }
            }
            return super.add(object);
        }
    }
}
