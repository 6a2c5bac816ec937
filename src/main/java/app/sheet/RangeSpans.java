/*
 * Holds one value per level in a list of ChannelState entries, kept in ascending getLevel order
 * and searched by binarySearch. It also keeps a default value and an optional tail entry whose
 * value applies to every level at or above the tail's own level. Single lookups (getValueAt,
 * getMeasure) resolve a level's own entry first, then the tail, then the default. measureRange and
 * findRun convert values to integer widths with a caller-supplied converter and sum or walk them,
 * filling gaps between entries with the default or tail width. removeRange deletes levels and
 * shifts the rest down, and buildRuns merges adjacent equal entries into ChartLayoutRecord
 * objects.
 */
package app.sheet;

import java.util.ArrayList;

public class RangeSpans extends ListBase {

    private Sheet context;
    /**
     * Value for any level that has no entry and lies below the tail's level, or for every such
     * level when there is no tail.
     */
    double defaultValue;
    /**
     * Entry covering all levels from its own getLevel upward that have no entry of their own; null
     * means the default covers them. This class never adds it to items.
     */
    ChannelState tail;
    byte flags;
    /**
     * Set by setDefault; nothing in this class clears it.
     */
    boolean dirty = false;
    double lastValue = -1;

    RangeSpans(Sheet context, double defaultValue) {
        this.context = context;
        this.defaultValue = defaultValue;
    }

    /**
     * An existing entry wins, giving 0.0 when disabled and otherwise its quality. A level without
     * an entry falls back to tailValue, which returns the default below the tail.
     */
    double getValueAt(int index) {
        int entryIndex = indexOf(index);
        if (entryIndex > -1) {
            ChannelState entry = (ChannelState) items.get(entryIndex);
            return entry.isDisabled() ? 0.0 : entry.getQuality();
        }
        return tailValue(index, false);
    }

    /**
     * Unlike findEntry, a missing level is created: the negative search result -p-1 is turned back
     * into insertion point p, so the new entry keeps the list sorted. Example: with levels [2, 5,
     * 9], get(6) searches to -3 and inserts at position 2.
     */
    @Override
    public ChannelState get(int index) {
        RangeUtil.checkColumn(index);
        int pos = indexOf(index);
        return pos < 0 ? insertEntry(index, -pos - 1) : (ChannelState) items.get(pos);
    }

    /**
     * Index is a list position, not a level; use get or findEntry to look up by level.
     */
    public ChannelState getEntryAt(int index) {
        return (ChannelState) items.get(index);
    }

    /**
     * Returns the default when there is no tail or the level lies below it. With allowZero true
     * the tail's quality is returned even when the tail is disabled; with false a disabled tail
     * gives 0.0.
     */
    double tailValue(int index, boolean allowZero) {
        if (this.tail == null || this.tail.getLevel() > index) {
            return defaultValue;
        }
        return allowZero ? this.tail.quality : this.tail.isDisabled() ? 0.0 : this.tail.quality;
    }

    /**
     * Returns -1 when the tail does not cover the level or carries no index.
     */
    int tailStyle(int index) {
        if (this.tail == null || this.tail.getLevel() > index) {
            return -1;
        }
        return this.tail.hasIndex() ? this.tail.getIndex() : -1;
    }

    /**
     * Searches items[from..to] by level and returns the position when found, otherwise -(insertion
     * point)-1. Example: levels [2, 5, 9], key 6: mid 1 (5 < 6) moves from to 2; mid 2 (9 > 6)
     * equals from, so -3 is returned, meaning insertion point 2. It relies on items being sorted
     * by level.
     */
    int binarySearch(int key, int from, int to) {
        // An empty list or an inverted range reports insertion at from.
        if (from > to || getCount() < 1) {
            return -from - 1;
        }
        do {
            int mid = (from + to) / 2;
            ChannelState entry = (ChannelState) items.get(mid);
            if (entry.getLevel() == key) {
                return mid;
            }
            if (entry.getLevel() < key) {
                if (mid == to) {
                    return -(mid + 1) - 1; // -mid-2
                }
                from = mid + 1;
            } else {
                if (mid == from) {
                    return -mid - 1;
                }
                to = mid - 1;
            }
        } while (true);
    }

