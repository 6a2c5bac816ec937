/*
 * Evaluates a block of cells in which each result is recomputed after values are substituted at
 * the start anchor (useStart) or end anchor (useEnd) of the cell's reference. createAction turns
 * each source cell into an Action. Fixed results become ConstantAction; otherwise a ChainAction
 * variant clears the formula nodes that collectNodes found to depend on an anchor, re-evaluates
 * dependent cells recorded by the PatternResolvers, and stores the result under the cell's key.
 * The inner Listener walks cells through findNextCell, filling actions from the base row and
 * current from each row's firstColumn cell. runAction publishes anchor values at startIndex and
 * endIndex before resolving. update brackets every pass with a save and restore of keyedValues.
 */
package app.sheet;

import app.util.ArrayUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class DependencyResolver extends AbstractCursor {
	private PatternResolver resolverA;
	private PatternResolver resolverB;
	private ShadingState tableA;
	private ShadingState tableB;
	/**
	 * mapA and mapB are shared with resolverA and resolverB; values are PENDING, RESOLVED, or a
	 * long[] with a generation stamp at index 0 followed by dependent cell keys.
	 */
	private HashMap mapA;
	private HashMap mapB;
	/**
	 * Cell keys (Long) mapped to the NodeState created the first time propagate reaches them; a
	 * rebuild pass in update rebinds each one to the formula cell currently stored under that key.
	 */
	private HashMap visited;
	private Listener listener;
	/**
	 * Action for the current row's base-column cell; runAction resolves it in the useStart path.
	 */
	private Action current;
	/**
	 * Indexed by column minus firstColumn; in anchored mode, actions[0] is the base-corner action
	 * that produces every value.
	 */
	private Action[] actions;
	/**
	 * Resolves to NullValue; fills every slot of actions at construction, so columns never built
	 * yield NullValue.
	 */
	private Action noneAction = new ConstantAction(NullValue.INSTANCE);
	/**
	 * Stamp that propagate writes into ref[0] so each dependency array is walked at most once per
	 * generation.
	 */
	private long generation = 255;
	private int pending;
	/**
	 * True while update runs the outer executeNode; re-entrant update calls then work on a copied
	 * evaluator.
	 */
	private boolean nested;
	/**
	 * When set, update rescans the area through findNextCell instead of executing the single given
	 * cell.
	 */
	private boolean rebuild;

	DependencyResolver(ByteValue value, CellEvaluator evaluator) {
		super(value, evaluator);
		
		CellReference refC = value.getReference();
		// One slot more than the linked column count.
		actions = new Action[refC.link.columnCount() + 1];
		ArrayUtils.fillObjects(actions, 0, actions.length, noneAction);
		current = noneAction;
		
		// Each enabled anchor gets its own ShadingState, map and PatternResolver, placed at the
		// reference's start or end row and column; a disabled side stays null.
		if(useStart) {
			tableA = new ShadingState();
			mapA = new HashMap();
			resolverA = new PatternResolver(evaluator.cellIndex,
					refC.startRow, refC.startCol, this.evaluator, mapA);
		} else {
			tableA = null;
			mapA = null;
			resolverA = null;
		}
		
		if(useEnd) {
			tableB = new ShadingState();
			mapB = new HashMap();
			resolverB = new PatternResolver(evaluator.cellIndex,
					refC.endRow, refC.endCol, this.evaluator, mapB);
		} else {
			tableB = null;
			mapB = null;
			resolverB = null;
		}
		
		visited = new HashMap();
		listener = new Listener(this);
	}

	/**
	 * Non-formula cells (type other than 5) become constants. Formulas are evaluated in a child
	 * evaluator, and their nodes depending on the table anchors are collected. With none, the value
	 * is fixed once; otherwise a ChainAction recomputes the collected nodes on each resolve.
	 */
	private Action createAction(int row, CellValue entry) {
		int type = entry.type;
		if (type != 5)
			return new ConstantAction(CountValue.fromType(type, entry.value));
		CellEvaluator saveContext = evaluator;
		// setPosition and evaluate act on a new CellEvaluator built from the saved one, not on the
		// saved one itself.
		evaluator = new CellEvaluator(saveContext);
		ByteValue formula = (ByteValue) entry.value;
		evaluator.setPosition(formula);
		Evaluator eval = formula.evaluate(evaluator, true);
		ArrayList result = new ArrayList(8);
		// refsA and refsB stay null unless the matching pass finds the root formula dependent on
		// that anchor.
		long[] refsA = null;
		long[] refsB = null;
		if(useStart) {
			resolverA.reset();
			resolverA.setContext(evaluator);
			// The first pass uses count 0, so addNode appends without a duplicate check.
			if(collectNodes(eval, tableA, result, 0, resolverA)){
				refsA = resolverA.getResult();
			}
			// The resolver is pointed back at the outer evaluator, since it outlives this call.
			resolverA.setContext(saveContext);
		}
		if(useEnd) {
			resolverB.reset();
			resolverB.setContext(evaluator);
			// The second pass uses count = nodes already collected, so nodes from the start pass
			// are not added twice and still count as dependent.
			if(collectNodes(eval, tableB, result, result.size(), resolverB)) {
				refsB = resolverB.getResult();
			}
			resolverB.setContext(saveContext);
		}
		// The evaluator is restored before the constant is resolved and the key is computed from it.
		evaluator = saveContext;
		// With no anchor-dependent node the formula is resolved once and frozen as a constant.
		if (result.size() < 1) {
			return new ConstantAction(eval.resolve(evaluator));
		}
		// Key of the state slot where ChainAction.resolve stores each recomputed value.
		long key = Cell.computeKey(evaluator.cellIndex, row,
				entry.format);
		int count = result.size();
		Evaluator[] nodes = new Evaluator[count];
		for (int i = 0; i < count; i++) {
			nodes[i] = (Evaluator) result.get(i);
		}
		// Both anchors resolved gives DualRefAction, start only ValueRefAction, end only
		// RefAction; if nodes were found but no resolver produced a result, a plain ChainAction
		// only clears and re-resolves.
		if(refsA != null) {
			if(refsB != null) {
				return new DualRefAction(eval, key, nodes, refsA, refsB);
			}
			return new ValueRefAction(eval, key, nodes, refsA);
		}
		if(refsB != null) {
			return new RefAction(eval, key, nodes, refsB);
		}
		return new ChainAction(eval, key, nodes);
	}

	/**
	 * Marks the formula cell at cellKey with state 3, then follows its dependency array
	 * recursively; PENDING or RESOLVED entries end the walk.
	 */
	private void propagate(long cellKey, HashMap nodes) {
		Sheet sheetData = evaluator.state.sheets.get(ByteValue.sheetOf(cellKey));
		ByteValue childCell = sheetData.getWorksheet().formulaStore.getItem(ByteValue.cellOf(cellKey));
		// A NodeState is recorded only the first time a key is reached.
		if(!visited.containsKey(cellKey)) {
			NodeState entry = new NodeState(childCell);
			visited.put(cellKey, entry);
		}
		childCell.setState((byte) 3);
		Object child = nodes.get(cellKey);
		if (child == PatternResolver.PENDING
				|| child == PatternResolver.RESOLVED)
			return;
		long[] ref = (long[]) child;
		// With generation 256, an entry [255, k1, k2] is stamped 256 and k1 and k2 are walked;
		// meeting it again in the same generation stops at once, which also ends cycles.
		if (ref[0] != generation) {
			ref[0] = generation;
			for (int i = 1; i < ref.length; i++) {
				propagate(ref[i], nodes);
			}
		}
	}

	/**
	 * Appends node to result. With count > 0, a node holding a cache has the cache cleared and is
	 * appended with no duplicate check; otherwise it is skipped when it is already among the first
	 * count entries.
	 */
	private void addNode(Evaluator node, ArrayList result, int count) {
		if (count > 0) {
			if (node.getCache() != null)
				node.setCache(null);
			else {
				for (int n = 0; n < count; n++) {
					if (result.get(n) == node)
						return;
				}
			}
		}
		BlobBuffer.add(result, node);
	}

	/**
	 * The row's base-column cell defines current; without one, current is noneAction with a null
	 * pattern. The pattern is published at endIndex when anchored or useEnd.
	 */
	private void updateAction(CellSheet table) {
		int cellIndexNew = table.indexOf(firstColumn);
		if (cellIndexNew > -1) {
			CellValue value = new CellValue();
			// Reads the row's base-column cell into a fresh CellValue, which becomes the source
			// for createAction.
			table.readCell(cellIndexNew, value, 5);
			current = createAction(table.getRowIndex(), value);
			if (anchored || useEnd) {
				tableB.pattern = current.resolve(this);
				evaluator.state.storeValue(endIndex, tableB.pattern);
			}
		} else {
			current = noneAction;
			if (anchored || useEnd) {
				tableB.pattern = NullValue.INSTANCE;
				evaluator.state.storeValue(endIndex, tableB.pattern);
			}
		}
	}

	/**
	 * Returns true when node depends on holder's anchor. Dependent parents are appended after
	 * their children, so result is in child-before-parent order.
	 */
	private boolean collectNodes(Evaluator node, ShadingState state, ArrayList result,
			int count, PatternWalker holder) {
		boolean ret = false;
		int type = node.getKind();
		switch (type) {
		case 6: // function call
			Descriptor descriptor = (Descriptor) node;
			Evaluator[] args = descriptor.getArguments();
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					if(collectNodes(args[i], state, result, count, holder))
						ret = true;
				}
				// The argument loop never stops early, so every dependent argument subtree is
				// collected before the call itself is added.
				if (ret) {
					addNode(node, result, count);
					return true;
				}
			}
			// Reached only when no argument matched or args is null; calls with function index 63,
			// 74 or 464 count as dependent on their own.
			int fnIndex = descriptor.getFunctionInfo().getIndex();
			if (fnIndex == 63 || fnIndex == 74
					|| fnIndex == 464) {
				addNode(node, result, count);
				return true;
			}
			break;
		case 8: // token
			ReferenceOperand operand = ((ParsedToken) node).getOperand();
			ReferenceTableEntry prev = operand.getSheet();
			// A fixed reference exactly at the anchor, on no sheet or the cached sheet, gets state
			// as its cache and returns true without being collected; its parents are collected
			// instead.
			if (operand.isFixed() && (prev == null || prev == evaluator.cachedValue)) {
				if (operand.getRow() == holder.getType()
						&& operand.getColumn() == holder.getSubtype()) {
					node.setCache(state);
					return true;
				}
			}
			if (holder.matchToken(operand)) {
				addNode(node, result, count);
				return true;
			}
			break;
		case 4: // block or two-operand expression
			if (node instanceof FormulaExpr) {
				if (collectNodes(((FormulaExpr) node).getOperand(), state, result, count,
						holder)) {
					addNode(node, result, count);
					return true;
				}
			} else {
				Expr expr = (Expr) node;
				// Both sides are always visited, without short-circuit, so dependent nodes in both
				// operands are collected.
				if (collectNodes(expr.getLeft(), state, result, count, holder))
					ret = true;
				if (collectNodes(expr.getRight(), state, result, count, holder))
					ret = true;
				if (ret) {
					addNode(node, result, count);
					return true;
				}
			}
			break;
		}
		// In the second pass, a node already collected in the first pass counts as dependent here
		// as well.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (result.get(i) != node)
					continue;
				return true;
			}
		}
		// Non-dependent nodes have their visiting flag cleared.
		node.setVisiting(false);
		return false;
	}

	private void nextGeneration() {
		generation += 1;
	}

	/**
	 * Re-evaluates the cell in a copied evaluator switched to the cell's sheet; PENDING cells are
	 * skipped.
	 */
	private void applyNode(long cellKey, HashMap map) {
		if(map.get(cellKey) == PatternResolver.PENDING) return;
		Sheet sheetData = evaluator.state.sheets.get(ByteValue.sheetOf(cellKey));
		ByteValue childCell = sheetData.getWorksheet().formulaStore.getItem(ByteValue.cellOf(cellKey));
		CellEvaluator prev1 = new CellEvaluator(evaluator);
		// The sheet is switched only when the cell lives on a different sheet than the copy.
		if (prev1.sheet != sheetData)
			prev1.setSheet(sheetData);
		childCell.evaluateIn(prev1);
	}

	private void executeNode(ByteValue data) {
		// lastGen is the row that current was last built for; a new row rebuilds current from that
		// row's records, while the same row only stores tableB.pattern at endIndex again.
		if (listener.lastGen != data.row) {
			updateAction(evaluator.sheetData.getCellTable().rows
					.getRecords(data.row));
		} else if (anchored || useEnd) {
			evaluator.state.storeValue(endIndex, tableB.pattern);
		}
		runAction(data);
	}

	/**
	 * data.column - firstColumn must lie within actions. With anchored the column action feeds table
	 * A and actions[0] produces the value.
	 */
	private void runAction(ByteValue data) {
		Action action;
		if(anchored) {
			tableA.pattern = actions[data.column - firstColumn].resolve(this);
			evaluator.state.storeValue(startIndex, tableA.pattern);
			action = actions[0];
		} else {
			// With useStart, the row is placed on the evaluator, the column action feeds table A,
			// and the row's current action produces the value.
			if(useStart) {
				evaluator.row = data.row;
				tableA.pattern = actions[data.column - firstColumn].resolve(this);
				evaluator.state.storeValue(startIndex, tableA.pattern);
				action = current;
			} else {
				// Otherwise only the column is placed, and the column action itself produces the
				// value.
				evaluator.column = (short) data.column;
				action = actions[data.column - firstColumn];
			}
		}
		Evaluator result = action.resolve(this);
		data.applyResult(result, evaluator);
		pending--;
	}

	@Override
	void update(ByteValue data) {
		// When state.keyed is set, all keyedValues entries are snapshotted so that entries added
		// during evaluation can be discarded afterwards.
		Object[] save = null;
		Object[] save2 = null;
		if (evaluator.state.keyed) {
			save = new Object[evaluator.state.keyedValues.size()];
			save2 = new Object[save.length];
			int cur = 0;
			for (Iterator it = evaluator.state.keyedValues.keySet().iterator(); it
					.hasNext();) {
				Object key = it.next();
				save[cur] = key;
				save2[cur] = evaluator.state.keyedValues.get(key);
				cur++;
			}
		}
		// Nested calls work on a copied evaluator and restore both evaluator and current on exit.
		if (nested) {
			CellEvaluator prevContext = evaluator;
			Action prevState = current;
			evaluator = new CellEvaluator(evaluator);
			// The Listener is copied so the outer scan keeps its own position, and
			// lastRow/lastColumn are set to its last cell so that accept returns true for that
			// cell without processing it.
			if (rebuild) {
				rebuild = false;
				Listener prevListener = listener;
				this.lastRow = prevListener.lastGen;
				this.lastColumn = prevListener.lastFrame;
				listener = new Listener(prevListener);
				evaluator.sheetData.findNextCell(dimensions,
						dimensions.lastRow, dimensions.lastColumn, listener,
						true, true);
			} else {
				executeNode(data);
				pending--;
			}
			evaluator = prevContext;
			current = prevState;
		} else {
			if (rebuild) {
				// The scan area is widened by one row and one column up and to the left, and the
				// scan starts from that new corner.
				CellArea prevArea = CellArea.copy(dimensions);
				prevArea.firstRow--;
				prevArea.firstColumn--;
				evaluator.sheetData.findNextCell(prevArea, prevArea.firstRow,
						prevArea.firstColumn, listener, false,
						false);
				// After the scan, every visited NodeState is rebound to the formula cell currently
				// stored under its key.
				Object keys[] = visited.keySet().toArray();
				for (int i = 0; i < keys.length; i++) {
					Object key = keys[i];
					long cellKey = ((Long) key).longValue();
					NodeState state = (NodeState) visited.get(key);
					Sheet sheetData = evaluator.state.sheets
							.get(ByteValue.sheetOf(cellKey));
					ByteValue childCell = sheetData.getWorksheet().formulaStore.getItem(ByteValue.cellOf(cellKey));
					state.bindCell(childCell);
				}
			} else {
				nested = true;
				executeNode(data);
				nested = false;
				pending--;
			}
		}
		// If keyed was off at the start there is no snapshot, so the map is emptied and keyed
		// turned off; otherwise the snapshot replaces whatever evaluation left.
		if (evaluator.state.keyed) {
			evaluator.state.keyedValues.clear();
			if (save == null)
				evaluator.state.keyed = false;
			else {
				for (int i = 0; i < save.length; i++) {
					evaluator.state.keyedValues.put(save[i], save2[i]);
				}
			}
		}
	}

	/**
	 * The first cell seen decides the path. At firstRow and firstColumn with anchored it builds
	 * actions[0], and a constant action freezes the resolver. Leaving the base row clears stable.
	 */
	private class Listener implements CellFilter {
		private CellValue info = new CellValue();
		/**
		 * True only until the first accepted cell has been handled.
		 */
		private boolean fastPath = true;
		/**
		 * True while cells stay in the base row; in that phase accept fills actions per column.
		 */
		private boolean stable = true;
		/**
		 * Row for which current was last built; starts at firstRow.
		 */
		int lastGen;
		/**
		 * Column (info.format) of the last accepted cell.
		 */
		int lastFrame;
		private DependencyResolver owner;

		/**
		 * Copies position and flags; info is not shared with the source listener.
		 */
		Listener(Listener other) {
			this.lastGen = other.lastGen;
			this.lastFrame = other.lastFrame;
			this.fastPath = other.fastPath;
			this.stable = other.stable;
			this.owner = other.owner;
		}

		Listener(DependencyResolver target) {
			this.lastGen = target.firstRow;
			this.owner = target;
		}

		@Override
		public boolean accept(CellSheet ds, int index) {
			ds.readCell(index, info, 5);
			// The cell's format field serves as its column here.
			int row = ds.getRowIndex(), frame = this.lastFrame = info.format;
			DependencyResolver owner = this.owner;
			if (row == owner.lastRow && frame == owner.lastColumn)
				return true;
			// On the first cell, leaving the base row clears both fastPath and stable, and a
			// different column in the base row clears fastPath only; in anchored mode either case
			// sets locked.
			if (fastPath) {
				if (row != owner.firstRow) {
					fastPath = false;
					stable = false;
					if (owner.anchored)
						owner.locked = true;
				} else if (frame != owner.firstColumn) {
					fastPath = false;
					if (owner.anchored)
						owner.locked = true;
				}
				if (fastPath) {
					if (owner.anchored) {
						owner.actions[0] = owner
								.createAction(row, info);
						// locked becomes true exactly when actions[0] is a ConstantAction, the
						// only action whose isDeferred returns true.
						owner.locked = owner.actions[0].isDeferred();
					}
					fastPath = false;
					return false;
				}
			}
			// Once locked, each formula cell is bound to actions[0]'s value and no row or column
			// logic runs.
			if (owner.locked) {
				if (info.type == 5)
					((ByteValue) info.value).bindResult(
							owner.actions[0].resolve(owner),
							owner.evaluator);
				return false;
			} else if (stable) {
				if (row == owner.firstRow) {
					owner.actions[lastFrame - owner.firstColumn] = owner
							.createAction(row, info);
					return false;
				}
				stable = false;
			}
			// On a new row, a base-column cell builds current and is not run itself; any other
			// first cell looks up the base-column cell through updateAction when lastRow > -1, and
			// otherwise falls back to noneAction.
			if (row != lastGen) {
				lastGen = row;
				if (frame == owner.firstColumn) {
					owner.current = owner.createAction(row,
							info);
					if (owner.anchored || owner.useEnd) {
						owner.tableB.pattern = owner.current
								.resolve(owner);
						owner.evaluator.state.storeValue(owner.endIndex,
								owner.tableB.pattern);
					}
					return false;
				} else if (owner.lastRow > -1) {
					owner.updateAction(ds);
				} else {
					owner.current = owner.noneAction;
					if (owner.anchored || owner.useEnd) {
						owner.tableB.pattern = NullValue.INSTANCE;
						owner.evaluator.state.storeValue(owner.endIndex, owner.tableB.pattern);
					}
				}
			}
			// Only formula cells off the base column produce values.
			if (info.type == 5 && (lastFrame != owner.firstColumn)) {
				owner.runAction((ByteValue) info.value);
			}
			return false;
		}
	}

	/**
	 * Per-cell computation: resolve yields the cell's value, and isDeferred returns true only for
	 * ConstantAction among the subclasses here.
	 */
	private abstract class Action {
		protected Evaluator node;

		protected Action(Evaluator node) {
			this.node = node;
		}

		abstract Evaluator resolve(DependencyResolver source);

		abstract boolean isDeferred();
	}

	/**
	 * Before re-resolving, walks and then re-evaluates the dependent cells of both anchors.
	 */
	private class DualRefAction extends ChainAction {
		private long[] idsA;
		private long[] idsB;

		DualRefAction(Evaluator node, long key, Evaluator[] nodes,
				long[] refsA, long[] refsB) {
			super(node, key, nodes);
			this.idsA = refsA;
			this.idsB = refsB;
		}

		/**
		 * Generation is advanced before the propagate phase, so arrays stamped by an earlier
		 * resolve are walked again, and advanced once more before the apply phase.
		 */
		@Override
		protected void applyChanges(DependencyResolver derivedResolver) {
			derivedResolver.nextGeneration();
			for (int i = 0; i < idsA.length; i++) {
				derivedResolver.propagate(idsA[i], derivedResolver.mapA);
			}
			for (int i = 0; i < idsB.length; i++) {
				derivedResolver.propagate(idsB[i], derivedResolver.mapB);
			}
			derivedResolver.nextGeneration();
			for (int i = 0; i < idsA.length; i++) {
				derivedResolver.applyNode(idsA[i], derivedResolver.mapA);
			}
			for (int i = 0; i < idsB.length; i++) {
				derivedResolver.applyNode(idsB[i], derivedResolver.mapB);
			}
		}
	}
	
	/**
	 * Re-evaluates only cells that depend on the start anchor, through mapA.
	 */
	private class ValueRefAction extends ChainAction {
		private long[] ids;

		ValueRefAction(Evaluator node, long key,
				Evaluator[] nodes, long[] refs) {
			super(node, key, nodes);
			this.ids = refs;
		}

		@Override
		protected void applyChanges(DependencyResolver derivedResolver) {
			derivedResolver.nextGeneration();
			for (int i = 0; i < ids.length; i++) {
				derivedResolver.propagate(ids[i], derivedResolver.mapA);
			}
			derivedResolver.nextGeneration();
			for (int i = 0; i < ids.length; i++) {
				derivedResolver.applyNode(ids[i], derivedResolver.mapA);
			}
		}
	}
	
	/**
	 * Re-evaluates only cells that depend on the end anchor, through mapB.
	 */
	private class RefAction extends ChainAction {
		private long[] ids;

		RefAction(Evaluator node, long key,
				Evaluator[] nodes, long[] refs) {
			super(node, key, nodes);
			this.ids = refs;
		}

		@Override
		protected void applyChanges(DependencyResolver derivedResolver) {
			derivedResolver.nextGeneration();
			for (int i = 0; i < ids.length; i++) {
				derivedResolver.propagate(ids[i], derivedResolver.mapB);
			}
			derivedResolver.nextGeneration();
			for (int i = 0; i < ids.length; i++) {
				derivedResolver.applyNode(ids[i], derivedResolver.mapB);
			}
		}
	}

	/**
	 * Returns the same evaluator on every call and does no recomputation.
	 */
	private class ConstantAction extends Action {
		ConstantAction(Evaluator node) {
			super(node);
		}

		@Override
		Evaluator resolve(DependencyResolver source) {
			return this.node;
		}

		@Override
		boolean isDeferred() {
			return true;
		}
	}

	/**
	 * Recomputes a formula whose collected nodes depend on an anchor, storing each result under
	 * slot.
	 */
	private class ChainAction extends Action {
		protected long slot;
		protected Evaluator[] children;

		ChainAction(Evaluator node, long key, Evaluator[] elements) {
			super(node);
			this.slot = key;
			this.children = elements;
		}

		@Override
		Evaluator resolve(DependencyResolver source) {
			// Clearing the caches of the collected nodes forces them to recompute against the new
			// anchor values.
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					children[i].setCache(null);
				}
			}
			// Dependent cells are refreshed before the root is resolved, so the root reads their
			// new values.
			applyChanges(source);
			Evaluator v = node.resolve(source.evaluator);
			source.evaluator.state.storeValue(slot, v);
			return v;
		}

		@Override
		boolean isDeferred() {
			return false;
		}

		/**
		 * The base class has no dependent cells to refresh.
		 */
		protected void applyChanges(DependencyResolver source) {

		}
	}
}
