/*
 * Named parse node that emits nothing of its own and ignores any arguments.
 */
package app.sheet;

class CompositeRecord extends ParseNode {
	// {{{ Constructors
	CompositeRecord(String name) {
		this.name = name;
	}

	// }}}
	@Override
	void parse(StreamWriter os) throws Exception {
		// Each child writes to the same stream, in list order.
		for (Object parseNode : this.children) {
			((ParseNode) parseNode).parse(os);
		}
	}

	/**
	 * {{{ parseArgs
	 * 
	 * @param args
	 *            the arguments
	 */
	@Override
	void parseArgs(String[] args) {
	}
}