    /**
     * Sums converted widths of every level from start to end inclusive. Gap levels use the default
     * width, or the tail's width at or above the tail level. An entry adds its own width unless it
     * is disabled, in which case it adds nothing.
     */
    int measureRange(int start, int end, DoubleToIntConverter converter) {
        int count = getCount();
        int total;
        if (count < 1) {
            
            double value;
            // With no entries the range is all default, all tail, or split at the tail level.
            if (this.tail == null || end < this.tail.getLevel()) {
                value = defaultValue;
            } else if (start >= this.tail.getLevel()) {
                if (this.tail.isDisabled()) {
                    return 0;
                }
                value = this.tail.quality;
            } else {
                if (this.tail.isDisabled()) {
                    // Split example: default converts to 64, tail at level 10 converts to 80,
                    // start 8, end 12 gives 64*2 + 80*3 = 368. A disabled tail leaves only the
                    // default part.
                    return converter.convert(defaultValue) * (this.tail.getLevel() - start);
                }
                return converter.convert(defaultValue) * (this.tail.getLevel() - start)
                        + converter.convert(this.tail.quality) * (end - this.tail.getLevel() + 1);
            }
            return converter.convert(value) * (end - start + 1);
        } else {
        
        // idx becomes the first entry whose level is at least start.
        int idx;
        if (start == 0) {
            idx = 0;
        } else {
            idx = indexOf(start);
            if (idx < 0) {
                idx = -idx - 1;
            }
        }
        

        // The tail covers end, so the sum splits in two: the part below the tail level with
        // default-width gaps, and the part from the tail level up with tail-width gaps.
        if (this.tail != null && end >= this.tail.getLevel()) {
            int tLevel = this.tail.getLevel();
            int base;
            if (start < tLevel) {
                int cw = converter.convert(defaultValue);
                // endIdx is the first entry at or above the tail level; entries before it are
                // summed with default-width gaps.
                int endIdx = binarySearch(tLevel, idx, count - 1);
                if (endIdx < 0) {
                    endIdx = -endIdx - 1;
                }
                base = 0;
                for (; idx < endIdx; idx++) {
                    ChannelState entry = (ChannelState) items.get(idx);
                    int level = entry.getLevel();
                    if (level > start) {
                        base += (level - start) * cw;
                    }
                    if (!entry.isDisabled()) {
                        base += converter.convert(entry.quality);
                    }
                    start = level + 1;
                }
                // Adds default cells between the last entry below the tail and the tail level.
                int t = this.tail.getLevel();
                if (start < t) {
                    base += (t - start) * cw;
                    start = t;
                }
            } else {
                base = 0;
            }
            
            // Gap width above the tail level; a disabled tail makes those gaps count zero.
            int aw = 0;
            if (!this.tail.isDisabled()) {
                aw = converter.convert(this.tail.quality);
            }
            int i = idx;
            while (i < count) {
                ChannelState entry = (ChannelState) items.get(i);
                int level = entry.getLevel();
                if (level > end) {
                    break;
                }
                if (level > start) {
                    base += (level - start) * aw;
                }
                if (!entry.isDisabled()) {
                    base += converter.convert(entry.quality);
                }
                if (level == end) {
                    return base;
                }
                start = level + 1;
                i++;
            }
            // Cells past the last entry up to end are tail gaps.
            return base + (end - start + 1) * aw;
        }

        // When the tail is absent or above end, all gaps use the default width. Example: default
        // 64, one entry at level 3 converting to 100, start 1, end 5: levels 1-2 give 128, the
        // entry gives 100, and levels 4-5 give 128, for a total of 356.
        int cw = converter.convert(defaultValue);
        total = 0;
        for (int i = idx; i < count; i++) {
            ChannelState entry = (ChannelState) items.get(i);
            int level = entry.getLevel();
            if (level > end) {
                break;
            }
            if (level > start) {
                total += (level - start) * cw;
            }
            if (!entry.isDisabled()) {
                total += converter.convert(entry.quality);
            }
            if (level == end) {
                return total;
            }
            start = level + 1;
        }
        return total + (end - start + 1) * cw;
        }
    }

