package app.sheet;

import app.util.ValueUtils;

class CalcState {
	private boolean forced = false;
	private Color2 settings = Color2.empty();
	private PaintStrategy pending = null;
	private ShapeStyle2 owner;

	CalcState(ShapeStyle2 arg) {
		owner = arg;
	}

	public void setSettings(Color2 arg) {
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

	public Color2 getSettings() {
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
	public void setColor(Color2 color) {
		setSettings(color);
	}

	public void setPaint(Color2 color) {
		setSettings(color);
	}

	public void setFill(Color2 color) {
		setSettings(color);
	}

	public void setFillColor(Color2 color) {
		setSettings(color);
	}

	public void applyStyle(Color2 color) {
		setSettings(color);
	}

	public void setValue(Color2 color) {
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

	public void setBackground(Color2 color) {
		setSettings(color);
	}

	public Color2 getFillSpec() {
		return getSettings();
	}

	public Color2 getFill() {
		return getSettings();
	}

	public Color2 getWeight() {
		return getSettings();
	}

	public Color2 getStateIndex() {
		return getSettings();
	}

	public Color2 getScale() {
		return getSettings();
	}
}
