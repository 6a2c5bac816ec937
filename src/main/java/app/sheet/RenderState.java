/*
 * Holds render state for one series collection: an enabled flag, a dirty flag and a render target,
 * each read and set through plain accessors.
 */
package app.sheet;

public class RenderState {

	private RenderStore store;
	private boolean enabled;
	private boolean dirty;
	private RenderTarget target;
	private SeriesCollection owner;

	RenderState(SeriesCollection owner) {
		this.owner = owner;
		// The store is created once here, and no setter replaces it.
		store = new RenderStore();
	}

	void setTarget(RenderTarget be) {
		target = be;
	}

	void setDirty(boolean b) {
		dirty = b;
	}

	boolean isDirty() {
		return dirty;
	}

	RenderTarget getTarget() {
		return target;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public RenderStore getStore() {
		return store;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
