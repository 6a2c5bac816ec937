/*
 * Holds a color style with a label, a caption and an extras map. Its changed flag is reset to
 * false by setStyle and set only through setChanged.
 */
package app.sheet;

class StyleState {
    private boolean changed = false;

    ArgbColor style = ArgbColor.empty();
    String label = null;
    String caption = null;
    IntMap extras = new IntMap();

    StyleState() {
    }

    ArgbColor getStyle() {
        return this.style;
    }

    void setStyle(ArgbColor color) {
        this.style = color;
        this.changed = false;
    }

    void setChanged(boolean flag) {
        this.changed = flag;
    }

    boolean isChanged() {
        return this.changed;
    }
}
