/*
 * Holds enabled and locked flags plus a mode from 0 to 3. Locking resets mode to 0 and setting
 * modes 1 to 3 unlocks, so these setters never leave locked with a nonzero mode.
 */
package app.sheet;

public class ViewOptions {
	private boolean enabled = true;
	private boolean locked = false;
	private int mode;

	void copyFrom(ViewOptions opts) {
		enabled = opts.enabled;
		locked = opts.locked;
		mode = opts.mode;
	}

	public int getMode() {
		return mode;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		if (locked) {
			this.mode = 0;
		}
	}

	public void setMode(int mode) {
		// Out-of-range values throw CellShiftException with code 2 before any state changes.
		if (mode < 0 || mode > 3) {
			throw new CellShiftException(2, "Please input a integer between 0 and 3");
		}
		if(mode >= 1 && mode <= 3) {
			setLocked(false);
		}
		this.mode = mode;
	}
}
