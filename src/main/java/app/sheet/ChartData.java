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

    /*
     * Manual layout (ManualLayout): whether the layout targets the inner area, and each edge's
     * value in 4000ths of the chart with whether it is a factor of the default position and
     * whether the edge is set at all.
     */
    private boolean inside;
    private int leftValue;
    private int topValue;
    private boolean leftFactor;
    private boolean topFactor;
    private boolean leftEnabled;
    private boolean topEnabled;

    void setInside(boolean value) {
        this.inside = value;
    }

    boolean isInside() {
        return this.inside;
    }

    void setLeftValue(int value) {
        this.leftValue = value;
    }

    int getLeftValue() {
        return this.leftValue;
    }

    void setTopValue(int value) {
        this.topValue = value;
    }

    int getTopValue() {
        return this.topValue;
    }

    void setLeftFactor(boolean value) {
        this.leftFactor = value;
    }

    void setTopFactor(boolean value) {
        this.topFactor = value;
    }

    void setLeftEnabled(boolean value) {
        this.leftEnabled = value;
    }

    void setTopEnabled(boolean value) {
        this.topEnabled = value;
    }

    private int rightValue;
    private int bottomValue;
    private boolean rightFactor;
    private boolean bottomFactor;

    void setRightValue(int value) {
        this.rightValue = value;
    }

    void setBottomValue(int value) {
        this.bottomValue = value;
    }

    void setRightFactor(boolean value) {
        this.rightFactor = value;
    }

    void setBottomFactor(boolean value) {
        this.bottomFactor = value;
    }

    /** The width set through the right edge (an edge value less the left one gives it). */
    int getWidth() {
        return this.rightValue;
    }

    /** The height set through the bottom edge (an edge value less the top one gives it). */
    int getHeight() {
        return this.bottomValue;
    }

    /** The primary and secondary axes' category values (as DataSet keeps them); filled by whoever loads the chart. */
    private ArrayList primaryCategories = new ArrayList();
    private ArrayList secondaryCategories = new ArrayList();

    ArrayList getPrimaryCategories() {
        return this.primaryCategories;
    }

    ArrayList getSecondaryCategories() {
        return this.secondaryCategories;
    }

    /** The first block of chart type type on the axis group kind, or null when there is none. */
    Block findBlock(int kind, int type) {
        ArrayList list = getBlocksByType(kind, new int[] { type });
        return list.isEmpty() ? null : (Block) list.get(0);
    }

    /** The data table's columns (TableRenderer): one per primary category. */
    int getColumnCount() {
        return this.primaryCategories.size();
    }

    /** The primary categories as the data table heads its columns with them, one result each. */
    ChartValueList getItems() {
        ChartValueList items = new FormulaValue(null, null).getStyle();
        for (int i = 0; i < this.primaryCategories.size(); i++) {
            items.addValue(this.primaryCategories.get(i));
        }
        return items;
    }

    /** The top level of the category axis: the primary categories as results (getItems). */
    ArrayList getCategories() {
        ChartValueList items = getItems();
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.getCount(); i++) {
            list.add(items.get2(i));
        }
        return list;
    }

    /** The levels of a multi-level category axis: none, the chart holds one level of categories. */
    ArrayList[] getCategoryLevels() {
        return null;
    }

	/** Appends a series of the given type (Block's shape mode) at the end, its order its position. */
	Block addBlock(int mode) {
		Block block = new Block(owner, this, mode);
		block.setOrder(items.size());
		BlobBuffer.add(items, block);
		return block;
	}
}
