package app.sheet;

import app.util.ValueUtils;

class CalcState {
	private boolean forced = false;
	private Color2 settings = Color2.empty();
	private PaintStrategy pending = null;
	private Element2 owner;

	CalcState(Element2 arg) {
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
		return ((ValueUtils.isEmptyOrNull(settings) && (getPending() == null)) || forced);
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
}
