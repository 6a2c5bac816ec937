/*
 * Pools entries in an array of slots, counting references per entry in its index field and
 * recording each entry's slot in its rank field. Entries that report isValid can also be found by
 * label through a hash map; others are found by scanning for a run table with the same content.
 * acquire and append hand out slots, preferring positions freed by release or releaseSlot, which
 * drop an entry once its count reaches zero. remap compacts the slots or rebuilds them from
 * another listener. internEntry turns a run table into packed data or folds it into an equal
 * earlier one.
 */
package app.sheet;

import app.sheet.BlobBuffer;

import java.util.ArrayList;
import java.util.HashMap;

class RefCountedPool implements RangeListener {
    Option[] slots;
    private IntStack freeSlots;
    /**
     * Holds only entries whose isValid is true, keyed by label; release, releaseSlot and remap
     * remove the key when they drop such an entry.
     */
    private HashMap keyIndex;
    /**
     * Number of occupied slots, not the array length; append uses it as the next position when no
     * freed slot is waiting.
     */
    private int size;

    @Override
    public int capacity() {
        return slots.length;
    }

    /**
     * Doubles the array once when size plus i would reach its length, so growth already happens
     * with one spare slot left; for example size 15 with 16 slots grows to 32 on
     * ensureCapacity(1).
     */
    private void ensureCapacity(int i) {
        int capacity = size + i;
        if (capacity >= slots.length) {
            Option[] newSlots = new Option[slots.length * 2];
            for (int j = 0; j < slots.length; j++) {
                newSlots[j] = slots[j];
            }
            slots = newSlots;
        }
    }

    RefCountedPool() {
        size = 0;
        keyIndex = new HashMap();
        slots = new Option[16];
        freeSlots = new IntStack();
    }

    @Override
    public Option getByKey(String str) {
        return (Option) keyIndex.get(str);
    }

    /**
     * Places an entry at the rank it already carries instead of choosing one. A keyed entry whose
     * slot is already taken only raises the occupant's count and leaves size unchanged; every
     * other case grows size by one.
     */
    @Override
    public void insert(Option option) {
        boolean valid = option.isValid();
        if (!valid) {
            ensureCapacity(1);
            slots[option.rank] = option;
        } else if (slots[option.rank] != null) {
            slots[option.rank].index++;
            return;
        } else {
            ensureCapacity(1);
            keyIndex.put(option.label, option);
            slots[option.rank] = option;
        }
        size++;
    }

    @Override
    public Option slotAt(int i) {
        return slots[i];
    }

