package app.sheet;

class StyleState {
    private boolean changed = false;

    Color2 style = Color2.empty();
    String label = null;
    String caption = null;
    IntMap extras = new IntMap();

    StyleState() {
    }

    Color2 getStyle() {
        return this.style;
    }

    /**
     * Setting a style clears the changed flag. Call setChanged(true) after setStyle if the new
     * style should count as a change.
     */
    void setStyle(Color2 color) {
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
