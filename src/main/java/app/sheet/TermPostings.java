/*
 * Walks the non-blank entries of a CachedRow between columns base and limit, reporting positions
 * relative to base. On the first size query loadCache locates the first and last entries once and
 * fixes cached, after which cellAt, isSelected and reset use those bounds to skip the cursor. When
 * just one entry exists, its result is precomputed and the inherited cell.format doubles as a
 * one-shot flag shared by isEmpty, isSelected and reset. withFilter makes a copy with its own
 * cursor and the same cache.
 */
package app.sheet;

/**
 * Cursor over the CachedRow entries between columns base and limit. Positions are reported relative
 * to base.
 */
class TermPostings extends RangeIterator {

    /**
     * Relative position of the last non-blank entry reached; -1 until one is.
     */
    private int lastDoc = -1;

    /**
     * Both bounds are relative to base after loadCache and both -1 when no entry was found.
     */
    private int cacheStart = -1;

    private int cacheEnd = -1;

    private boolean cached = false;

    private Evaluator cachedResult;

    private ElementCursor entries;

    private CellValue current;

    private CachedRow index;

    /**
     * Stored as short, so constructor arguments are truncated.
     */
    private short base;

    private short limit;

    /**
     * Falls back to other's evaluator when none is given and opens a fresh cursor over the same
     * columns, so the copy's iteration starts over while the cache, current entry and result are
     * shared; lastDoc restarts at -1.
     */
    private TermPostings(CellEvaluator evaluator, TermPostings other) {

        super(evaluator == null ? other.evaluator : evaluator, other.range);

        index = other.index;

        entries = index.openCursor(base = other.base, limit = other.limit);

        if (other.cached) {

            cached = true;

            cacheStart = other.cacheStart;

            cacheEnd = other.cacheEnd;
        }

        current = other.current;

        cachedResult = other.cachedResult;
    }

    public TermPostings(CellEvaluator evaluator, CachedRow keeper, int off, int lim, boolean skipFilterCheck) {

        super(evaluator, skipFilterCheck);

        index = keeper;

        base = (short) off;

        limit = (short) lim;

        entries = keeper.openCursor(off, lim);
    }

    @Override
    public boolean isFrozen() {

        return cached;
    }

    /**
     * Probes with the inherited cell: locates the first entry from base, then the last up to limit
     * starting at that data index. Example: base 10 with entries at 12 and 15 gives cacheStart 2
     * and cacheEnd 5. If both locate calls land on one column, that entry is fetched and its
     * result stored for cellAt. cell.format is left at the last column, which is not negative, so
     * the first isEmpty afterwards returns true.
     */
    private void loadCache() {

        cached = true;

        cell.format = base;

        int dataIndex = index.locate(cell, -1, (short) -1, true, false);

        if (dataIndex < 0) {

            cacheStart = -1;

            cacheEnd = -1;

        } else {

            cacheStart = cell.format;

            cell.format = limit;

            dataIndex = index.locate(cell, dataIndex, (short) cacheStart, true, true);

            if (cacheStart == cell.format) {

                current = new CellValue();

                index.fetch(dataIndex, current);

                cachedResult = CountValue.rangeOf(current, this.evaluator);
            }

            // store the cached bounds relative to the base column
            cacheEnd = cell.format - base;

            cacheStart -= base;
        }
    }

    @Override
    public Evaluator cellAt(int sheetId, int indexInSheet) {

        // With a cache, positions outside cacheStart..cacheEnd give range, and a single
        // cached entry returns its precomputed result.
        if (cached) {

            if (indexInSheet < cacheStart) {

                return range;
            }

            if (indexInSheet > cacheEnd) {

                return range;
            }

            if (cacheStart == cacheEnd) {

                return cachedResult;
            }
        }

        // Without a cache, or inside a multi-entry span, looks up the value at the absolute
        // column.
        return valueAt(index, indexInSheet + base);
    }

    /**
     * Each size getter loads the cache first; depth and width are -1 when no entry exists and 0
     * otherwise.
     */
    @Override
    public int getDepth() {

        if (!cached) {

            loadCache();
        }

        return cacheStart < 0 ? -1 : 0;
    }

    @Override
    public int getWidth() {

        if (!cached) {

            loadCache();
        }

        return cacheStart < 0 ? -1 : 0;
    }

    /**
     * Height and stride give the relative first position, offset and limit the relative last one.
     */
    @Override
    public int getHeight() {

        if (!cached) {

            loadCache();
        }

        return cacheStart;
    }

    @Override
    public int getOffset() {

        if (!cached) {

            loadCache();
        }

        return cacheEnd;
    }

