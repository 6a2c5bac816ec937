/*
 * Answers width and position queries over columns split into three zones. Columns inside the
 * prefix array use their own widths, columns from the array's end up to extent use defaultWidth,
 * and columns at extent and beyond use lastWidth. The constructor builds all the state once from
 * the worksheet's column store; getWidth, getRangeWidth and locate only read it and check the
 * zones in that order. When no stored column lies below large, the prefix array stays null and
 * only the default and last zones apply.
 */
package app.sheet;

/**
 * Maps column indexes to widths and positions, using prefix sums
 * of the column widths up to the last explicitly set column.
 */
class SpanLayout {
        /**
         * prefixSums[i] is the total width of columns 0 to i, so column i's width is prefixSums[i]
         * - prefixSums[i - 1].
         */
        private int[] prefixSums;
        /**
         * First column of the zone where every column has lastWidth.
         */
        private int extent;
        /**
         * Width of each column at or after extent; it is 0 when the tail entry is disabled.
         */
        private int lastWidth;
        private int defaultWidth;
        /**
         * Combined width of the default-width columns from the prefix array's end up to extent; 0
         * when there are none or there is no array.
         */
        private int overflowWidth;

        /**
         * Construct the layout from the column store of a worksheet.
         * @param range the <code>Worksheet</code> element
         * @param large the maximum dimension
         * @param converts the width conversion
         */
        SpanLayout(Worksheet range, int large, DoubleToIntConverter converts) {
                // The tail entry sets extent to its level and lastWidth to its width. With no
                // tail, extent is large + 1 and lastWidth equals the default width.
                RangeSpans space = range.getColumnStore();
                ChannelState last = space.tail;
                int max = large;
                defaultWidth = converts.convert(space.getDefault());
                if (last != null) {
                        max = last.getLevel();
                        lastWidth = (last.isDisabled()) ? 0 : converts.convert(last.getQuality());
                } else {
                        lastWidth = defaultWidth;
                        max = large + 1;
                }
                int[]layout = null;
                int no = space.getCount();
                if (no > 0) {
                        // Entries are scanned from the end for the first one whose level is below
                        // large. That level fixes the array length, and entries after it are not
                        // placed in the array.
                        for (int ix = no - 1; ix >= 0; ix--) {
                                ChannelState current = space.getEntryAt(ix);
                                if (current.getLevel() < large) {
                                        //last width set
                                        int stop = current.getLevel() + 1;
                                        layout = new int[stop];
                                        layout[current.getLevel()] = (current.isDisabled()) ? 0 : converts.convert(current.getQuality());

                                        // Construct the prefix array
                                        if (max < stop) {
                                                // set before last width
                                                for (int b = 0; b < max; b++) {
                                                        // When the chosen level lies past extent, columns
                                                        // below extent get the default width and those from
                                                        // extent up to the chosen level get lastWidth.
                                                        // extent then moves to the array's end.
                                                        layout[b] = defaultWidth;
                                                }
                                                // compute after last as end width
                                                for (int b = stop - 2; b >= max; --b) {
                                                        layout[b] = lastWidth;
                                                }
                                                max = stop;
                                        } else {
                                                for (int b = (stop - 2); b > -1; --b) {
                                                        layout[b] = defaultWidth;
                                                }
                                        }
                                        // Earlier entries then overwrite their own slots,
                                        // replacing the filled-in default or last width; a
                                        // disabled entry counts as width 0.
                                        for (int b = ix - 1; b > -1; --b)  {
                                                ChannelState span =
                                                        space.getEntryAt(b);
                                                layout[span.getLevel()] = (span.isDisabled()) ? 0 : converts.convert(span.getQuality());
                                        }
                                        // fill in the prefixes
                                        for (int ix2 = 1; ix2 < stop; ix2++) {
                                               // Worked example: default 10, tail at level 5 with
                                               // width 30, entries at level 1 (width 20) and level
                                               // 5 (width 30), large 100. extent starts at 5 and
                                               // stop is 6. Slots 0 to 4 get 10, slot 5 gets 30,
                                               // and the level 1 entry sets slot 1 to 20. This
                                               // gives prefixes 10, 30, 40, 50, 60, 90 with extent
                                               // 6.
                                               layout[ix2] += layout[ix2 - 1];
                                        }
                                        break;
                                }
                        }
                }
                prefixSums = layout;
                extent = max;
                // overflowWidth covers columns prefixSums.length to extent - 1: an array of length
                // 4 with extent 7 and default 10 gives 30.
                if ((prefixSums != null) && (extent > prefixSums.length)) {
                        overflowWidth = (extent - prefixSums.length) *
                                defaultWidth;
                } else {
                        overflowWidth = 0;
                }
        }

