package app.sheet;

/**
 * An autofilter keeping the cells that show one icon: the icon set and the icon's index in it.
 */
class IconFilter {
    private final FilterColumn column;
    private int iconType;
    private int iconId;

    IconFilter(FilterColumn column) {
        this.column = column;
    }

    void setIconType(int iconType) {
        this.iconType = iconType;
    }

    int getIconType() {
        return iconType;
    }

    void setIconId(int iconId) {
        this.iconId = iconId;
    }

    int getIconId() {
        return iconId;
    }
}
