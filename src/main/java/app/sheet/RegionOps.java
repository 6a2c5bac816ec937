/*
 * Row and column arithmetic on CellArea rectangles whose first and last bounds are inclusive. It
 * covers slicing and moving a block of rows, removing rows, and shifting bounds when rows or
 * columns are inserted or deleted. It also merges, intersects, unites and subtracts rectangles.
 * splitAround, shift, shiftDim, mergeWith and the list merges change their CellArea arguments in
 * place, while the other methods build new objects. Results come back as return values, as
 * ArrayLists filled through BlobBuffer.add, or through a one-element boolean array used as an out
 * flag.
 */
package app.sheet;

import java.util.ArrayList;

class RegionOps {

    /**
     * Cuts out the part of source inside rows start..start+count-1 and moves it so its offset from
     * start is kept relative to target. Source 2..10 with start 1 and count 3 slices rows 2..3,
     * which move to 21..22 for target 20. Returns null when the slice is empty.
     */
    static Object relocate(CellArea source, int start, int count, int target) {
        CellArea area = (CellArea) sliceFrom(source, start, count);
        if (area == null) {
            return null;
        }
        CellArea shifted = new CellArea();
        shifted.firstRow = (target + area.firstRow) - start;
        shifted.firstColumn = area.firstColumn;
        shifted.lastRow = shifted.firstRow + (area.lastRow - area.firstRow);
        shifted.lastColumn = area.lastColumn;
        return shifted;
    }

    // Removes the rows start..start+count-1 from the source and returns the pieces that remain.
    static ArrayList splitAround(CellArea source, int start, int count) {
        ArrayList pieces;
        CellArea area;
        pieces = new ArrayList();
        // For source rows 2..10, start 5 and count 3, end is 7, and the result is 2..4 plus source
        // itself, now 8..10. A removed range wholly outside the source leaves it whole as the only
        // piece.
        int end = (count + start) - 1;
        area = new CellArea();
        area.firstColumn = source.firstColumn;
        area.lastColumn = source.lastColumn;
        // When the removed rows begin above the source and reach into it, only the part below end
        // is kept; nothing remains if end reaches lastRow.
        if (start < source.firstRow) {
            if (end >= source.firstRow) {
                if (end < source.lastRow) {
                    end++;
                    area.firstRow = end;
                    area.lastRow = source.lastRow;
                    BlobBuffer.add(pieces, area);
                }
                return pieces;
            }
        }
        else {
            if (start < source.firstRow) {
                return pieces;
            }
            if (start <= source.lastRow) {
                if (start != source.firstRow) {
                    area.firstRow = source.firstRow;
                    area.lastRow = start - 1;
                    BlobBuffer.add(pieces, area);
                }
                if (end >= source.lastRow) {
                    return pieces;
                }
                end++;
                // The source object itself is shortened and added as the lower piece, so callers
                // see its firstRow change.
                source.firstRow = end;
            }
        }
        BlobBuffer.add(pieces, source);
        return pieces;
    }

    /**
     * Adjusts row bounds for delta rows inserted (positive) or deleted (negative) at row, clamping
     * to 1048575 and to row. removed[0] is set when the area lies wholly in the deleted rows or is
     * pushed past 1048575. Deleting 4 rows at 3 turns 5..12 into 3..8, because firstRow 1 is
     * raised to 3. With delta 0 the area comes back unchanged and removed[0] is not touched.
     */
    static CellArea shift(CellArea area, int row, int delta, boolean[] removed) {
        if (delta == 0) {
            return area;
        }
        if ((delta < 0) && (area.firstRow >= row) && ((row - delta) - 1 >= area.lastRow)) {
            removed[0] = true;
            return area;
        }
        if (area.firstRow >= row) {
            area.firstRow = area.firstRow + delta;
            if (area.firstRow < row) {
                area.firstRow = row;
            }
            if (area.firstRow > 1048575) {
                removed[0] = true;
                return area;
            }
        }
        if (area.lastRow >= row) {
            area.lastRow = area.lastRow + delta;
            if (area.lastRow > 1048575) {
                area.lastRow = 1048575;
            }
            else if (area.lastRow < row) {
                area.lastRow = row - 1;
            }
        }
        removed[0] = false;
        return area;
    }