        /**
         * Return the width of a column at a specific index.
         * @param ix the column index
         * @return the column width
         */
        public int getWidth(int ix) {
                int returnWidth;
                // With the example prefixes, getWidth(1) is 30 - 10 = 20, and getWidth(9), being
                // at or past extent 6, is the last width 30.
                if ((prefixSums != null) && (ix < prefixSums.length)) {
                        if (ix == 0) {
                                returnWidth = prefixSums[ix];
                        } else {
                                returnWidth = prefixSums[ix] -
                                              prefixSums[ix - 1];
                        }
                } else if (ix >= extent) {
                        returnWidth = lastWidth;
                } else {
                        returnWidth = defaultWidth;
                }
                return returnWidth;
        }

        /**
         * Returns the width between two columns.
         * The <code>end</code> column is inclusive.
         * @param pos0 the starting column
         * @param pos1 the ending column
         * @return the width
         */
        public int getRangeWidth(int pos0, int pos1) {

                int returnWidth;
                // The range sum is built from up to three parts: a prefix difference, default
                // columns up to extent, and last-width columns from extent. The formulas assume
                // pos0 is not greater than pos1.
                if ((prefixSums != null) && (pos0 < prefixSums.length)) {
                        if (pos1 < prefixSums.length) {
                                if (pos0 == 0) {
                                        returnWidth = prefixSums[pos1];
                                } else {
                                        returnWidth = prefixSums[pos1] -
                                                prefixSums[pos0 - 1];
                                }
                        } else {
                                if (pos0 == 0) {
                                        if (pos1 < extent) {
                                                // pos1 lies past the array but below extent, so only
                                                // default-width columns follow the array's total.
                                                returnWidth = prefixSums[prefixSums.length - 1] +
                                                        defaultWidth * (pos1 -
                                                                prefixSums.length + 1);
                                        } else {
                                                returnWidth = prefixSums[prefixSums.length - 1] +
                                                        overflowWidth +
                                                        lastWidth * (pos1 -
                                                                extent + 1);
                                        }
                                } else {
                                        if (pos1 < extent) {
                                                returnWidth = prefixSums[prefixSums.length - 1] -
                                                        prefixSums[pos0 - 1] +
                                                        defaultWidth * (pos1 -
                                                                prefixSums.length +
                                                                1);
                                        } else {
                                                // With the example prefixes, pos0 1 and pos1 7 give
                                                // 90 - 10 + 0 + 30 * 2 = 140, which matches columns
                                                // 1 to 5 (80) plus columns 6 and 7 (60).
                                                returnWidth = prefixSums[prefixSums.length - 1] -
                                                        prefixSums[pos0 - 1] +
                                                        overflowWidth +
                                                        lastWidth * (pos1 -
                                                                extent + 1);
                                        }
                                }
                        }
                } else {
                        // No prefix array applies here, so the range is counted in whole default
                        // or last columns, split at extent.
                        if (pos0 >= extent) {
                                returnWidth = lastWidth * (pos1 - pos0 + 1);
                        } else {
                                if (pos1 < extent) {
                                        returnWidth = defaultWidth *
                                                (pos1 - pos0 + 1);
                                } else {
                                        returnWidth = defaultWidth *
                                                (extent - pos0) + lastWidth *
                                                        (pos1 - extent + 1);
                                }
                        }
                }
                return returnWidth;
        }

