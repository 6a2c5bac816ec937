/*
 * Collects one range cursor per range/condition argument pair and checks that every range has the
 * same height and width. evaluateWithCursor is called once per pair and advances the shared
 * cursor; it returns null to continue, or an error or non-reference value that ends the
 * evaluation. buildNode then combines the collected nodes. In shared mode, slots keep transformers
 * that later cells reuse through copyFrom and resolve, while large non-shared ranges are kept in
 * the evaluation state's formulaCache.
 */
package app.sheet;

import java.util.HashMap;

import app.util.ValueConverter;
import app.sheet.ValueMath;

/**
 * Holds one range cursor per argument pair. cursor indexes the pair being evaluated and rests at
 * -1 between evaluations; baseRow and baseCol are the height and width given or of the first
 * range, and later ranges must match them.
 */
class FormulaArray implements Visibility {
    /**
     * nodes holds the cursors built for the current evaluation. elements holds per-slot state kept
     * across evaluations: a NoOpBorder placeholder, a stored node or SparseSlots.
     */
    private CellRangeCursor[] nodes;
    private Transformer[] elements;
    private int cursor;
    private int baseRow;
    private int baseCol;

    FormulaArray(int size) {
        this.cursor = -1;
        this.baseRow = -1;
        this.baseCol = -1;
        this.elements = new Transformer[size];
        this.nodes = new CellRangeCursor[size];
    }

    /**
     * Fixes the expected range shape in advance, so even the first range must match it.
     */
    FormulaArray(int size, int rowIndex, int colIndex) {
        this.cursor = -1;
        this.baseRow = -1;
        this.baseCol = -1;
        this.elements = new Transformer[size];
        this.nodes = new CellRangeCursor[size];
        this.baseRow = rowIndex;
        this.baseCol = colIndex;
    }

    public boolean isVisible() {
        return this.cursor > -1;
    }

    @Override
    public void setVisible(boolean visible) {
        for (Visibility visibilty : this.elements) {
            if (visibilty != null) {
                visibilty.setVisible(visible);
            }
        }
    }

    @Override
    public void copyFrom(CellEvaluator info) {
        // Refreshes each stored transformer for the new context, replacing any whose derive
        // returns a different object and marking the new one visible. It then clears cursor and
        // the base shape, so the next evaluation measures afresh.
        this.cursor = 0;
        while (this.cursor < this.elements.length) {
            if (this.elements[this.cursor] != null) {
                Transformer current = this.elements[this.cursor];
                Transformer derived = current.derive(info);
                if (derived != current) {
                    derived.setVisible(true);
                    this.elements[this.cursor] = derived;
                }
            }
            this.cursor++;
        }
        this.cursor = -1;
        this.baseRow = this.baseCol = -1;
    }

    /**
     * One slot is returned as is; more are merged by CombinedIterator, which matches each by cell,
     * by column (a single row repeated) or by row (a single column repeated).
     */
    CellRangeCursor buildNode(CellEvaluator info) {
        CellRangeCursor node;
        if (this.nodes.length == 1) {
            node = this.nodes[0];
        } else {
            node = new CombinedIterator(this.nodes, new ConditionalRule2(info, true), info);
        }
        return node;
    }