    @Override
    public int getStride() {

        if (!cached) {

            loadCache();
        }

        return cacheStart;
    }

    @Override
    public int getLimit() {

        if (!cached) {

            loadCache();
        }

        return cacheEnd;
    }

    /**
     * Returns true after advancing to an entry that accepts rejects. lastDoc then holds its
     * position relative to base, and cachedResult is cleared so getRange rebuilds it. With a
     * single cached entry, cell.format acts as a one-shot flag: the first call sets it to -1 and
     * returns true, and later calls return false until it is set back to 0.
     */
    @Override
    public boolean isEmpty() {

        if (cached) {

            if (cacheStart < 0) {

                return false;
            }

            if (cacheStart == cacheEnd) {

                if (cell.format < 0) {

                    return false;
                }

                cell.format = -1;

                return true;
            }
        }

        if (entries.hasNext()) {

            current = entries.next();

            if (!isBlank(current)) {

                lastDoc = current.format - base;

                cachedResult = null;

                return true;
            }

            // Blank entries are passed over until a non-blank one or the end.
            while (entries.hasNext()) {

                current = entries.next();

                if (!isBlank(current)) {

                    lastDoc = current.format - base;

                    cachedResult = null;

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Built lazily from current; isEmpty and isSelected clear it whenever they move.
     */
    @Override
    public Evaluator getRange() {

        if (cachedResult == null) {

            cachedResult = CountValue.rangeOf(current, evaluator);
        }

        return cachedResult;
    }

    /**
     * Counts columns inclusively: base 3 and limit 7 give 5.
     */
    @Override
    public int getFirstCol() {

        return limit - base + 1;
    }

    /**
     * Moves to the first non-blank entry at or after relative position indexInSheet. A position at
     * or before the start rewinds and advances from the beginning, except that a single cached
     * entry just re-arms its flag and returns true. Positions past the end return false.
     */
    @Override
    public boolean isSelected(int indexInSheet) {

        int docIndex = -1;

        if (cached) {

            if (cacheStart < 0) {

                return false;
            }

            if (indexInSheet <= cacheStart) {

                if (cacheStart >= cacheEnd) {

                    cell.format = 0;

                    return true;
                }

                entries.rewind();

                return isEmpty();
            }

            if (indexInSheet > cacheEnd) {

                return false;
            }

            docIndex = indexInSheet + base;

        } else {

            if (indexInSheet <= 0) {

                entries.rewind();

                return isEmpty();
            }

            docIndex = indexInSheet + base;

            if (docIndex > limit) return false;
        }

        // docIndex - base equals indexInSheet, so an entry already reached is reported without
        // moving the cursor.
        if (lastDoc == docIndex - base) return true;

        if (!entries.seekTo(docIndex)) return false;

        current = entries.next();

        if (!isBlank(current)) {

            lastDoc = current.format - base;

            cachedResult = null;

            return true;
        }

        while (entries.hasNext()) {

            current = entries.next();

            if (!isBlank(current)) {

                lastDoc = current.format - base;

                cachedResult = null;

                return true;
            }
        }

        return false;
    }

    /**
     * Both report the relative position of the last entry reached.
     */
    @Override
    public int getSize() {

        return lastDoc;
    }

    @Override
    public int getEndIndex() {

        return lastDoc;
    }

    @Override
    public int getStartIndex() {

        return 0;
    }

    @Override
    public int getLastRow() {

        return 1;
    }

    @Override
    public int getLastCol() {

        return getFirstCol();
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isComplete() {

        return false;
    }

    /**
     * When the cache holds one entry or none, nothing is rewound: one entry only re-arms the
     * cell.format flag for isEmpty, and an empty cache does nothing.
     */
    @Override
    public void reset() {

        if (cached) {

            if (cacheStart >= cacheEnd) {

                if (cacheStart > -1) {

                    cell.format = 0;
                }

                return;
            }
        }

        entries.rewind();
    }

    /**
     * Returns this cursor unchanged; the offset is ignored.
     */
    @Override
    public CellRangeCursor withOffset(int off) {
        return this;
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public CellRangeCursor withLimit(int lim) {

        // Fixes the value found at relative position lim.
        return new FixedRangeCursor(valueAt(index, lim + base));
    }

    @Override
    public CellRangeCursor withFilter(CellEvaluator eval) {

        return new TermPostings(eval, this);
    }

    /**
     * The row is ignored; only the column is tested.
     */
    @Override
    public boolean hasCell(int r, int c) {

        return isSelected(c);
    }
}