    /**
     * Grows target to cover other when both share their column bounds and their rows overlap or
     * touch, or share their row bounds and their columns overlap or touch; otherwise target is
     * returned untouched. For rows 1..4 with columns 3..5 and 6..8, the test 6 <= 5 + 1 passes and
     * target becomes 3..8. merged[0] is set whenever a merge branch applies, even when other
     * equals target.
     */
    static CellArea mergeWith(CellArea target, CellArea other, boolean[] merged) {
        merged[0] = false;
        if ((target.firstColumn != other.firstColumn) || (target.lastColumn != other.lastColumn)) {
            if ((target.firstRow != other.firstRow) || (target.lastRow != other.lastRow)) {
                return target;
            }
            if (other.firstColumn <= target.firstColumn) {
                if (other.lastColumn >= target.firstColumn - 1) {
                    target.firstColumn = other.firstColumn;
                    merged[0] = true;
                }
                if (other.lastColumn <= target.lastColumn) {
                    return target;
                }
                target.lastColumn = other.lastColumn;
                merged[0] = true;
                return target;
            }
            if ((other.firstColumn <= target.lastColumn + 1) && (other.lastColumn > target.lastColumn)) {
                target.lastColumn = other.lastColumn;
                merged[0] = true;
            }
            return target;
        }
        if (other.firstRow <= target.firstRow) {
            if (other.lastRow >= target.firstRow - 1) {
                target.firstRow = other.firstRow;
                merged[0] = true;
            }
            if (other.lastRow <= target.lastRow) {
                return target;
            }
            target.lastRow = other.lastRow;
            merged[0] = true;
            return target;
        }
        if ((other.firstRow <= target.lastRow + 1) && (other.lastRow > target.lastRow)) {
            target.lastRow = other.lastRow;
            merged[0] = true;
        }
        return target;
    }

    /**
     * Repeats mergePass until a pass removes nothing, because a grown area can become adjacent to
     * one already passed over; lists with fewer than two entries are left alone.
     */
    static void coalesce(ArrayList areas) {
        int size;
        if ((areas == null) || (areas.size() < 2)) {
            return;
        }
        do {
            size = areas.size();
            mergePass(areas);
        } while (size != areas.size());
    }

    /**
     * The first entry that overlaps incoming, or lines up edge to edge with it over the same span,
     * absorbs it and the method returns true; if no entry does, incoming is appended and false is
     * returned. Under overlap, an entry lying inside incoming is replaced by incoming, and an
     * entry containing incoming is kept.
     */
    static boolean addMerged(ArrayList areas, CellArea incoming) {
        boolean absorbed = false;
        int i = 0;
        while (i < areas.size()) {
            boolean joined = false;
            CellArea area = (CellArea) areas.get(i);
            CellArea overlap = (CellArea) intersect(area, incoming);
            if (overlap == null) {
                if ((area.firstRow == incoming.firstRow) && (area.lastRow == incoming.lastRow)) {
                    if (incoming.firstColumn == area.lastColumn + 1) {
                        area.lastColumn = incoming.lastColumn;
                        joined = true;
                    }
                    else if (incoming.lastColumn == area.firstColumn - 1) {
                        area.firstColumn = incoming.firstColumn;
                        joined = true;
                    }
                }
                else if ((area.firstColumn == incoming.firstColumn) && (area.lastColumn == incoming.lastColumn)) {
                    if (incoming.firstRow == area.lastRow + 1) {
                        area.lastRow = incoming.lastRow;
                        joined = true;
                    }
                    else if (incoming.lastRow == area.firstRow - 1) {
                        area.firstRow = incoming.firstRow;
                        joined = true;
                    }
                }
                if (!joined) {
                    i++;
                    continue;
                }
                areas.set(i, area);
            }
            else {
                if (!sameAs(overlap, incoming)) {
                    if (sameAs(overlap, area)) {
                        areas.set(i, incoming);
                    }
                }
                else {
                    areas.set(i, area);
                }
                joined = true;
            }
            absorbed = true;
            break;
        }
        if (!absorbed) {
            BlobBuffer.add(areas, incoming);
        }
        return absorbed;
    }

