/*
 * Base filter that tests a cell by reading its value and passing the resolved value to a
 * ReferenceResolver's filter. accept reads the cell into a reused CellValue. Any value that is not
 * type 5, or fails matchesElement, is resolved: through the evaluation state's keyed cache when
 * the state is keyed, otherwise by CountValue.resolve. A type-0 result records the match.
 * setContext should supply the sheet before accept runs, since the keyed branch calls
 * this.sheet.getSheetIndex().
 */
package app.sheet;

abstract class CellFilter2 implements CellFilter {
    CellFilter2(CellEvaluator iter, ReferenceResolver runner) {
        this.owner = iter;
        this.source = runner;
    }

    @Override
    public boolean accept(CellSheet layout, int cell) {
        // A true result from isApplicable rejects the cell outright, before any read.
        if (isApplicable(layout)) {
            return false;
        }

        CellValue read = layout.readValue(cell, evalResult, 4);
        if (read.type != 5 ||
                !matchesElement((ByteValue) read.value)) {
            Evaluator filtered;
            EvaluationState state = this.owner.state;
            if (state.keyed) {
                // The key combines the sheet index, the layout's row and the value's format. On a
                // cache miss the value is resolved afresh, as in the unkeyed path.
                long key = Cell.indexOf(this.sheet.getSheetIndex(), layout.getRowIndex(), read.format);
                Object entry = state.keyedValues.get(key);
                if (entry != null) {
                    filtered = this.source.filter((Evaluator) entry, this.owner, true);
                } else {
                    filtered = this.source.filter(CountValue.resolve(this.sheet, read, false, this.owner), this.owner, true);
                }
            } else {
                filtered = this.source.filter(CountValue.resolve(this.sheet, read, false, this.owner), owner, true);
            }
            this.result = filtered;
            // A match needs a non-null error result (type 0, as the resolvers' filter returns). matched is never reset once set.
            if (this.result != null && this.result.getType() == 0) {
                this.matched = true;
                return true;
            }
        }
        return false;
    }

    void setContext(Sheet sheet) {
        this.sheet = sheet;
    }

    protected abstract boolean matchesElement(ByteValue data);
    protected abstract boolean isApplicable(CellSheet layout);
    public Evaluator getResult() {
        // Until a match occurs, callers get the resolver's empty value rather than the last
        // non-matching result.
        return matched ? result : source.createEmpty();
    }

    public boolean isMatched() {
        return matched;
    }

    protected CellEvaluator owner;
    protected Sheet sheet;
    private Evaluator result;
    private ReferenceResolver source;
    /**
     * Reused by every accept call rather than allocated per cell.
     */
    private CellValue evalResult = new CellValue();
    private boolean matched = false;
}