    Evaluator evaluateWithCursor(Evaluator rangeArg, Evaluator conditionArg, CellEvaluator info) {
        // The cursor starts at -1, so the first call fills slot 0; each call consumes one slot.
        this.cursor++;
        CellRangeCursor node;
        if (this.elements[this.cursor] != null) {
            // A stored transformer that resolves to a node is reused directly, after being
            // filtered if it is not visible and bound to the current cell.
            node = this.elements[this.cursor].resolve(info);
            if (node != null) {
                if (!node.isVisible()) {
                    node = node.withFilter(info);
                }
                node.copyFrom(info);
                this.nodes[this.cursor] = node;
                if (this.baseRow < 0) {
                    this.baseRow = node.getLastRow();
                    this.baseCol = node.getFirstCol();
                }
                // A null result means the pair was accepted and the caller can go on to the next
                // one.
                return null;
            }
        }
        Evaluator rangeValue = CountValue.evaluateArg(rangeArg, info);
        if (rangeValue.getKind() != 8) {
            // release the nodes bound so far, leaving the cursor at -1
            if (this.cursor > 0) {
                while (--this.cursor > -1) {
                    this.nodes[this.cursor].setVisible(true);
                }
            }
            this.cursor = -1;
            return rangeValue;
        }
        ReferenceOperand operand = ((ParsedToken) rangeValue).getOperand();
        // baseRow and baseCol are the height and width every range must have.
        int height = operand.getLastRow() - operand.getRow() + 1;
        int width = operand.getLastCol() - operand.getCol() + 1;
        // The first range fixes the shape. For example, A1:B3 sets 3 rows and 2 columns, so a
        // later C1:C3 (3x1) releases the bound nodes and returns a value error.
        if (this.baseRow < 0) {
            this.baseRow = height;
            this.baseCol = width;
        } else if (height != this.baseRow || width != this.baseCol) {
            if (this.cursor > 0) {
                while (--this.cursor > -1) {
                    this.nodes[this.cursor].setVisible(true);
                }
            }
            return ErrorValue.valueError;
        }
        AbstractFieldState fieldState = CountValue.resolveSlot(conditionArg, info, false);
        String key = null;
        // Shared evaluation narrows info.mode until it is restored after the switch below. It
        // becomes 0 when the slot holds NoOpBorder, or else the cell's flags ANDed with the
        // condition's flags. The range is then built from rangeArg itself, not from its evaluated
        // value.
        int savedMode = info.mode;
        if (info.isShared) {
            if (this.elements[this.cursor] == NoOpBorder.INSTANCE) {
                info.mode = 0;
            } else {
                info.updateFlagsMode();
                info.mode &= conditionArg.computeFlags(info, false);
            }
            node = rangeArg.toRange(info, false);
        } else {
            // Ranges over 100 rows or columns go through the state's formulaCache, unless the
            // state is keyed and already has the area cached for the last sheet.
            if (this.baseRow > 100 || this.baseCol > 100) {
                ReferenceTableEntry origin = operand.getRef();
                if (origin == null) {
                    origin = info.cachedValue;
                }
                CellArea area = operand.getArea();
                EvaluationState workbook = info.state;
                if (!workbook.keyed || !workbook.isCached(area, origin.lastSheet & 65535)) {
                    // The key joins the first and last sheet numbers, the area, the condition's
                    // operator text and the condition's own text, so equal ranges with equal
                    // criteria share one entry.
                    StringBuilder stringBuilder = new StringBuilder(32);
                    stringBuilder.append(ValueConverter.intToString(origin.firstSheet & 65535));
                    stringBuilder.append('-');
                    stringBuilder.append(ValueConverter.intToString(origin.lastSheet & 65535));
                    stringBuilder.append('-');
                    CellRefParser.appendArea(stringBuilder, area.firstRow, area.firstColumn, area.lastRow, area.lastColumn);
                    stringBuilder.append(fieldState.getFormat().getOperatorText());
                    fieldState.createNode().appendText(stringBuilder, info.getOrCreateRefList());
                    key = ValueMath.toText(stringBuilder);
                    // When the map is first created, no lookup is made, and the node built below
                    // is stored under the key.
                    if (info.state.formulaCache == null) {
                        info.state.formulaCache = new HashMap<>();
                    } else {
                        Object cachedValue = info.state.formulaCache.get(key);
                        if (cachedValue != null) {
                            CellRangeCursor cachedNode = (CellRangeCursor) cachedValue;
                            // A hit is rebound to the context, and a changed result replaces the
                            // entry. An unchanged entry that is visible has its flag cleared; one
                            // that is not visible is replaced by a filtered copy.
                            CellRangeCursor cached = (CellRangeCursor) cachedNode.derive(info);
                            if (cached != cachedNode) {
                                info.state.formulaCache.put(key, cached);
                            } else {
                                if (cached.isVisible()) {
                                    cached.setVisible(false);
                                } else {
                                    cached = cached.withFilter(info);
                                    info.state.formulaCache.put(key, cached);
                                }
                                if (cached instanceof DeferredNode) {
                                    cached.reset();
                                    while (cached.isEmpty() && cached.getRange().isExhausted()) {
                                    }
                                    CellRangeCursor next = (CellRangeCursor) cached.derive(info);
                                    cached.setVisible(true);
                                    info.state.formulaCache.put(key, next);
                                    cached = next;
                                }
                            }
                            this.nodes[this.cursor] = cached;
                            return null;
                        }
                    }
                }
            }
            node = rangeValue.toRange(info, false);
        }
        // Every freshly built node is wrapped in a CellView with a ThresholdFilter made from the
        // condition state and the current row and column.
        node = new CellView(node, new ThresholdFilter(info, fieldState, info.row, info.column), info);
        if (info.isShared) {
            // The mode decides what the slot keeps for later cells. Modes 1 and 2 store NoOpBorder
            // when stride (mode 1) or limit (mode 2) is at most 1. Otherwise they store the node
            // directly when the other value is at most 1, and accumulate into SparseSlots
            // otherwise. Mode 3 always stores the expanded node, and any other mode stores
            // NoOpBorder.
            switch (info.mode) {
                case 1:
                    if (info.format.getStride() <= 1) {
                        this.elements[this.cursor] = NoOpBorder.INSTANCE;
                    } else {
                        if (node.isMerged()) {
                            node = BrushUtils.expandRange(node, info);
                        }
                        if (info.format.getLimit() <= 1) {
                            this.elements[this.cursor] = node;
                        } else {
                            if (this.elements[this.cursor] == null) {
                                this.elements[this.cursor] = new SparseSlots(info, false);
                            }
                            this.elements[this.cursor].apply(info, node);
                        }
                    }
                    break;
                case 2:
                    if (info.format.getLimit() <= 1) {
                        this.elements[this.cursor] = NoOpBorder.INSTANCE;
                    } else {
                        if (node.isMerged()) {
                            node = BrushUtils.expandRange(node, info);
                        }
                        if (info.format.getStride() <= 1) {
                            this.elements[this.cursor] = node;
                        } else {
                            if (this.elements[this.cursor] == null) {
                                this.elements[this.cursor] = new SparseSlots(info, true);
                            }
                            this.elements[this.cursor].apply(info, node);
                        }
                    }
                    break;
                case 3:
                    node = BrushUtils.expandRange(node, info);
                    this.elements[this.cursor] = node;
                    break;
                default:
                    this.elements[this.cursor] = NoOpBorder.INSTANCE;
                    break;
            }
            info.mode = savedMode;
        } else if (key != null) {
            // The expanded node goes into the cache, so the next cell with the same key takes the
            // hit path above.
            node = BrushUtils.expandRange(node, info);
            info.state.formulaCache.put(key, node);
        }
        this.nodes[this.cursor] = node;
        return null;
    }
}