        /**
         * Moves a position by a distance.
         * On input idx[0] is the column, idx[1] the offset into it and
         * idx[2] the distance; a negative idx[2] moves backwards.
         * On return idx[0] is the column reached, idx[1] the offset into
         * it and idx[2] the remaining width of that column.
         *
         * @param idx the position, updated in place
         */
        public void locate(int[] idx) {
                // Backward moves measure how far past the current column's start the move reaches,
                // then walk back through the last zone, the default zone and the prefixes. Forward
                // moves turn offset plus distance into a length, search the prefixes, then step
                // through the default and last zones by whole columns.
                int start = idx[0];
                if (idx[2] < 0) {
                        // moving backwards
                        int extra = (-idx[2]) - idx[1];
                        // A backward move that stays inside the current column is redone as a
                        // forward move from the column's start: offset 7 with distance -3 becomes
                        // a forward move of 4.
                        if (extra <= 0) {
                                idx[2] = -extra;
                                idx[1] = 0;
                                locate(idx);
                                return;
                        }
                        int pos = start - 1;
                        // Moving back past column 0 stops at its start. idx[0] stays 0 and idx[2]
                        // becomes column 0's width.
                        if (pos < 0) {
                                //at the front
                                idx[1] = 0;
                                idx[2] = (prefixSums == null) ? defaultWidth : prefixSums[0];
                                return;
                        }
                        // In the last zone, whole columns are stepped with (extra - 1) / gap, so a
                        // move ending exactly on a column's start lands at that column with offset
                        // 0. Example: lastWidth 30, pos 10, extent 6 and extra 45 give idx2 1,
                        // column 9, offset 15 and 15 remaining.
                        if (pos >= extent) {
                                // beyond the extent, columns have the last width
                                if (lastWidth > 0) {
                                        int gap = lastWidth;
                                        int idx2 = (extra - 1) / gap;
                                        int target = pos - idx2;
                                        if (target >= extent) {
                                                int rest = extra - idx2 * gap;
                                                idx[0] = target;
                                                idx[1] = gap - rest;
                                                idx[2] = rest;
                                                return;
                                        }
                                        // If the move reaches below extent, the widths of columns
                                        // extent to pos are used up and the walk continues from
                                        // extent - 1. A zero lastWidth skips those columns without
                                        // using any distance.
                                        extra -= (pos - extent + 1) * gap;
                                }
                                pos = extent - 1;
                        }
                        // Without prefixes only default columns remain, and a move past column 0
                        // is clamped to its start. With a zero default width, the result is column
                        // pos at offset 0, with idx[2] holding the unused distance.
                        if (prefixSums == null) {
                                if (defaultWidth > 0) {
                                        int gap = defaultWidth;
                                        int idx2 = (extra - 1) / gap;
                                        if (pos < idx2) {
                                                idx[0] = 0;
                                                idx[1] = 0;
                                                idx[2] = gap;
                                                return;
                                        }
                                        int rest = extra - idx2 * gap;
                                        idx[0] = pos - idx2;
                                        idx[1] = gap - rest;
                                        idx[2] = rest;
                                } else {
                                        idx[0] = pos;
                                        idx[1] = 0;
                                        idx[2] = extra;
                                }
                        } else {
                                // Default-width columns between the array's end and pos are
                                // stepped the same way as the last zone before the prefixes are
                                // searched.
                                if (pos >= prefixSums.length) {
                                        // between the prefixes and the extent
                                        int span = (pos - prefixSums.length + 1) * defaultWidth;
                                        if (extra <= span) {
                                                int gap = defaultWidth;
                                                int idx2 = (extra - 1) / gap;
                                                int rest = extra - idx2 * gap;
                                                idx[0] = pos - idx2;
                                                idx[1] = gap - rest;
                                                idx[2] = rest;
                                                return;
                                        }
                                        extra -= span;
                                        pos = prefixSums.length - 1;
                                }
                                // search the prefixes backwards for the column
                                int roff = prefixSums[pos] - extra;
                                if (roff > 0) {
                                        for (int seek = pos - 1; seek > -1; --seek) {
                                                if (prefixSums[seek] <= roff) {
                                                        idx[0] = seek + 1;
                                                        idx[1] = roff - prefixSums[seek];
                                                        idx[2] = prefixSums[idx[0]] - roff;
                                                        return ;
                                                }
                                        }
                                        idx[0] = 0;
                                        idx[1] = roff;
                                        idx[2] = prefixSums[0] - roff;
                                        return;
                                }
                                // A landing point at or before 0 is clamped to the start of column
                                // 0.
                                idx[0] = 0;
                                idx[1] = 0;
                                idx[2] = prefixSums[0];
                        }
                } else {
                        // moving forwards
                        int skip = idx[1] + idx[2];
                        // skip is the distance from the start of column start; when the prefixes
                        // cover start, it is turned into a distance from column 0's start. The
                        // first column whose prefix reaches skip is chosen, so landing exactly on
                        // a boundary gives the end of the earlier column, with idx[2] 0. Example:
                        // column 1, offset 5 and distance 12 give skip 27, column 1, offset 17,
                        // remaining 3.
                        if ((prefixSums != null) && (start < prefixSums.length)) {
                                if (start > 0) {
                                        skip += prefixSums[start - 1];
                                }
                                while (true) {
                                        if (start >= prefixSums.length) {
                                                break;
                                        }

                                        int last = prefixSums[start];
                                        if (skip <= last) {
                                                idx[0] = start;
                                                idx[1] = (start > 0) ? skip - prefixSums[start - 1] : skip;
                                                idx[2] = last - skip;
                                                return;
                                        }
                                        start++;
                                }
                                // past the last prefix
                                int length = skip - prefixSums[prefixSums.length - 1];
                                // A move ending inside the default gap is placed by whole default
                                // columns. Ending exactly at the gap's end gives column extent - 1
                                // with offset defaultWidth.
                                if (length < overflowWidth) {
                                        int gap = defaultWidth;
                                        int idx2 = (length - 1) / gap;
                                        int skip2 = gap * idx2;
                                        length -= skip2;
                                        idx[0] = prefixSums.length + idx2;
                                        idx[1] = length;
                                        idx[2] = gap - length;
                                        return;
                                }
                                if (length == overflowWidth) {
                                        idx[0] = extent - 1;
                                        idx[1] = defaultWidth;
                                        idx[2] = 0;
                                        return;
                                }
                                // Whatever distance is left is carried into the last zone,
                                // starting at extent.
                                skip = length - overflowWidth;
                                start = extent;
                        }
                        // Here skip is measured from the start of column start, which lies past
                        // the array or has no array at all.
                        if (start < extent) {
                                if (defaultWidth > 0) {
                                        int gap = defaultWidth;
                                        int idx2 = (skip - 1) / gap;
                                        int idx3 = start + idx2;
                                        if (idx3 < extent) {
                                                int skip2 = gap * idx2;
                                                skip -= skip2;
                                                idx[0] = idx3;
                                                idx[1] = skip;
                                                idx[2] = gap - skip;
                                                return;
                                        }
                                        skip -= (extent - start) * gap;
                                }
                                start = extent;
                        }
                        //start >= extent
                        if (lastWidth > 0) {
                                // The last zone uses the same whole-column stepping. With
                                // lastWidth 0, the result stays at start, and idx[2] is minus the
                                // leftover distance.
                                int gap = lastWidth;
                                int idx2 = (skip - 1) / gap;
                                int skip2 = gap * idx2;
                                skip -= skip2;
                                idx[0] = start + idx2;
                                idx[1] = skip;
                                idx[2] = gap - skip;
                        } else {
                                idx[0] = start;
                                idx[1] = skip;
                                idx[2] = -skip;
                        }
                }
        }
}
