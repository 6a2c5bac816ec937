package app.sheet;

/**
 * Paints the series of a chart of the 3-D kinds (Board.isPreviewMode): the columns BoardPainter
 * draws, each with a copy shifted back and up by a depth of a twentieth of the plot's smaller
 * side laid behind it.
 */
class PreviewPainter {
	static void paint(Board board) throws Exception {
		geom2.IntRect plot = BoardPainter.plotBounds(board);
		BoardPainter.paint(board, Math.max(1, Math.min(plot.getWidth(), plot.getHeight()) / 20));
	}
}