    /**
     * Creates the tail lazily at level 0 with the default value, so until its level changes it
     * covers every level without an entry.
     */
    ChannelState ensureTail() {
        if (this.tail == null) {
            this.tail = new ChannelState(0, context, defaultValue);
            return tail;
        }
        return this.tail;
    }

    /**
     * entryIndex is the new entry's level, narrowed to short. position must be the insertion point
     * from binarySearch, or the sorted order every search relies on is lost.
     */
    ChannelState insertEntry(int entryIndex, int position) {
        ChannelState entry = new ChannelState((short) entryIndex, context, defaultValue, tail);
        items.add(position, entry);
        return entry;
    }

    /**
     * Changes the value used for gaps and marks the object dirty; existing entries keep their own
     * values.
     */
    void setDefault(double value) {
        dirty = true;
        defaultValue = value;
    }

    // Moves from the position in result[0] by a width budget, backwards when result[2] is
    // negative and forwards otherwise; on return result[0] holds the reached position and
    // result[1] and result[2] split that position's width before and after the budget's end.
    void findRun(int[] result, DoubleToIntConverter converter) {
        // Forward example with no entries, no tail and a default converting to 64: input [0, 0,
        // 150] gives remaining 150, filled (150-1)/64 = 2 and leftover 22. result becomes [2, 22,
        // 42]: 22 of position 2's 64 lie before the budget's end and 42 after.
        int budget = result[2];
        int offset = result[0]; // working offset (start or entry-stop position)
        // Without a tail pivotLevel stays at Integer.MAX_VALUE, so the tail-crossing checks never
        // fire.
        int pivotLevel = Integer.MAX_VALUE;
        // Width of gap positions at the current offset; -1 means not yet known, or a disabled
        // tail.
        int cellWidth = -1;

        if (budget < 0) {
        
            // ── Backward walk ──────────────────────────────────────────────
            int target = -budget - result[1];
            // target is the width still to cover left of position result[0]'s start, since
            // result[1] of the budget is used up inside that position. If target is not positive
            // the end stays in the same position, so the forward walk re-measures from its start
            // with remaining result[1] + budget.
            if (target <= 0) {
                // nothing left to walk back over; handle it as a forward walk
                result[2] = -target;
                result[1] = 0;
                findRun(result, converter);
            } else {
                // Walking back starts with the position just before result[0].
                offset--; // step into previous level
                // Nothing lies before position 0, so result[0] is left as it was and result[2]
                // takes position 0's full width.
                if (offset < 0) {
                    result[1] = 0;
                    result[2] = converter.convert(getValueAt(0));
                } else {
                    // Gap width at offset is the tail's width at or above the tail level (-1 if
                    // the tail is disabled), otherwise the default width.
                    if (getCount() > 0) {
                        if (this.tail != null) {
                            pivotLevel = this.tail.getLevel();
                            if (offset >= pivotLevel) {
                                cellWidth = this.tail.isDisabled() ? -1 : converter.convert(this.tail.quality);
                            } else {
                                cellWidth = converter.convert(defaultValue);
                            }
                        } else {
                            cellWidth = converter.convert(defaultValue);
                        }
                        // locate starting entry index walking back from offset
                        int entryIdx = indexOf(offset);
                        // -p-2 is the last entry below offset. Example: levels [2, 5, 9], offset 7
                        // searches to -3 and yields 1, the entry at level 5. -1 means no entry
                        // lies below offset.
                        if (entryIdx < 0) {
                            entryIdx = -entryIdx - 2;
                        }
                        if (entryIdx > -1) {
                        
                            // ── Main backward scan ─────────────────────────────────
                            for (int i = entryIdx; i > -1; i--) {
                                ChannelState entry = (ChannelState) items.get(i);
                                int level = entry.getLevel();
                                // crossed tail boundary going leftward?
                                if (offset >= pivotLevel && level < pivotLevel) {
                                    // When passing below the tail level, the tail-width gap cells
                                    // from offset down to pivotLevel are used first. If the target
                                    // ends inside them that position is returned; otherwise their
                                    // width is deducted and the gap width switches to the default.
                                    if (cellWidth > 0) {
                                        // filled counts whole cells before the last one. For
                                        // example, target 90 and width 64 give filled 1 and
                                        // leftover 26, so the end lies 26 into the anchor
                                        // position, counted from its right edge.
                                        int filled = (target - 1) / cellWidth;
                                        int anchor = offset - filled;
                                        if (anchor >= pivotLevel) {
                                            int leftover = target - filled * cellWidth;
                                            result[0] = anchor;
                                            result[1] = cellWidth - leftover;
                                            result[2] = leftover;
                                            return;
                                        }
                                        target -= (offset - pivotLevel + 1) * cellWidth;
                                    }
                                    offset = pivotLevel - 1;
                                    cellWidth = converter.convert(defaultValue);
                                }
                                // Covers the gap cells above this entry's level, up to and
                                // including offset.
                                if (level < offset && cellWidth > 0) {
                                    int filled = (target - 1) / cellWidth;
                                    int anchor = offset - filled;
                                    if (anchor > level) {
                                        int leftover = target - filled * cellWidth;
                                        result[0] = anchor;
                                        result[1] = cellWidth - leftover;
                                        result[2] = leftover;
                                        return;
                                    }
                                    target -= (offset - level) * cellWidth;
                                }
                                // Then the entry's own width is used; a disabled entry is passed
                                // at no cost.
                                if (!entry.isDisabled()) {
                                    int w = converter.convert(entry.quality);
                                    if (target <= w) {
                                        result[0] = level;
                                        result[1] = w - target;
                                        result[2] = target;
                                        return;
                                    }
                                    target -= w;
                                }
                                // Below an entry sitting exactly on the tail level, gaps are
                                // default width.
                                if (level == pivotLevel) {
                                    cellWidth = converter.convert(defaultValue);
                                }
                                offset = level - 1;
                            }
                        }
                    }

                    // ── Left-margin fill (from tail entry downward) ────────────────
                    if (this.tail != null && offset >= this.tail.getLevel()) {
                        // No entries remain below offset, so the rest is gap cells: tail width
                        // down to the tail level and default width below it. A disabled tail's
                        // cells are passed at no cost.
                        if (!this.tail.isDisabled()) {
                            int tailLevel = this.tail.getLevel();
                            if (cellWidth < 0) {
                                cellWidth = converter.convert(this.tail.quality);
                            }
                            if (cellWidth > 0) {
                                int filled = (target - 1) / cellWidth;
                                int anchor = offset - filled;
                                if (anchor >= tailLevel) {
                                    int leftover = target - filled * cellWidth;
                                    result[0] = anchor;
                                    result[1] = cellWidth - leftover;
                                    result[2] = leftover;
                                    return;
                                }
                                target -= (offset - tailLevel + 1) * cellWidth;
                            }
                            offset = tailLevel - 1;
                        } else {
                            offset = this.tail.getLevel() - 1;
                        }
                        cellWidth = converter.convert(defaultValue);
                    } else if (cellWidth < 0) {
                        cellWidth = converter.convert(defaultValue);
                    }
                    // A zero width cannot consume the target, so position 0 is returned with the
                    // unmet target in result[1] and its negation in result[2].
                    if (cellWidth < 1) {
                        result[0] = 0;
                        result[1] = target;
                        result[2] = -target;
                        return;
                    }
                    int filled = (target - 1) / cellWidth;
                    // The walk would pass position 0, so it stops at position 0's left edge.
                    if (offset < filled) {
                        // all the way to column 0
                        result[0] = 0;
                        result[1] = 0;
                        result[2] = cellWidth;
                        return;
                    }
                    // Example with no entries or tail, default 64, input [5, 10, -100]: target is
                    // 90, offset 4, filled 1 and leftover 26, so the result is [3, 38, 26].
                    int leftover = target - filled * cellWidth;
                    result[0] = offset - filled;
                    result[1] = cellWidth - leftover;
                    result[2] = leftover;
                }
            }
        } else {
        
            // ── Forward walk ───────────────────────────────────────────────
            int remaining = result[1] + result[2];
            // remaining is the width to cover, measured from the start of position result[0].
            int count = getCount();
            if (count > 0) {
                // entryIdx is the first entry at or above offset.
                int entryIdx = offset == 0 ? 0 : binarySearch(offset, 0, count - 1);
                if (entryIdx < 0) {
                    entryIdx = -entryIdx - 1;
                }
                // width of the cells before the starting entry
                if (this.tail != null) {
                    // Gap width at offset is chosen as in the backward walk.
                    pivotLevel = this.tail.getLevel();
                    if (offset >= pivotLevel) {
                        cellWidth = this.tail.isDisabled() ? -1 : converter.convert(this.tail.quality);
                    } else {
                        cellWidth = converter.convert(defaultValue);
                    }
                } else {
                    cellWidth = converter.convert(defaultValue);
                }
                if (entryIdx < count) {
                    for (int i = entryIdx; i < count; i++) {
                        ChannelState entry = (ChannelState) items.get(i);
                        int level = entry.getLevel();
                        // crossed tail boundary going rightward?
                        if (offset < pivotLevel && level >= pivotLevel) {
                            // When crossing into the tail, default gaps up to pivotLevel are
                            // consumed first. After that the gap width becomes the tail's, or 0 if
                            // the tail is disabled, so those gaps are skipped.
                            if (cellWidth > 0) {
                                int filled = (remaining - 1) / cellWidth;
                                int anchor = offset + filled;
                                if (anchor < pivotLevel) {
                                    int leftover = remaining - filled * cellWidth;
                                    result[0] = anchor;
                                    result[1] = leftover;
                                    result[2] = cellWidth - leftover;
                                    return;
                                }
                                remaining -= (pivotLevel - offset) * cellWidth;
                            }
                            if (this.tail.isDisabled()) {
                                offset = pivotLevel;
                                cellWidth = 0;
                            } else {
                                cellWidth = converter.convert(this.tail.quality);
                                offset = pivotLevel;
                            }
                        }
                        // Covers the gap cells from offset up to just below this entry.
                        if (level > offset && cellWidth > 0) {
                            int filled = (remaining - 1) / cellWidth;
                            int anchor = offset + filled;
                            if (anchor < level) {
                                int leftover = remaining - filled * cellWidth;
                                result[0] = anchor;
                                result[1] = leftover;
                                result[2] = cellWidth - leftover;
                                return;
                            }
                            remaining -= (level - offset) * cellWidth;
                        }
                        // Then the entry's own width is used, unless the entry is disabled.
                        if (!entry.isDisabled()) {
                            int w = converter.convert(entry.quality);
                            if (remaining <= w) {
                                result[0] = level;
                                result[1] = remaining;
                                result[2] = w - remaining;
                                return;
                            }
                            remaining -= w;
                        }
                        offset = level + 1;
                        // Stepping onto the tail level switches later gaps to the tail's width.
                        if (offset == pivotLevel) {
                            cellWidth = this.tail.isDisabled() ? 0 : converter.convert(this.tail.quality);
                        }
                    }
                }
            }

            // ── Right-margin fill ──────────────────────────────────────────────
            if (this.tail == null) {
                // With no tail, the remaining budget is filled with default-width cells past the
                // last entry. cellWidth is still -1 here when there were no entries.
                if (cellWidth < 0) {
                    cellWidth = converter.convert(defaultValue);
                }
                // A zero width cannot consume the budget, so the unmet remainder is reported in
                // result[1] and negated in result[2].
                if (cellWidth < 1) {
                    result[0] = offset;
                    result[1] = remaining;
                    result[2] = -remaining;
                    return;
                }
                int filled = (remaining - 1) / cellWidth;
                int leftover = remaining - filled * cellWidth;
                result[0] = offset + filled;
                result[1] = leftover;
                result[2] = cellWidth - leftover;
                return;
            }
            int tailLevel = this.tail.getLevel();
            // Below the tail, default cells up to the tail level come first, then tail cells.
            if (offset < tailLevel) {
                if (cellWidth < 0) {
                    cellWidth = converter.convert(defaultValue);
                }
                if (cellWidth > 0) {
                    int filled = (remaining - 1) / cellWidth;
                    int anchor = offset + filled;
                    if (anchor < tailLevel) {
                        int leftover = remaining - filled * cellWidth;
                        result[0] = anchor;
                        result[1] = leftover;
                        result[2] = cellWidth - leftover;
                        return;
                    }
                    remaining -= (tailLevel - offset) * cellWidth;
                }
                // Past a disabled tail nothing has width, so the walk stops at the tail level with
                // the unmet remainder.
                if (this.tail.isDisabled()) {
                    result[0] = tailLevel;
                    result[1] = remaining;
                    result[2] = -remaining;
                    return;
                }
                cellWidth = this.tail.isDisabled() ? 0 : converter.convert(this.tail.quality);
                offset = tailLevel;
            } else if (this.tail.isDisabled()) {
                result[0] = tailLevel;
                result[1] = remaining;
                result[2] = -remaining;
                return;
            } else if (cellWidth < 0) {
                cellWidth = converter.convert(this.tail.quality);
            }
            if (cellWidth < 1) {
                result[0] = offset;
                result[1] = remaining;
                result[2] = -remaining;
            } else {
                // fill tail span going rightward
                int filled = (remaining - 1) / cellWidth;
                int leftover = remaining - filled * cellWidth;
                result[0] = offset + filled;
                result[1] = leftover;
                result[2] = cellWidth - leftover;
            }
        }
    }

