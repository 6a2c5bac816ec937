package app.sheet;

import app.sheet.OutputSink;

class EmptyLayer extends PathEntry2 {

	/**
	 * Writes nothing.
	 */
	@Override
	void write(OutputSink props) {
	}

	@Override
	boolean isReady() {
		// Never ready, matching a write that produces no output.
		return false;
	}
}
