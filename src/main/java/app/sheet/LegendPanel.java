package app.sheet;

/**
 * A layer of a chart part that is laid out on its own (element kind 13): an axis's legend layer
 * (AxisModel) and the plot area of a chart's settings (ChartAxis). It knows the context it
 * is drawn in and its owner, and is released together with the owner.
 */
class LegendPanel implements LegendAccess {

	private Object context;
	private Object owner;
	private int kind;
	private boolean disposed = false;

	LegendPanel(Object context, Object owner, int kind) {
		this.context = context;
		this.owner = owner;
		this.kind = kind;
	}

	Object getContext() {
		return context;
	}

	Object getOwner() {
		return owner;
	}

	int getKind() {
		return kind;
	}

	boolean isDisposed() {
		return disposed;
	}

	@Override
	public void dispose() {
		disposed = true;
	}

	/** The frame the layer was laid out in (ChartLayoutPass copies it into the axis's display-units label); none until a layout sets it. */
	TextElement2 layout;

	TextElement2 getLayoutData() {
		return layout;
	}

	/** 1 once the layer was laid out, else 0 (its size and depth as ChartLayoutPass reads them). */
	int getSize() {
		return layout == null ? 0 : 1;
	}

	int getDepth() {
		return getSize();
	}
}
