package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The conditional formattings of one sheet. Row shifts follow the sheet's sign convention (see
 * MergedAreaList) and move the formattings' ranges.
 */
class FormulaEvents implements Iterable {
    Sheet sheet;
    private ArrayList items = new ArrayList();

    FormulaEvents(Sheet sheet) {
        this.sheet = sheet;
    }

    int getCount() {
        return this.items.size();
    }

    ConditionalFormatting get(int index) {
        return (ConditionalFormatting) this.items.get(index);
    }

    public Iterator iterator() {
        return this.items.iterator();
    }

    int addConditional(ConditionalFormatting formatting) {
        this.items.add(formatting);
        return this.items.size() - 1;
    }

    /**
     * Puts formatting where the formatting sharing its ranges stands, or adds it.
     */
    void replaceWith(ConditionalFormatting formatting) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.get(i).ranges == formatting.ranges) {
                this.items.set(i, formatting);
                return;
            }
        }
        this.items.add(formatting);
    }

    void shiftRemoved(int row, int shift) {
        for (int i = 0; i < this.items.size(); i++) {
            MergedAreaList.shiftRows(this.get(i).ranges, row, -shift, true);
        }
        this.flush();
    }

    void shiftInserted(int row, int shift) {
        for (int i = 0; i < this.items.size(); i++) {
            MergedAreaList.shiftRows(this.get(i).ranges, row, -shift, false);
        }
    }

    // Drops formattings left without ranges or without rules.
    void flush() {
        for (int i = this.items.size() - 1; i >= 0; i--) {
            ConditionalFormatting formatting = this.get(i);
            if (formatting.ranges.isEmpty() || formatting.getRuleCount() == 0) {
                this.items.remove(i);
            }
        }
    }

    // True when some formatting has a rule written in the extension block (hasMatching(true)).
    boolean hasMatchingItems() {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.get(i).hasMatching(true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the formattings' formulas to a sink that rewrites formula tokens. The rules keep their
     * formulas as text (ArrayValue), not as tokens, so there is nothing here for it to take.
     */
    void writeTo(ByteSink sink) {
    }

    // Before a write: drops the formattings that have no ranges or no rules left.
    void prepare() {
        this.flush();
    }
}