    double getDefault() {
        return defaultValue;
    }

    /**
     * Deletes levels index to index+count-1 and shifts higher levels down by count. Example: with
     * levels [2, 5, 9], removeRange(4, 3) removes 5 and moves 9 to 6. A tail at 8 moves to 5, and
     * one at 5 is clamped to 4.
     */
    void removeRange(int index, int count) {
        if (count == 0) {
            return;
        }
        // The tail moves even when there are no entries; a tail inside the removed span lands on
        // index.
        if (this.tail != null && this.tail.getLevel() > index) {
            this.tail.setLevel(Math.max(index, this.tail.getLevel() - count));
        }
        if (getCount() == 0) {
            return;
        }
        // Removal runs before the shift because indexOf searches by the old levels.
        for (int i = 0; i < count; i++) {
            int pos = indexOf(index + i);
            if (pos > -1) {
                items.remove(pos);
            }
        }
        // Levels above index move down; after the removal no entry remains between index and
        // index+count-1.
        int i = 0;
        while (i < getCount()) {
            ChannelState entry = (ChannelState) items.get(i);
            if (entry.getLevel() > index) {
                entry.setLevel(entry.getLevel() - count);
            }
            i++;
        }
    }

    /**
     * True only when the tail covers the level and is disabled.
     */
    boolean tailHidden(int index) {
        return this.tail != null && this.tail.getLevel() <= index && this.tail.isDisabled();
    }