    @Override
    public long totalRefCount() {
        // Counts are added as unsigned 32-bit values, so a count of -1 contributes 4294967295; the
        // running total is also cut to its low 32 bits before each addition.
        long j = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                j = (j & 4294967295L) + (slots[i].index & 4294967295L);
            }
        }
        return j;
    }

    /**
     * A label already in the map gets one more reference; otherwise a new entry is created and
     * append raises its count and gives it a slot.
     */
    @Override
    public Option acquire(String str) {
        Option option = (Option) keyIndex.get(str);
        if (option != null) {
            option.index++;
        } else {
            option = new Option(str, 0);
            append(option);
        }
        return option;
    }

    /**
     * Once the count falls to zero or below, the slot is cleared, its position pushed for reuse,
     * the key dropped and size lowered; a count that stays positive leaves the entry in place.
     */
    @Override
    public void releaseSlot(int i) {
        Option option = slots[i];
        option.index--;
        if (option.index <= 0) {
            slots[option.rank] = null;
            freeSlots.push(option.rank);
            if (option.isValid()) {
                keyIndex.remove(option.label);
            }
            size--;
        }
    }

    @Override
    public void append(Option option) {
        option.index++;
        if (option.isValid()) {
            keyIndex.put(option.label, option);
        }
        int capacity;
        // A freed position is reused first, the latest freed first; without one, position size is
        // taken, which assumes slots 0 to size minus 1 are all filled.
        if (freeSlots.size() != 0) {
            capacity = freeSlots.pop();
            slots[capacity] = option;
            option.rank = capacity;
        } else {
            capacity = size;
            Option[] optionArr = slots;
            if (capacity < optionArr.length) {
                optionArr[capacity] = option;
                option.rank = capacity;
            } else {
                ensureCapacity(1);
                Option[] optionArr2 = slots;
                optionArr2[size] = option;
                option.rank = size;
            }
        }
        size++;
    }

    @Override
    public int count() {
        return this.size;
    }

    @Override
    public void release(Option option) {
        // Reaching zero frees the slot in the same way as releaseSlot, just located through the
        // entry's own rank.
        int i = option.index - 1;
        option.index = i;
        if (i <= 0) {
            slots[option.rank] = null;
            boolean valid = option.isValid();
            if (valid) {
                keyIndex.remove(option.label);
            }
            size--;
            freeSlots.push(option.rank);
        }
    }

    @Override
    public Option find(Option option) {
        // An unkeyed entry must be a RunTable, since it is cast before the scan.
        if (!option.isValid()) {
            // Entries without a key are matched by content against stored run tables
            RunTable runTable = (RunTable) option;
            for (int i = 0; i < slots.length; i++) {
                Option candidate = slots[i];
                // Only stored entries flagged empty or hidden are compared, in slot order, and the
                // first match is returned.
                if (candidate != null && (candidate.isEmpty() || candidate.isHidden()) && ((RunTable) candidate).sameAs(runTable)) {
                    return candidate;
                }
            }
            return null;
        }
        return (Option) keyIndex.get(option.label);
    }

    @Override
    public boolean isLookupEnabled() {
        return true;
    }

    /**
     * Counts are indexed by old slot; entries with a positive count survive with that count, and
     * the second array receives each survivor's new slot. Returns the sum of counts of survivors
     * whose slot changed. Example in place with counts {2, 0, 3}: slot 0 stays, slot 1 is dropped,
     * slot 2 moves to 1, size becomes 2 and the result is 3.
     */
    int remap(int[] iArr, int[] iArr2, RangeListener rangeListener) {
        this.size = 0;
        int i = 0;
        // With no other listener, or this pool itself, compaction happens in place and the free
        // stack is emptied because no gaps remain below size.
        if (rangeListener == null || rangeListener == this) {
            int i2 = 0;
            this.freeSlots.clear();
            int i3 = 0;
            while (i < iArr.length) {
                Option[] optionArr = this.slots;
                Option option = optionArr[i];
                if (iArr[i] > 0) {
                    this.size++;
                    option.index = iArr[i];
                    if (i != i2) {
                        option.rank = i2;
                        optionArr[i2] = option;
                        this.slots[i] = null;
                        iArr2[i] = i2;
                        i3 += option.index;
                    } else {
                        iArr2[i] = i;
                    }
                    i2++;
                } else if (option != null) {
                    boolean valid = option.isValid();
                    if (valid) {
                        this.keyIndex.remove(option.label);
                    }
                    this.slots[i] = null;
                }
                i++;
            }
            // Slots past the end of the counts array keep their existing counts and slide down
            // after the survivors.
            if (this.slots.length > iArr.length) {
                int length = iArr.length;
                while (true) {
                    Option[] optionArr2 = this.slots;
                    if (length >= optionArr2.length) {
                        break;
                    }
                    Option option2 = optionArr2[length];
                    if (option2 != null) {
                        if (length != i2) {
                            i3 += option2.index;
                        }
                        this.size++;
                        iArr2[length] = i2;
                        option2.rank = i2;
                        this.slots[i2] = option2;
                        this.slots[length] = null;
                        i2++;
                    }
                    length++;
                }
            }
            return i3;
        }
        // Otherwise the pool is rebuilt from the other listener's entries in old slot order, with
        // a fresh key map and free stack and 16 spare slots beyond the survivors.
        this.keyIndex = new HashMap();
        this.freeSlots = new IntStack();
        ArrayList arrayList = new ArrayList();
        int i4 = 0;
        while (i < iArr.length) {
            if (iArr[i] > 0) {
                Option entryAt = rangeListener.slotAt(i);
                BlobBuffer.append(arrayList, entryAt);
                entryAt.index = iArr[i];
                if (entryAt.isValid()) {
                    this.keyIndex.put(entryAt.label, entryAt);
                }
                int i5 = this.size;
                entryAt.rank = i5;
                iArr2[i] = i5;
                this.size = i5 + 1;
                if (i5 != i) {
                    i4 += entryAt.index;
                }
            }
            i++;
        }
        Option[] optionArr3 = new Option[arrayList.size() + 16];
        arrayList.toArray(optionArr3);
        this.slots = optionArr3;
        return i4;
    }

    /**
     * Expects runTable to sit at slots[runTable.rank]. Its runs are split using the label length
     * and the color info at position i of the workbook's formula stack, then packed into a byte
     * table.
     */
    Option internEntry(RunTable runTable, int i, Workbook3 workbook3) {
        ArrayList runs = runTable.getRuns();
        int length = runTable.label.length();
        ColorInfo colorInfo = workbook3.getFormulaStack().itemAtPosition(i);
        RangeUtils.splitIntervals(runs, length, colorInfo, false);
        Element[] elementArr = new Element[runTable.getRuns().size()];
        for (int i2 = 0; i2 < elementArr.length; i2++) {
            elementArr[i2] = (Element) runTable.getRuns().get(i2);
        }
        String str = runTable.label;
        int i3 = runTable.rank;
        byte[] buildRangeTable = RangeUtils.buildRangeTable(i, str, elementArr, workbook3);
        // With no table built, the run table's slot is freed and the label is taken through
        // acquire instead.
        if (buildRangeTable == null) {
            this.freeSlots.push(i3);
            this.slots[i3] = null;
            this.size--;
            return acquire(str);
        }
        // Reuse an earlier run table holding the same data
        for (int j = 0; j < i3; j++) {
            Option option = this.slots[j];
            if (option != null && option.isEmpty()) {
                RunTable candidate = (RunTable) option;
                if (candidate.matchesData(str, buildRangeTable)) {
                    option.index++;
                    this.freeSlots.push(i3);
                    this.slots[i3] = null;
                    this.size--;
                    return candidate;
                }
            }
        }
        // With no match, the run table keeps the packed bytes, drops its runs and stays in its own
        // slot.
        runTable.setData(buildRangeTable);
        runTable.setRuns(null);
        return runTable;
    }

    HashMap getKeyIndex() {
        return this.keyIndex;
    }

    /**
     * Reports whether gaps or unpacked run tables remain. Example: a single freed position 1 with
     * size 3 returns true because 1 is below size; a single freed position past every entry falls
     * through to the scan.
     */
    boolean needsCompaction() {
        if (this.size < 1) {
            return false;
        }
        if (this.freeSlots.size() > 1) {
            return true;
        }
        if (this.freeSlots.size() == 1) {
            int i = this.freeSlots.get(0);
            int i2 = this.size;
            if (i < i2) {
                return true;
            }
            for (int i3 = i + 1; i3 < this.slots.length; i3++) {
                if (this.slots[i3] != null) {
                    return true;
                }
            }
        }
        for (int i4 = 0; i4 < this.slots.length; i4++) {
            Option option = this.slots[i4];
            if (option == null) {
                return i4 < this.size;
            } else if (option.isEmpty() && !((RunTable) this.slots[i4]).hasData()) {
                return true;
            }
        }
        return false;
    }
}
