/*
 * A ByteValue tied to a CellReference owner. It reports itself as a leaf that is always ready but
 * never renderable, and its source is the owner's link. Copies transform the data and re-place the
 * owner at the new cell.
 */
package app.sheet;

class SubTreeNode extends ByteValue {
	private CellReference owner;

	SubTreeNode(int row, int column, CellReference owner) {
		super(row, column);
		this.owner = owner;
	}

	SubTreeNode(int row, int column, CellReference owner,
			byte[] bytes) {
		super(row, column, bytes);
		this.owner = owner;
	}

	@Override
	boolean canRender(Worksheet worksheet) {
		return false;
	}

	@Override
	boolean isLeaf() {
		return true;
	}

	@Override
	CellArea getSource() {
		return this.owner.link;
	}

	@Override
	ByteValue copyWith(int row, int column,
			Workbook3 sourceWorkbook, Workbook3 targetWorkbook,
			CopyContext copyContext) {
		// The copy gets its own CellReference, filled from this owner for the new row and column.
		SubTreeNode copy = new SubTreeNode(row, column,
				new CellReference());
		copy.copyFrom(this);

		copy.data = ComponentState.transformCode(this.data,
				-1, 0, 0, copyContext);
		copy.owner.copyFrom(this.owner, row, column);
		return copy;
	}

	@Override
	boolean isReady(Worksheet worksheet) {
		return true;
	}

	@Override
	CellReference getOwner() {
		return this.owner;
	}
}
