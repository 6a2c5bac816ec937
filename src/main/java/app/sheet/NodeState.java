package app.sheet;

/**
 * A formula cell a data table marked for recalculation (state 3), with the state it had before:
 * once the table is done, the cell object now standing at its key takes that state back.
 */
class NodeState {
	private ByteValue cell;
	private final byte state;

	NodeState(ByteValue cell) {
		this.cell = cell;
		this.state = cell.getState();
	}

	void bindCell(ByteValue cell) {
		this.cell = cell;
		cell.setState(state);
	}
}