    /**
     * Emits one ChartLayoutRecord per run of entries with consecutive levels for which isSameAs
     * holds, each covering the run's first to last level. When the tail isNonDefault, a record
     * built from a new ChannelState at the tail's level is written for gaps before entries above
     * limit, and for the span from the last run to 256. Example without such a tail: entries at 3,
     * 4, 5 (all alike) and 7 give records for 3-5 and 7-7.
     */
    ArrayList buildRuns() {
        ArrayList list = new ArrayList();
        int limit = 16383;

        ChannelState tailref = this.tail;
        ChannelState deferred = null;
        if (tailref != null) {
            // limit is the tail's level capped at 256; the deferred record is used only for gaps
            // before entries above it.
            if (tailref.isNonDefault()) {
                deferred = new ChannelState(tailref.getLevel(), context, defaultValue, tail);
                limit = deferred.getLevel();
                if (limit > 256) {
                    limit = 256;
                }
            }
        }
        int next = 0;
        for (int i = 0; i < getCount(); i++) {
            ChannelState cur = getEntryAt(i);
            // A gap before an entry above limit gets the deferred record from max(next, limit) to
            // the level before this entry.
            if (cur.getLevel() - next != 0 && deferred != null && cur.getLevel() > limit) {
                int rangeStart = next < limit ? limit : next;
                ChartLayoutRecord rec = new ChartLayoutRecord();
                rec.writeLayout(deferred, context.getMetrics().getDefaultWidth(),
                    ColumnWidthUtil.maxDigitWidth(context.getWorkbook()),
                    rangeStart, cur.getLevel() - 1);
                BlobBuffer.add(list, rec);
            }
            int rangeStart = cur.getLevel();
            int j = i + 1;
            int span = 0;
            // Extends the run while the next entry's level is exactly one more and its settings
            // match cur.
            while (j < getCount() && (getEntryAt(j).getLevel() == (cur.getLevel() + span + 1)) && cur.isSameAs(getEntryAt(j))) {
                span++;
                j++;
            }
            // i moves to the run's last entry; the loop's i++ then steps past it.
            i = j - 1;
            ChartLayoutRecord rec = new ChartLayoutRecord();
            int defaultW = context.getMetrics().getDefaultWidth();
            int maxDig = ColumnWidthUtil.maxDigitWidth(context.getWorkbook());
            rec.writeLayout(cur, defaultW, maxDig, rangeStart, rangeStart + span);
            BlobBuffer.add(list, rec);
            // next is the first level after this run.
            next = (rangeStart + span) + 1;
        }
        // Closes the output with the deferred record from max(next, limit) up to 256.
        if (deferred != null) {
            int rangeStart = next < limit ? limit : next;
            ChartLayoutRecord rec = new ChartLayoutRecord();
            rec.writeLayout(deferred, context.getMetrics().getDefaultWidth(),
                ColumnWidthUtil.maxDigitWidth(context.getWorkbook()),
                rangeStart, 256);
            BlobBuffer.add(list, rec);
        }
        return list;
    }

