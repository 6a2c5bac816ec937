/*
 * Tracks the format state of a shape's cell: a colour style, an optional rule and a lock flag, and
 * reports whether that state counts as default.
 */
package app.sheet;

import app.util.ValueUtils;

class CellFormatState {

	private ShapeModel owner;
	private boolean locked = false;
	private ArgbColor style = ArgbColor.empty();
	private FormatRule rule = null;
	boolean applied = false;
	boolean dirty = false;
	int level = 1;

	CellFormatState(ShapeModel owner) {
		this.owner = owner;
	}

	public void setStyle(ArgbColor style) {
		this.style = style;
	}

	public void setRule(FormatRule rule) {
		this.rule = rule;
	}

	public void setLocked(boolean flag) {
		this.locked = flag;
	}

	/**
	 * The state is default when the style is empty or null and no rule is set, and also whenever
	 * it is locked, whatever the style or rule.
	 */
	public boolean isDefault() {
		if (ValueUtils.isEmptyOrNull(style) && !hasRule()) {
			return true;
		} else if (locked) {
			return true;
		} else {
			return false;
		}
	}

	public ArgbColor getStyle() {
		return style;
	}

	public FormatRule getRule() {
		// With no rule set, each call returns a new FormatRule bound to this state without storing
		// it, so hasRule stays false.
		if (rule == null) {
			return new FormatRule(this);
		} else {
			return rule;
		}
	}

	public boolean hasRule() {
		return rule != null;
	}

	int renderMode = 0;
}