    static boolean sameAs(CellArea first, CellArea second) {
        return (first.firstRow == second.firstRow) && (first.firstColumn == second.firstColumn) && (first.lastRow == second.lastRow) && (first.lastColumn == second.lastColumn);
    }

    /**
     * Returns the rows of source that fall in start..start+count-1 as a new area with the source's
     * columns, or null when they miss; source 2..10 with start 0 and count 5 gives 2..4.
     */
    static Object sliceFrom(CellArea source, int start, int count) {
        int end = (count + start) - 1;
        CellArea out = new CellArea();
        out.firstColumn = source.firstColumn;
        out.lastColumn = source.lastColumn;
        if (start < source.firstRow) {
            if (end < source.firstRow) {
                return null;
            }
            out.firstRow = source.firstRow;
            if (end <= source.lastRow) {
                out.lastRow = end;
            }
            else {
                out.lastRow = source.lastRow;
            }
            return out;
        }
        if (start < source.firstRow) {
            return out;
        }
        if (start > source.lastRow) {
            return null;
        }
        out.firstRow = start;
        if (end <= source.lastRow) {
            out.lastRow = end;
            return out;
        }
        out.lastRow = source.lastRow;
        return out;
    }

    /**
     * Column counterpart of shift, with 16383 as the upper clamp; the test lastColumn > column - 1
     * is the same as lastColumn >= column.
     */
    static CellArea shiftDim(CellArea area, int column, int delta, boolean[] removed) {
        if (delta == 0) {
            return area;
        }
        if ((delta < 0) && (area.firstColumn >= column) && ((column - delta) - 1 >= area.lastColumn)) {
            removed[0] = true;
            return area;
        }
        if (area.firstColumn >= column) {
            area.firstColumn = area.firstColumn + delta;
            if (area.firstColumn < column) {
                area.firstColumn = column;
            }
            if (area.firstColumn > 16383) {
                removed[0] = true;
                return area;
            }
        }
        if (area.lastColumn > column - 1) {
            area.lastColumn = area.lastColumn + delta;
            if (area.lastColumn > 16383) {
                area.lastColumn = 16383;
            }
            else if (area.lastColumn < column) {
                area.lastColumn = column - 1;
            }
        }
        removed[0] = false;
        return area;
    }

    /**
     * Compares each entry with every later one. On a merge the later entry is removed and inner
     * stays where it is, because the next entry has slid into that slot. mergeWith grows the outer
     * area in place, so it keeps absorbing entries as the scan goes on.
     */
    static void mergePass(ArrayList areas) {
        int size = areas.size();
        int outer = 0;
        while (outer < size) {
            CellArea area = (CellArea) areas.get(outer);
            int inner = outer + 1;
            while (inner < size) {
                CellArea next = (CellArea) areas.get(inner);
                boolean[] merged = new boolean[1];
                area = mergeWith(area, next, merged);
                if (merged[0]) {
                    areas.set(outer, area);
                    areas.remove(inner);
                    size--;
                }
                else {
                    inner++;
                }
            }
            outer++;
        }
    }

    // Tests the target against the bounds of all areas, so a target in a gap between them counts.
    static boolean overlapsAny(ArrayList areas, CellArea target) {
        // Expects at least one area, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        CellArea area = (CellArea) areas.get(0);
        int minRow = area.firstRow;
        int minColumn = area.firstColumn;
        int maxRow = area.lastRow;
        int maxColumn = area.lastColumn;
        int index = 1;
        while (index < areas.size()) {
            area = (CellArea) areas.get(index);
            if (area.firstRow < minRow) {
                minRow = area.firstRow;
            }
            if (area.firstColumn < minColumn) {
                minColumn = area.firstColumn;
            }
            if (area.lastRow > maxRow) {
                maxRow = area.lastRow;
            }
            if (area.lastColumn > maxColumn) {
                maxColumn = area.lastColumn;
            }
            index++;
        }
        return CellArea.create(minRow, minColumn, maxRow, maxColumn).overlaps(target);
    }

