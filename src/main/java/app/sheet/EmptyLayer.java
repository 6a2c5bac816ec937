/*
 * Package part whose write adds nothing and which never reports ready.
 */
package app.sheet;

class EmptyLayer extends PackagePart {

	/**
	 * Writes nothing.
	 */
	@Override
	void write(ZipOutput props) {
	}

	/**
	 * Always false, whatever the part's state.
	 */
	@Override
	boolean isReady() {
		return false;
	}
}
