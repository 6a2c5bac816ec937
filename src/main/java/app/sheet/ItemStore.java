package app.sheet;

/**
 * The formula cells of one sheet, each in a slot of items (a removed formula leaves its slot
 * null). size is the number of slots in use, count the number of formulas held.
 */
class ItemStore {
    private Sheet owner;
    ByteValue[] items = new ByteValue[16];
    int size;
    int count;
    // Results kept between evaluations; dropped when pending edits are applied.
    Object cache;

    ItemStore(Sheet owner) {
        this.owner = owner;
    }

    Sheet getOwner() {
        return this.owner;
    }

    ByteValue getItem(int slot) {
        return slot >= 0 && slot < this.size ? this.items[slot] : null;
    }

    ByteValue getCell(int slot) {
        return this.getItem(slot);
    }

    // Puts a formula into the next slot and gives the slot.
    int add(ByteValue item) {
        if (this.size == this.items.length) {
            ByteValue[] grown = new ByteValue[this.items.length * 2];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        this.items[this.size] = item;
        this.count++;
        return this.size++;
    }

    void remove(int slot) {
        if (slot >= 0 && slot < this.size && this.items[slot] != null) {
            this.items[slot] = null;
            this.count--;
            if (slot == this.size - 1) {
                this.prepare();
            }
        }
    }

    // Gives back the empty slots at the end.
    void prepare() {
        while (this.size > 0 && this.items[this.size - 1] == null) {
            this.size--;
        }
    }

    // Marks every formula with state (0 = to be calculated).
    void setState(byte state) {
        for (int slot = 0; slot < this.size; slot++) {
            if (this.items[slot] != null) {
                this.items[slot].setState(state);
            }
        }
    }

    // Hands every formula to the evaluator, each to be calculated anew.
    void evaluate(CellEvaluator evaluator) {
        this.setState((byte) 0);
        for (int slot = 0; slot < this.size; slot++) {
            if (this.items[slot] != null) {
                evaluator.addFormula(this.items[slot]);
            }
        }
    }

    /**
     * Offers each formula's bytes to sink, as DataValidationList.applyStyles does for its rules:
     * the bytes are replaced when the sink reports a write, and the walk stops once it is done.
     */
    void writeTo(ByteSink sink) {
        for (int slot = 0; slot < this.size; slot++) {
            ByteValue item = this.items[slot];
            if (item == null || item.data == null) {
                continue;
            }
            if (sink.write(item, item.data, 0, -1)) {
                item.data = sink.getBytes();
            }
            if (sink.isDone()) {
                return;
            }
        }
    }

    /** After the sheets were renumbered: every formula learns the place its sheet now has in book. */
    void relink(Workbook3 book) {
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] != null) {
                this.items[i].update(book, this.owner.getIndex());
            }
        }
    }

    /** Logs the formulas of the sheet as they are calculated, when the calculation traces. */
    final FormulaTracer tracer = new FormulaTracer(this);
}
