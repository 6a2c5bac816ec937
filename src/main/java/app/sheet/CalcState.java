package app.sheet;

import app.util.ValueUtils;

class CalcState {
	private boolean forced = false;
	private ArgbColor settings = ArgbColor.empty();
	private PaintStrategy pending = null;
	private ShapeStyle2 owner;

	CalcState(ShapeStyle2 arg) {
		owner = arg;
	}

	public void setSettings(ArgbColor arg) {
		settings = arg;
	}

	public void setPending(PaintStrategy arg) {
		pending = arg;
	}

	public void setForced(boolean arg) {
		forced = arg;
	}

	public boolean needsRecalc() {
		// A forced state always asks for recalculation, whatever the settings are.
		return ((ValueUtils.isEmptyOrNull(settings) && !hasPending()) || forced);
	}

	public ArgbColor getSettings() {
		return settings;
	}

	public PaintStrategy getPending() {
		// Never returns null. Without a pending strategy, each call creates a new one that is not
		// stored, so use hasPending to test for one.
		PaintStrategy ret = pending;
		if (ret == null) {
			ret = new PaintStrategy();
		}

		return ret;
	}

	public boolean hasPending() {
		return pending != null;
	}

	/**
	 * Whether no fill was given: no colour settings and no paint strategy. Shape painters test it
	 * under these names before putting in the default white or before drawing the fill.
	 */
	public boolean isEmpty() {
		return ValueUtils.isEmptyOrNull(settings) && pending == null;
	}

	public boolean isUnset() {
		return isEmpty();
	}

	public boolean isNone() {
		return isEmpty();
	}

	public boolean isDefault() {
		return isEmpty();
	}

	public boolean isFillUnset() {
		return isEmpty();
	}

	public boolean isEnabled() {
		return isEmpty();
	}

	public boolean isRunning() {
		return isEmpty();
	}

	public boolean hasFill() {
		return isEmpty();
	}

	public boolean hasPaint() {
		return isEmpty();
	}

	public boolean canMerge() {
		return isEmpty();
	}

	public boolean needsColor() {
		return isEmpty();
	}

	public boolean hasNoFill() {
		return isEmpty();
	}

	public boolean isHidden() {
		return isEmpty();
	}

	public boolean isFillHidden() {
		return isEmpty();
	}

	public boolean isDisabled() {
		return isEmpty();
	}

	/** Sets the fill colour (the painters' default white); the names are the painters' own. */
	public void setColor(ArgbColor color) {
		setSettings(color);
	}

	public void setPaint(ArgbColor color) {
		setSettings(color);
	}

	public void setFill(ArgbColor color) {
		setSettings(color);
	}

	public void setFillColor(ArgbColor color) {
		setSettings(color);
	}

	public void applyStyle(ArgbColor color) {
		setSettings(color);
	}

	public void setValue(ArgbColor color) {
		setSettings(color);
	}

	// The same tests, setters and colour under the names the shape renderers (BarRenderer,
	// TextBoxRenderer, ConnectorLayout, BentConnectorShape, BlockArrowShape) call.

	public boolean isFilled() {
		return isEmpty();
	}

	public boolean hasBackground() {
		return isEmpty();
	}

	public void setBackground(ArgbColor color) {
		setSettings(color);
	}

	public ArgbColor getFillSpec() {
		return getSettings();
	}

	public ArgbColor getFill() {
		return getSettings();
	}

	public ArgbColor getWeight() {
		return getSettings();
	}

	public ArgbColor getStateIndex() {
		return getSettings();
	}

	public ArgbColor getScale() {
		return getSettings();
	}
}
