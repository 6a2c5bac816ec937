package app.sheet;

/**
 * The legend layer of an axis (element kind 13): the fill and line style it is painted with,
 * released together with the axis.
 */
class LegendPanel implements LegendAccess {

	private Board board;
	private Object owner;
	private int kind;
	private ShapeFillStyle style;
	private boolean disposed = false;

	LegendPanel(Board board, Object owner, int kind) {
		this.board = board;
		this.owner = owner;
		this.kind = kind;
		this.style = new ShapeFillStyle(board, owner, kind);
	}

	ShapeFillStyle getStyle() {
		return style;
	}

	int getKind() {
		return kind;
	}

	@Override
	public void dispose() {
		if (disposed) return;
		if (style != null) style.dispose();
		disposed = true;
	}
}
