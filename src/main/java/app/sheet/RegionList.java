/*
 * Keeps the sheet's pivot tables and resolves pivot-data lookups against them. findMatch takes a
 * cell position, a data field name and argument evaluators, and orders the field/item pairs with
 * reorderArgs. It then narrows candidate rows through collectMatchingRows, collectRows and
 * matchColumns and returns a cell reference or #REF!. Removal here goes through removeItem, which
 * disposes the table and may drop its source from the workbook's outline settings. removeMatching
 * and removeSelected then call releaseSource when no remaining table shares that source. hitsAt
 * reports whether a cell holds a table header caption or field name.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.sheet.BlobBuffer;
import app.sheet.EntryCursor;
import app.sheet.IntPairList;
import app.sheet.MapHelper;

public class RegionList extends ListBase {

    /**
     * The sheet whose cells are read for lookups and whose workbook holds the outline settings
     * that table sources are released from.
     */
    Sheet owner;

    RegionList(Sheet owner) {
        this.owner = owner;
    }

    /**
     * The two captions that hitsAt accepts anywhere in a table's header block.
     */
    private String getDefaultName() {
        return "Row Labels";
    }

    private String getAltName() {
        return "Column Labels";
    }

    /**
     * Removes every table whose shiftColumns call returns true. The index steps back so the item
     * that moves into slot i is not skipped. The table is removed before isReferenced runs, so it
     * does not count as a holder of its own source.
     */
    void removeMatching(int row, int col) {
        for (int i = 0; i < getCount(); i++) {
            PivotTable table = get(i);
            if (table.shiftColumns(row, col)) {
                removeIndex(i);
                i--;

                if (!isReferenced(table.source))
                    releaseSource(table.source);
            }
        }
    }

    /**
     * Routes index removal through removeItem so the table is disposed and its source released,
     * rather than only being dropped from the list.
     */
    @Override
    public void removeIndex(int index) {
        removeItem(get(index));
    }

    /**
     * Keeps the entries whose [1] equals key and emits {entry[0], value} for each. From
     * [{5,3},{6,4},{7,3}] with key 3 and value 2, it returns [{5,2},{7,2}].
     */
    ArrayList collectRows(ArrayList list, int key, int value) {

        ArrayList<int[]> output = new ArrayList();

        int size = list.size();

        for (int i = 0; i < size; i++) {

            int[] values = (int[]) list.get(i);

            if (values[1] == key)
                BlobBuffer.add(output, new int[] {values[0], value});

        }

        return output;

    }

    /**
     * Keeps the entries whose [0] is one of rowIndices and whose [1] equals key, and emits {row,
     * value}. List [{5,3},{6,3}] with rowIndices [6], key 3 and value 2 gives [{6,2}]. A row
     * listed twice in rowIndices is emitted twice.
     */
    ArrayList matchColumns(ArrayList list, ArrayList rowIndices, int value, int key) {

        ArrayList<int[]> output = new ArrayList();

        int sizeA = list.size();
        int sizeB = rowIndices.size();

        for (int i = 0; i < sizeA; i++) {
            for (int j = 0; j < sizeB; j++) {

                if (((int[]) list.get(i))[0] == (Integer) rowIndices.get(j) && ((int[]) list.get(i))[1] == key)
                    BlobBuffer.add(output, new int[] {(Integer) rowIndices.get(j), value});

            }
        }

        return output;

    }

    /**
     * Searches only tables whose row and column range holds the cell. Only the first data field
     * whose name or alias ends with name, ignoring case, is used, because every path inside that
     * branch returns. fixedA ends up with at most one data column. candidatesA maps each candidate
     * row to the position of the row field that matched it.
     */
    Evaluator findMatch(int row, int column, String name, Evaluator[] evals, CellEvaluator cells) {

        ArrayList<int[]> rD0OutputA = new ArrayList();
        ArrayList<int[]> rD1OutputA = new ArrayList();

        HashMap<Integer, Integer> fixedA = new HashMap<>();
        HashMap<Integer, Integer> candidatesA = new HashMap<>();

        ComparisonOperator comp = ComparisonOperator.createEqual();

        int count = getCount();

        for (int i = 0; i < count; i++) {

            PivotTable table = get(i);

            if (row < table.rowStart || row > table.rowEnd || column < table.colStart || column > table.colEnd)
                continue;

            PivotFieldList rD1InputA = table.getDataFields();

            int numCols = rD1InputA.size();

            for (int j = 0; j < numCols; j++) {

                CellFormat item = rD1InputA.getItem(j);

                if (item.getName() != null && item.getName().toUpperCase().endsWith(name.toUpperCase()) || item.getAlias() != null && item.getAlias().toUpperCase().endsWith(name.toUpperCase())) {

                    boolean usingRowLabels = false;

                    // When the values field is on axis type 2, the data field's own column is
                    // fixed up front. A later match on that column then ends the current pair's
                    // scan.
                    if (table.getValuesField() != null && table.getValuesField().axisType == 2) {

                        int col = table.indexOfFieldPosition(item);
                        fixedA.put(col + table.colCursor, col + table.colCursor);

                        usingRowLabels = true;

                    }

                    // More than two arguments means field/item pairs follow the first two.
                    // reorderArgs orders them so that axis type 1 pairs are handled before the
                    // others.
                    if (evals.length > 2) {

                        Evaluator[] evalArray = reorderArgs(table, evals, cells);

                        String fieldName = null;

                        ArrayList rD2OutputA;
                        ArrayList rD2OutputB;
                        HashMap<Integer, Integer> intMap;

                        int indexInBlocks = -1;

                        for (int m = 0 ; m < evalArray.length ; m = m + 2) {

                            // A null slot, left by a field name that reorderArgs could not find,
                            // is looked up as an empty name.
                            fieldName = (evalArray[m] != null) ? evalArray[m].evaluate(cells).asString() : "";
                            // The pair's item becomes the right side of the equality comparison
                            // passed to collectMatchingRows.
                            comp.setRight(evalArray[m + 1]);

                            CellFormat item2 = table.getRowFields().findItemIgnoreCase(fieldName);

                            if (item2 == null)
                                return ErrorValue.refError;

                            int entryType = item2.axisType;

                            // An axis type 2 field picks a data column. Matches at this field's
                            // position may set fixedA once, and a second, different column gives
                            // #REF!.
                            if (entryType == 2) {

                                ArrayList<int[]> unk = table.collectMatchingRows(comp, true, cells, 0);

                                if (unk.size() == 0)
                                    return ErrorValue.refError;

                                int n = table.indexOfFieldPosition(item2);

                                for (int q = 0; q < unk.size(); q++) {

                                    int[] vals = unk.get(q);

                                    if (vals[0] == n) {

                                        if (fixedA.containsKey(vals[1])) {

                                            if (usingRowLabels)
                                                break;

                                            continue;
                                        }

                                        if (fixedA.size() == 0) {

                                            fixedA.put(vals[1], vals[1]);

                                        } else {
                                            return ErrorValue.refError;
                                        }

                                    }
                                }

                            } else if (entryType != 1) {

                                // Fields on any axis other than 1 or 2 cannot be filtered here.
                                return ErrorValue.refError;

                            } else {

                                // Counts the axis type 1 pairs seen, so 0 marks the first one.
                                indexInBlocks++;

                                // Each earlier field that is both outline and compact is
                                // subtracted from the position. For example, position 3 with one
                                // such field before it searches column 2.
                                int prevIndex = table.indexOfFieldPosition(item2) - 1;

                                int rD2OutputB2 = table.indexOfFieldPosition(item2);

                                for (int p = prevIndex; p >= 0; p--) {
                                    if (table.getRowFields().getItem(p).isOutline() && table.getRowFields().getItem(p).isCompact())
                                        rD2OutputB2 = rD2OutputB2 - 1;
                                }

                                ArrayList<int[]> rD2OutputC = table.collectMatchingRows(comp, false, cells, rD2OutputB2);

                                if (rD2OutputC.size() == 0)
                                    return ErrorValue.refError;

                                // From here on, the column is absolute within the sheet.
                                rD2OutputB2 = rD2OutputB2 + table.colStart;

                                rD2OutputB = new ArrayList();

                                // -1 means the field shares its label column with the previous one
                                int labelColumn = -1;

                                // If the field just before is outline and compact, rows come from
                                // getItemIndexesFor and are matched by column in matchColumns.
                                // Otherwise labelColumn is the compacted column, and collectRows
                                // matches on it.
                                if (prevIndex >= 0) {

                                    if (table.getRowFields().getItem(prevIndex).isOutline() && table.getRowFields().getItem(prevIndex).isCompact()) {

                                        labelColumn = table.indexOfFieldPosition(item2);

                                        rD2OutputB = table.getItemIndexesFor(labelColumn);
                                        labelColumn = -1;

                                    } else {

                                        labelColumn = table.indexOfFieldPosition(item2);

                                        for (int p = prevIndex; p >= 0; p--)
                                            if (table.getRowFields().getItem(p).isOutline() && table.getRowFields().getItem(p).isCompact())
                                                labelColumn--;

                                    }

                                } else {

                                    // The first row field sits at relative column 0 unless it is
                                    // itself outline and compact.
                                    labelColumn = 0;

                                    if (table.getRowFields().getItem(0).isOutline() && table.getRowFields().getItem(0).isCompact()) {

                                        labelColumn = table.indexOfFieldPosition(item2);

                                        rD2OutputB = table.getItemIndexesFor(labelColumn);
                                        labelColumn = -1;

                                    }

                                }

                                rD2OutputA = null;

                                if (labelColumn >= 0) {
                                    labelColumn = labelColumn + table.colStart;
                                    rD2OutputA = collectRows(rD2OutputC, labelColumn, table.indexOfFieldPosition(item2));
                                } else {
                                    rD2OutputA = matchColumns(rD2OutputC, rD2OutputB, table.indexOfFieldPosition(item2), rD2OutputB2);
                                }

                                // After the first axis type 1 pair, each new row is compared with
                                // a snapshot copy, so candidatesA can be changed during the scan.
                                if (candidatesA.size() != 0 || indexInBlocks != 0) {

                                    intMap = MapHelper.copy(candidatesA);

                                    boolean flag = false;

                                    for (int p = 0; p < rD2OutputA.size(); p++) {

                                        flag = false;

                                        int rowKey = ((int[]) rD2OutputA.get(p))[0];
                                        int rowDepth = ((int[]) rD2OutputA.get(p))[1];

                                        EntryCursor enumerator = MapHelper.entries(intMap);

                                        while (enumerator.moveNext()) {

                                            int fixedKey = (Integer) enumerator.getKey();
                                            int fixedValue = (Integer) enumerator.getValue();

                                            boolean breakOnOuter = false;

                                            // A new row refines a candidate when their rowItems
                                            // slots from index 4 agree on every level up to the
                                            // shallower depth and the new row is deeper. The
                                            // candidate is then replaced, and the scan stops after
                                            // that single replacement.
                                            for (int level = 0; level <= Math.min(fixedValue, rowDepth); level++) {
                                                if (((int[]) table.rowItems.get(rowKey - table.baseRow))[level + 4] != ((int[]) table.rowItems.get(fixedKey - table.baseRow))[level + 4]) {
                                                    breakOnOuter = true;
                                                    break;
                                                }
                                            }

                                            if (!breakOnOuter && fixedValue < rowDepth) {
                                                candidatesA.remove(fixedKey);
                                                if (candidatesA.containsKey(rowKey))
                                                    candidatesA.remove(rowKey);
                                                candidatesA.put(rowKey, rowDepth);
                                                flag = true;
                                                break;
                                            }

                                        }

                                        if (flag)
                                            break;
                                    }

                                } else {

                                    // Seeding step: every matched row is added, and a row already
                                    // present keeps its first depth.
                                    for (int p = 0; p < rD2OutputA.size(); p++)
                                        if (!candidatesA.containsKey(((int[]) rD2OutputA.get(p))[0]))
                                            candidatesA.put(((int[]) rD2OutputA.get(p))[0], ((int[]) rD2OutputA.get(p))[1]);

                                }

                                // While more or fewer than one candidate remains, the next pair
                                // keeps narrowing.
                                if (candidatesA.size() != 1)
                                    continue;

                                EntryCursor enumerator2 = MapHelper.entries(candidatesA);

                                // When the field had its own label column, the single candidate's
                                // depth must equal that column relative to colStart, or the result
                                // is #REF!.
                                if (enumerator2.moveNext() && labelColumn != -1) {
                                    if ((Integer) enumerator2.getValue() != labelColumn - table.colStart)
                                        return ErrorValue.refError;
                                }

                            }
                        }

                        // With no fixed data column, the single candidate row is returned in the
                        // table's last column.
                        if (fixedA.size() == 0) {

                            if (candidatesA.size() == 0 || candidatesA.size() > 1)
                                return ErrorValue.refError;

                            Iterator<Integer> enumerator = candidatesA.keySet().iterator();

                            int lastKey = -1;

                            while (enumerator.hasNext()) {
                                lastKey = enumerator.next();
                            }

                            int rD2OutputD = candidatesA.get(lastKey);

                            // The candidate's stored position indexes the row fields. Unless that
                            // field is outline with subtotals on top, or is the last row field,
                            // the reference moves to the row that findParentRow returns.
                            if ((!table.getRowFields().getItem(rD2OutputD).isSubtotalTop()
                                    || !table.getRowFields().getItem(rD2OutputD).isOutline())
                                    && rD2OutputD != table.getRowFields().size() - 1) {
                                rD2OutputD = table.findParentRow(lastKey, rD2OutputD);
                            } else {
                                rD2OutputD = lastKey;
                            }

                            return FormulaUtil.createReference(owner.getCells(), rD2OutputD, table.colEnd, true, cells);

                        }

                        // col2 ends as the single fixed data column.
                        Iterator<Integer> enumerator2 = fixedA.keySet().iterator();

                        int col2 = -1;

                        while (enumerator2.hasNext())
                            col2 = enumerator2.next();

                        // If no row was narrowed, the row is baseRow plus the data offset of the
                        // matched data field.
                        if (candidatesA.size() == 0) {

                            int rD2OutputE = table.getDataOffset(table.indexOfFieldPosition(item));
                            return FormulaUtil.createReference(owner.getCells(), table.baseRow + rD2OutputE, col2, true, cells);

                        }

                        if (candidatesA.size() > 1)
                            return ErrorValue.refError;

                        enumerator2 = candidatesA.keySet().iterator();

                        int lastKey = -1;
                        int rD2OutputF = -1;

                        while (enumerator2.hasNext()) {

                            lastKey = enumerator2.next();
                            rD2OutputF = candidatesA.get(lastKey);

                        }

                        // Same parent-row choice as above, but the reference lands in the fixed
                        // data column.
                        if ((!table.getRowFields().getItem(rD2OutputF).isSubtotalTop()
                                || !table.getRowFields().getItem(rD2OutputF).isOutline())
                                && rD2OutputF != table.getRowFields().size() - 1) {
                            rD2OutputF = table.findParentRow(lastKey, rD2OutputF);
                        } else {
                            rD2OutputF = lastKey;
                        }

                        return FormulaUtil.createReference(owner.getCells(), rD2OutputF, col2, true, cells);
                    }

                    // With no filter pairs the reference is on table.rowEnd. It uses the fixed
                    // column if there is one, else lastColumn.
                    int col3 = 0;

                    if (fixedA.size() == 0) {
                        col3 = table.colEnd;
                    } else {

                        Iterator<Integer> enum3 = fixedA.keySet().iterator();

                        while (enum3.hasNext())
                            col3 = enum3.next();

                    }

                    // A negative column gives NullValue.INSTANCE instead of a reference.
                    if (col3 < 0)
                        return NullValue.INSTANCE;
                    else
                        return FormulaUtil.createReference(owner.getCells(), table.rowEnd, col3, true, cells);
                }
            }
        }

        // Reached when no table containing the cell had a matching data field.
        return ErrorValue.refError;
    }

    /**
     * Same pattern as removeMatching, but the test is shiftRows with the selection.
     */
    void removeSelected(int row, int col, Selection cSel) {
        for (int i = 0; i < getCount(); i++) {

            PivotTable table = get(i);

            if (!table.shiftRows(row, col, cSel))
                continue;

            removeIndex(i);
            i--;

            if (!isReferenced(table.source))
                releaseSource(table.source);
        }
    }

    /**
     * The sheet layout is invalidated before the table is appended.
     */
    void addItem(PivotTable obj) {

        this.owner.invalidateLayout();

        BlobBuffer.add(items, obj);

    }

    /**
     * Exact, case-sensitive match of name against each row field's name or alias. hitsAt uses it
     * for cells left of colCursor.
     */
    boolean hasName(String name, PivotTable obj) {

        PivotFieldList temp = obj.getRowFields();

        int tempA = temp.size();

        for (int index = 0; index < tempA; index++) {

            CellFormat item = temp.getItem(index);

            if (item.getName().equals(name))
                return true;

            if (item.getAlias() != null && item.getAlias().equals(name))
                return true;

        }

        return false;
    }

    /**
     * Identity comparison against the source of each table still in the list.
     */
    boolean isReferenced(ParsedObject obj) {

        for (int i = 0; i < getCount(); i++) {

            if (get(i).source == obj)
                return true;

        }

        return false;

    }

    /**
     * Groups the field/item pairs that follow the first two arguments: axis type 1 fields first,
     * then type 2, then the rest. Each group is keyed by field position and taken in the order
     * IntPairList.values yields. For evals of length 6, with a type 2 pair at 2–3 and a type 1
     * pair at 4–5, the result is [e4, e5, e2, e3]. Pairs with unknown field names are dropped,
     * which leaves null slots at the end of the evalsLen − 2 array.
     */
    Evaluator[] reorderArgs(PivotTable obj, Evaluator[] evals, CellEvaluator cells) {

        IntPairList addedFields = new IntPairList();
        IntPairList calcFields = new IntPairList();
        IntPairList udfFields = new IntPairList();

        int evalsLen = evals.length;

        for (int i = 2; i < evalsLen; i = i + 2) {

            String name = evals[i].evaluate(cells).asString();

            CellFormat item = obj.getRowFields().findItemIgnoreCase(name);

            if (item != null) {

                int type = item.axisType;

                Integer j = item.getPosition();

                if (type == 1)
                    addedFields.put(j, new int[] {i , i + 1});
                else if (type == 2)
                    calcFields.put(j, new int[] {i , i + 1});
                else
                    udfFields.put(j, new int[] {i , i + 1});

            }

        }

        Evaluator[] outputVals = new Evaluator[evalsLen - 2];
        int pos = 0;

        if (addedFields.size() > 0) {
            for (int[] entry : (Iterable<int[]>) addedFields.values()) {
                outputVals[pos++] = evals[entry[0]];
                outputVals[pos++] = evals[entry[1]];
            }
        }

        if (calcFields.size() > 0) {
            for (int[] entry : (Iterable<int[]>) calcFields.values()) {
                outputVals[pos++] = evals[entry[0]];
                outputVals[pos++] = evals[entry[1]];
            }
        }

        if (udfFields.size() > 0) {
            for (int[] entry : (Iterable<int[]>) udfFields.values()) {
                outputVals[pos++] = evals[entry[0]];
                outputVals[pos++] = evals[entry[1]];
            }
        }

        return outputVals;
    }

    /**
     * Removes every outline-settings entry identical to obj. With no outline settings, count stays
     * 0 and nothing happens. i and count step back together because each removal shifts the later
     * entries down.
     */
    void releaseSource(ParsedObject obj) {

        int count = 0;

        if (owner.getWorkbook().getOutlineSettings() != null)
            count = owner.getWorkbook().getOutlineSettings().getCount();

        for (int i = 0; i < count; i++) {

            if (obj == owner.getWorkbook().getOutlineSettings().getShapeAtIndex(i)) {
                owner.getWorkbook().getOutlineSettings().removeIndex(i);
                i--;
                count--;
            }

        }

    }

    /**
     * True when the cell lies in an active table's header block and holds a header caption or a
     * field name. The block spans rows rowStart to baseRow and columns colStart to colCursor plus
     * the number of column fields.
     */
    boolean hitsAt(int row, int col) {

        int count = getCount();

        for (int i = 0; i < count; i++) {

            PivotTable table = get(i);

            if (table.isSourceActive() && row >= table.rowStart && row <= table.baseRow && col >= table.colStart && col <= table.colCursor + table.getColumnFields().size()) {

                Cell cell = owner.getCells().getCellOrCreate(row, col, false);

                if (getDefaultName().equals(cell.getText()) || getAltName().equals(cell.getText())) {
                    return true;
                }

                int col2 = table.colCursor;

                String text = cell.getText();

                // Left of colCursor the text is checked against row field names, and from
                // colCursor on against column field names.
                if (col < col2) {
                    if (hasName(text, table))
                        return true;
                } else {
                    if (containsName(text, table))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Column-field counterpart of hasName.
     */
    boolean containsName(String name, PivotTable obj) {

        PivotFieldList tempItem = obj.getColumnFields();
        int tempItemA = tempItem.size();

        for (int index = 0; index < tempItemA; index++) {

            CellFormat item = tempItem.getItem(index);

            if (item.getName().equals(name))
                return true;

            if (item.getAlias() != null && item.getAlias().equals(name))
                return true;

        }

        return false;
    }

    @Override
    public PivotTable get(int index) {
        return (PivotTable) items.get(index);
    }

    /**
     * Compares case-insensitively through toUpperCase. The first table with a matching name wins,
     * and a null name gives null.
     */
    public PivotTable findByName(String name) {

        if (name == null)
            return null;

        String name2 = name.toUpperCase();

        for (int i = 0; i < getCount(); i++) {

            PivotTable table = (PivotTable) items.get(i);

            if (table.getName() != null && table.getName().toUpperCase().equals(name2))
                return table;

        }

        return null;
    }

    /**
     * When the source's release(obj) returns false, the source is also removed from the outline
     * settings. The table is then disposed and taken out of the list.
     */
    public void removeItem(PivotTable obj) {

        ParsedObject formula = obj.source;

        if (formula != null) {

            if (!formula.release(obj)) {
                owner.getWorkbook().getOutlineSettings().removeShape(obj.source);
            }

        }

        obj.dispose();
        items.remove(obj);

    }

}