    /**
     * Returns a new bounding rectangle of the two areas, gaps included; neither input is changed.
     */
    static CellArea union(CellArea area0, CellArea area) {
        int minRow = area0.firstRow < area.firstRow ? area0.firstRow : area.firstRow;
        int minColumn = area0.firstColumn < area.firstColumn ? area0.firstColumn : area.firstColumn;
        int maxRow = area0.lastRow > area.lastRow ? area0.lastRow : area.lastRow;
        int maxColumn = area0.lastColumn > area.lastColumn ? area0.lastColumn : area.lastColumn;
        CellArea out = new CellArea();
        out.firstRow = minRow;
        out.firstColumn = minColumn;
        out.lastRow = maxRow;
        out.lastColumn = maxColumn;
        return out;
    }

    /**
     * Returns up to four pieces. Above and below span the source's full width, while left and
     * right cover only cut's rows, so the pieces never overlap; this expects cut to lie inside
     * source. Source 1..10 by 1..10 minus 4..6 by 3..5 gives 1..3, 7..10, 4..6 by 1..2 and 4..6 by
     * 6..10.
     */
    static ArrayList subtract(CellArea source, CellArea cut) {
        ArrayList pieces = new ArrayList();
        if (cut.firstRow > source.firstRow) {
            CellArea above = new CellArea();
            above.firstRow = source.firstRow;
            above.lastRow = cut.firstRow - 1;
            above.firstColumn = source.firstColumn;
            above.lastColumn = source.lastColumn;
            BlobBuffer.add(pieces, above);
        }
        if (cut.lastRow < source.lastRow) {
            CellArea below = new CellArea();
            below.firstRow = cut.lastRow + 1;
            below.lastRow = source.lastRow;
            below.firstColumn = source.firstColumn;
            below.lastColumn = source.lastColumn;
            BlobBuffer.add(pieces, below);
        }
        if (cut.firstColumn > source.firstColumn) {
            CellArea left = new CellArea();
            left.firstRow = cut.firstRow;
            left.lastRow = cut.lastRow;
            left.firstColumn = source.firstColumn;
            left.lastColumn = cut.firstColumn - 1;
            BlobBuffer.add(pieces, left);
        }
        if (cut.lastColumn < source.lastColumn) {
            CellArea right = new CellArea();
            right.firstRow = cut.firstRow;
            right.lastRow = cut.lastRow;
            right.firstColumn = cut.lastColumn + 1;
            right.lastColumn = source.lastColumn;
            BlobBuffer.add(pieces, right);
        }
        return pieces;
    }

    /**
     * Takes the larger first bound and the smaller last bound on each axis and returns null if
     * either range is empty; rows 2..5 by columns 1..3 with rows 4..8 by columns 2..6 gives rows
     * 4..5 by columns 2..3.
     */
    static Object intersect(CellArea area0, CellArea area) {
        int firstRow = area0.firstRow < area.firstRow ? area.firstRow : area0.firstRow;
        int lastRow = area0.lastRow > area.lastRow ? area.lastRow : area0.lastRow;
        if (firstRow > lastRow) {
            return null;
        }
        int firstColumn = area0.firstColumn < area.firstColumn ? area.firstColumn : area0.firstColumn;
        int lastColumn = area0.lastColumn > area.lastColumn ? area.lastColumn : area0.lastColumn;
        if (firstColumn > lastColumn) {
            return null;
        }
        CellArea out = new CellArea();
        out.firstRow = firstRow;
        out.lastRow = lastRow;
        out.firstColumn = firstColumn;
        out.lastColumn = lastColumn;
        return out;
    }
}