    /**
     * Lookup without side effects: returns null when the level has no entry.
     */
    ChannelState findEntry(int index) {
        int pos = indexOf(index);
        return pos < 0 ? null : (ChannelState) items.get(pos);
    }

    /**
     * Appends without searching, so callers must add levels in ascending order for binarySearch to
     * stay correct. The level is narrowed to short.
     */
    ChannelState appendEntry(int index) {
        ChannelState entry = new ChannelState((short) index, context, defaultValue);
        BlobBuffer.add(items, entry);
        return entry;
    }

    /**
     * Resolves the level's value, then converts it with ColumnWidthUtil.toWidthChars, doubled by a
     * left shift when the sheet isDoubleWidth.
     */
    int getMeasure(int index) {
        double value;
        RangeUtil.checkColumn(index);
        int pos = indexOf(index);
        if (pos > -1) {
            ChannelState entry = getEntryAt(pos);
            value = entry.getQuality();
            // A disabled entry with quality 0.0 falls back to the tail or default. tailValue is
            // called with allowZero true, so a disabled tail still yields its quality.
            if (value == 0.0 && entry.isDisabled()) {
                value = tailValue(index, true);
            }
        } else {
            value = tailValue(index, true);
        }
        if (context.isDoubleWidth()) {
            return ColumnWidthUtil.toWidthChars(value, context.getWorkbook()) << 1;
        }
        return ColumnWidthUtil.toWidthChars(value, context.getWorkbook());
    }

    /**
     * Returns the level's position, or -(insertion point)-1; an empty list gives -1, meaning
     * insert at 0.
     */
    int indexOf(int index) {
        if (getCount() == 0) {
            return -1;
        }
        return binarySearch(index, 0, getCount() - 1);
    }

    // The width a copied column entry starts from: the sheet's default column width.
    double getSettings() {
        return this.defaultValue;
    }
}
