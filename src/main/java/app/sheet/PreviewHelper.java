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
}
