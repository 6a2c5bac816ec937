package app.sheet;

/**
 * The theme side of a chart (Board): the colour scheme of the workbook the chart stands in, and
 * the palette its style derives fills, lines and text colours from.
 */
class PreviewHelper {
    private final Board board;

    PreviewHelper(Board board) {
        this.board = board;
    }

    /** The workbook's theme colours; none while the chart is not yet placed in a workbook. */
    ColorScheme getColorScheme() {
        Chart chart = this.board.getListener();
        Workbook3 workbook = chart == null ? null : chart.getWorkbook();
        return workbook == null ? null : workbook.getThemeColors();
    }

    ThemePalette getPalette() {
        return new ThemePalette(this.getColorScheme());
    }

    ThemePalette getTheme() {
        return this.getPalette();
    }
    /** What the board's renderRange colours its points through: this helper (render). */
    PreviewHelper getRenderer() {
        return this;
    }

    /**
     * Gives the items of list from start up to end the colours colors[0], colors[1] ... as their
     * fill: a point (ShapeItem) its own, a series (Block) each of its points.
     */
    void render(ArgbColor[] colors, int start, int end, java.util.List list) {
        for (int i = start; i < end && i < list.size() && i - start < colors.length; i++) {
            Object item = list.get(i);
            ArgbColor color = colors[i - start];
            if (item instanceof ShapeItem) {
                ((ShapeItem) item).getDrawingHandler().applyColor(color);
            } else if (item instanceof Block) {
                ContourGroup points = ((Block) item).getChildren();
                for (int p = 0; p < points.getCount(); p++) {
                    points.segmentAt(p).getDrawingHandler().applyColor(color);
                }
            }
        }
    }

    /**
     * Whether the chart's plot area (its content pane) is drawn with its fill: the chart's parts
     * are then clipped to it, as Board.paint does; read under three names by its callers.
     */
    boolean isShown() {
        TextElement2 pane = this.board.getContentPane();
        return pane != null && pane.getTextRenderer().isEnabled();
    }

    boolean isActive() {
        return this.isShown();
    }

    boolean isPrintable() {
        return this.isShown();
    }

    /** What the pie allocates its slice colours through: the theme palette. */
    ThemePalette getGenerator() {
        return this.getPalette();
    }
}
