package app.sheet;

import java.util.ArrayList;

/**
 * The series (Blocks) of one Board chart, in plot order; the Board counterpart of DataSet.
 */
class ChartData extends ListBase {

	private Board owner;

	ChartData(Board owner) {
		this.owner = owner;
	}

	Board getOwner() {
		return owner;
	}

	Block getBlock(int index) {
		return (Block) items.get(index);
	}

	/** A copy of the block list, safe to change while the set is walked. */
	ArrayList getBlocks() {
		return new ArrayList(items);
	}

	/**
	 * The blocks on the given axis group (Block.getKind) whose chart type (getStateCode) is one of
	 * types, in plot order.
	 */
	ArrayList getBlocksByType(int kind, int[] types) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			Block block = getBlock(i);
			if (block.getKind() == kind && hasType(block, types)) {
				result.add(block);
			}
		}
		return result;
	}

	/** Position of block among getBlocksByType(kind, types), or -1 when it is not one of them. */
	int indexOfBlock(Block block, int kind, int[] types) {
		return getBlocksByType(kind, types).indexOf(block);
	}

	/** The index-th block of getBlocksByType(kind, types). */
	Block getBlockByType(int index, int kind, int[] types) {
		return (Block) getBlocksByType(kind, types).get(index);
	}

	private static boolean hasType(Block block, int[] types) {
		for (int i = 0; i < types.length; i++) {
			if (block.getStateCode() == types[i]) {
				return true;
			}
		}
		return false;
	}
}
