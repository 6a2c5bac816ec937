/*
 * Turns a board's chart data into screen geometry for category series: 3-D bar ribbons, stacked
 * bar layers, and line or area paths, each placed by a category axis and a value axis. Builders
 * compute x from a column or category value and y from item weights. They then pass point or
 * segment lists to private helpers that store corners in each ShapeItem, fill ShapePaths and add
 * them to block heads or item text handlers. Each builder returns a new list of label records
 * whose first two entries are the series index and the item index. The helpers depend on the exact
 * list layouts the builders produce, so both sides must change together; nothing is kept between
 * calls.
 */
package app.sheet;

import app.sheet.PointMath;
import app.sheet.ValueMath;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import java.util.ArrayList;
import java.util.List;
import app.sheet.ShapePath;
import app.sheet.BlobBuffer;

/**
 * Holds only static methods and no fields, so every result depends only on the arguments and on
 * what the board, blocks and items report at call time.
 */
final class SeriesPathBuilder {
    /**
     * Builds the unstacked ribbon of every block when categories are placed by value rather than
     * by position; buildSeriesSegments delegates to it. Each column's x comes from how many axis
     * units lie between the axis minimum and the category's slot, so uneven category values leave
     * uneven gaps. For each block, every category adds a base segment and a top segment. The block
     * is then drawn through drawRangeFills, and label records {seriesIndex, itemIndex, start, end}
     * are collected and returned.
     */
    private static ArrayList buildCircularSegments(RenderContext context, Board board, float baseY, double paddingOffset) throws Exception {
        ArrayList labels = new ArrayList<>();
        ChartData data = board.getSpriteList();
        data.getCount();
        AxisModel valueAxis = board.getLeftRegion();
        AxisModel categoryAxis = board.getTopButton();
        // Both board settings are read as percentages: widthRatio scales the bar and gapRatio adds
        // spacing beside it. With 150 and 50 the ratios are 1.5 and 0.5, so barWidth below becomes
        // 1.5 * slot / 1.5, exactly one slot.
        float widthRatio = board.getMinWidth() / 100.0F;
        float gapRatio = board.getMinHeight() / 100.0F;
        int unit = categoryAxis.getMarginLeft();
        int minIndex = (int) categoryAxis.getRangeValue();
        int maxIndex = (int) categoryAxis.getTextValue();
        boolean centered = categoryAxis.isEnabled() || board.isFullscreen();
        // steps is the number of slots the extent is divided into. Centered categories get one
        // extra slot, so half a slot is left at each end; otherwise a zero count is raised to 1,
        // so slotWidth is never a division by zero. If countUnits reports 4 units, a centered axis
        // uses 5 slots.
        int steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked());
        if (centered) {
            steps++;
        } else if (steps == 0) {
            steps = 1;
        }
        // With an extent of 500 and 5 slots, each slot is 100 wide; a bar's x is then the start
        // plus a whole number of slots, plus 50 when centered.
        float slotWidth = board.getHorizontalBarState().getExtent() / steps;
        float barWidth = widthRatio * slotWidth / (gapRatio + 1.0F);
        ArrayList segments = new ArrayList<>();
        List blocks = data.getBlocks();
        // The column loop below runs over this expanded category list, so the column count here is
        // its size and not a series count passed in.
        ArrayList categories = AxisIndex.expand(board.getSpriteList().getPrimaryCategories(), board.isUnlocked());
        int size = categories.size();
        // getPaddingValue is handled as an angle in degrees. Angles in [0, 90) or [180, 270) take
        // this branch, and [90, 180) or [270, 360) take the next one. Any other value matches
        // neither, so no geometry is built and the returned label list is empty.
        if (board.getPaddingValue() >= 0 && board.getPaddingValue() < 90 || board.getPaddingValue() >= 180 && board.getPaddingValue() < 270) {
            for (int row = 0; row < blocks.size(); row++) {
                // Blocks are visited last-first and may then be reversed again, so the drawing
                // order depends on the angle and the overlay flag. With three blocks, row 0 gives
                // index 2; in [180, 270) it turns back into 0; a marked overlay region flips it
                // once more to 2.
                int blockIndex = blocks.size() - 1 - row;
                if (board.getPaddingValue() >= 180 && board.getPaddingValue() < 270) {
                    blockIndex = blocks.size() - 1 - blockIndex;
                }
                if (board.getOverlayRegion().isMarked()) {
                    blockIndex = blocks.size() - 1 - blockIndex;
                }
                Block block = (Block) blocks.get(blockIndex);
                int seriesIndex = block.getIndex();
                ContourGroup group = block.getChildren();
                ArrayList items = new ArrayList<>();
                ShapeItem lastItem = null;
                for (int column = 0; column < size; column++) {
                    int itemIndex;
                    // In [180, 270) columns run from the last category to the first, so later
                    // categories are processed first.
                    if (board.getPaddingValue() >= 180 && board.getPaddingValue() < 270) {
                        itemIndex = size - 1 - column;
                    } else {
                        itemIndex = column;
                    }
                    // offset counts the axis units from the axis minimum up to this category's
                    // slot and converts them to pixels; a category three units above the minimum,
                    // with a slot of 100, lands at offset 300.
                    float offset = AxisPainter.countUnits(unit, AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(categories.get(itemIndex))), board.isUnlocked()), (int) categoryAxis.getRangeValue(), board.isUnlocked()) * slotWidth;
                    float x = board.getHorizontalBarState().getStart() + offset;
                    if (centered) {
                        x += slotWidth / 2.0F;
                    }
                    // Only the item lookup is mirrored. x is already fixed, so on a marked
                    // category axis the item at index size - 1 - i is drawn at the slot of
                    // category i. Labels carry this mirrored index.
                    if (categoryAxis.isMarked()) {
                        itemIndex = size - 1 - itemIndex;
                    }
                    ShapeItem item = group.getItem(itemIndex);
                    BlobBuffer.add(items, item);
                    double value = 0.0;
                    // A missing or hidden item keeps value 0, so its bar is still built, with the
                    // height that value 0 gives. lastItem ends as the last visible item met in
                    // this block's loop and supplies the fill style for drawRangeFills.
                    if (item != null && !item.isHidden()) {
                        value = item.getWeight();
                        lastItem = item;
                    }
                    // deltaY is the bar height in pixels, from paddingOffset to the value, as a
                    // fraction of the value axis range. With paddingOffset 0, value 25, an axis
                    // from 0 to 100 and a unit of 200, ratio is -0.25 and deltaY is -50; a marked
                    // value axis turns it into 50.
                    double ratio = (paddingOffset - value) / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    float deltaY = (float) (board.getHorizontalBarState().getUnit() * ratio);
                    if (valueAxis.isMarked()) {
                        deltaY = -deltaY;
                    }
                    // depth is one-based, so series index 0 is passed as 1, together with the
                    // total block count.
                    int depth = seriesIndex + 1;
                    // The two segments are added as a pair, base first and top second.
                    // drawRangeFills relies on this order: it reads the segments of item i at
                    // positions 2i and 2i + 1. The items list must stay in step, with one entry
                    // per column, null included.
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, 0.0F, x, barWidth, depth, blocks.size()));
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, deltaY, x, barWidth, depth, blocks.size()));
                    if (item != null && !item.isHidden()) {
                        // Label records put start and end at the middle of the bar height. A block
                        // that is not allReady labels every visible item; an allReady block labels
                        // only the item whose index, after mirroring, is 0.
                        if (!block.allReady()) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        } else if (itemIndex == 0) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        }
                    }
                }
                // segments is shared by all blocks, so it has to be emptied after drawing.
                // Otherwise the next block's item i would be matched with this block's segments at
                // positions 2i and 2i + 1.
                drawRangeFills(context, board, block, lastItem, segments, items);
                items.clear();
                segments.clear();
            }
        } else if (board.getPaddingValue() >= 90 && board.getPaddingValue() < 180 || board.getPaddingValue() >= 270 && board.getPaddingValue() < 360) {
            // In this branch, [90, 180) draws blocks in list order and [270, 360) draws them in
            // reverse; a marked overlay region flips either order.
            for (int row = 0; row < blocks.size(); row++) {
                int blockIndex;
                if (board.getPaddingValue() >= 270 && board.getPaddingValue() < 360) {
                    blockIndex = blocks.size() - 1 - row;
                } else {
                    blockIndex = row;
                }
                if (board.getOverlayRegion().isMarked()) {
                    blockIndex = blocks.size() - 1 - blockIndex;
                }
                Block block = (Block) blocks.get(blockIndex);
                int seriesIndex = block.getIndex();
                ContourGroup group = block.getChildren();
                ArrayList items = new ArrayList<>();
                ShapeItem lastItem = null;
                for (int column = 0; column < size; column++) {
                    int itemIndex;
                    // In [270, 360) columns run from the last category to the first; in [90, 180)
                    // they run forward.
                    if (board.getPaddingValue() >= 270 && board.getPaddingValue() < 360) {
                        itemIndex = size - 1 - column;
                    } else {
                        itemIndex = column;
                    }
                    // Placement is the same as in the first branch: the units from the axis
                    // minimum to the category's slot, times the slot width.
                    float offset = AxisPainter.countUnits(unit, AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(categories.get(itemIndex))), board.isUnlocked()), (int) categoryAxis.getRangeValue(), board.isUnlocked()) * slotWidth;
                    float x = board.getHorizontalBarState().getStart() + offset;
                    if (centered) {
                        x += slotWidth / 2.0F;
                    }
                    if (categoryAxis.isMarked()) {
                        itemIndex = size - 1 - itemIndex;
                    }
                    ShapeItem item = group.getItem(itemIndex);
                    BlobBuffer.add(items, item);
                    double value = 0.0;
                    if (item != null && !item.isHidden()) {
                        value = item.getWeight();
                        lastItem = item;
                    }
                    // The height rule is the same as in the first branch: for value 75,
                    // paddingOffset 0, an axis from 0 to 100 and a unit of 200, deltaY is -150.
                    double ratio = (paddingOffset - value) / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    float deltaY = (float) (board.getHorizontalBarState().getUnit() * ratio);
                    if (valueAxis.isMarked()) {
                        deltaY = -deltaY;
                    }
                    int depth = seriesIndex + 1;
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, 0.0F, x, barWidth, depth, blocks.size()));
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, deltaY, x, barWidth, depth, blocks.size()));
                    if (item != null && !item.isHidden()) {
                        if (!block.allReady()) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        } else if (itemIndex == 0) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        }
                    }
                }
                // As in the first branch, the shared segments list is cleared, so the next block
                // starts its pair positions at 0.
                drawRangeFills(context, board, block, lastItem, segments, items);
                items.clear();
                segments.clear();
            }
        }
        return labels;
    }

    /**
     * Builds the unstacked ribbon of every block with categories spaced evenly by position: column
     * i sits i slots from the start. seriesCount is the number of columns, and fewer than 2
     * returns an empty list at once. A category axis whose getMarginTop() is 2 is handed to
     * buildCircularSegments instead, with the same base and offset.
     */
    static ArrayList buildSeriesSegments(RenderContext context, Board board, float baseY, double paddingOffset, int seriesCount) throws Exception {
        ArrayList labels = new ArrayList<>();
        if (seriesCount < 2) {
            return labels;
        }
        ChartData data = board.getSpriteList();
        data.getCount();
        AxisModel valueAxis = board.getLeftRegion();
        AxisModel categoryAxis = board.getTopButton();
        if (categoryAxis.getMarginTop() == 2) {
            return buildCircularSegments(context, board, baseY, paddingOffset);
        }
        float widthRatio = board.getMinWidth() / 100.0F;
        float gapRatio = board.getMinHeight() / 100.0F;
        boolean centered = categoryAxis.isEnabled() || board.isFullscreen();
        int steps;
        // Centered columns divide the extent into seriesCount slots; otherwise it is divided into
        // seriesCount - 1 gaps, so the first and last columns sit on the two ends. Five columns
        // over an extent of 400 give slots of 80 when centered and 100 when not.
        if (centered) {
            steps = seriesCount;
        } else {
            steps = seriesCount - 1;
            if (steps == 0) {
                steps = 1;
            }
        }
        float slotWidth = board.getHorizontalBarState().getExtent() / steps;
        float barWidth = widthRatio * slotWidth / (gapRatio + 1.0F);
        ArrayList segments = new ArrayList<>();
        List blocks = data.getBlocks();
        if (board.getPaddingValue() >= 0 && board.getPaddingValue() < 90 || board.getPaddingValue() >= 180 && board.getPaddingValue() < 270) {
            for (int row = 0; row < blocks.size(); row++) {
                // Block order follows the same angle and overlay rules as in
                // buildCircularSegments.
                int blockIndex = blocks.size() - 1 - row;
                if (board.getPaddingValue() >= 180 && board.getPaddingValue() < 270) {
                    blockIndex = blocks.size() - 1 - blockIndex;
                }
                if (board.getOverlayRegion().isMarked()) {
                    blockIndex = blocks.size() - 1 - blockIndex;
                }
                Block block = (Block) blocks.get(blockIndex);
                int seriesIndex = block.getIndex();
                ContourGroup group = block.getChildren();
                ArrayList items = new ArrayList<>();
                ShapeItem lastItem = null;
                for (int column = 0; column < seriesCount; column++) {
                    int itemIndex;
                    if (board.getPaddingValue() >= 180 && board.getPaddingValue() < 270) {
                        itemIndex = seriesCount - 1 - column;
                    } else {
                        itemIndex = column;
                    }
                    // x uses itemIndex after the angle reversal but before the category mirroring,
                    // so for seriesCount 4 in [180, 270), column 0 is placed at slot 3.
                    float offset = itemIndex * slotWidth;
                    float x = board.getHorizontalBarState().getStart() + offset;
                    if (centered) {
                        x += slotWidth / 2.0F;
                    }
                    if (categoryAxis.isMarked()) {
                        itemIndex = seriesCount - 1 - itemIndex;
                    }
                    ShapeItem item = group.getItem(itemIndex);
                    BlobBuffer.add(items, item);
                    double value = 0.0;
                    if (item != null && !item.isHidden()) {
                        value = item.getWeight();
                        lastItem = item;
                    }
                    // The height follows the same rule as in buildCircularSegments; a value equal
                    // to paddingOffset gives a flat bar with deltaY 0.
                    double ratio = (paddingOffset - value) / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    float deltaY = (float) (board.getHorizontalBarState().getUnit() * ratio);
                    if (valueAxis.isMarked()) {
                        deltaY = -deltaY;
                    }
                    int depth = seriesIndex + 1;
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, 0.0F, x, barWidth, depth, blocks.size()));
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, deltaY, x, barWidth, depth, blocks.size()));
                    if (item != null && !item.isHidden()) {
                        // An allReady block gets a single label, for the item whose final index is
                        // 0; other blocks get one label per visible item.
                        if (!block.allReady()) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        } else if (itemIndex == 0) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        }
                    }
                }
                // Each block's base and top segments are drawn, and then both lists are emptied
                // before the next block starts.
                drawRangeFills(context, board, block, lastItem, segments, items);
                items.clear();
                segments.clear();
            }
        } else if (board.getPaddingValue() >= 90 && board.getPaddingValue() < 180 || board.getPaddingValue() >= 270 && board.getPaddingValue() < 360) {
            for (int row = 0; row < blocks.size(); row++) {
                int blockIndex;
                // [270, 360) reverses the block order and [90, 180) keeps it; the overlay flag can
                // flip either.
                if (board.getPaddingValue() >= 270 && board.getPaddingValue() < 360) {
                    blockIndex = blocks.size() - 1 - row;
                } else {
                    blockIndex = row;
                }
                if (board.getOverlayRegion().isMarked()) {
                    blockIndex = blocks.size() - 1 - blockIndex;
                }
                Block block = (Block) blocks.get(blockIndex);
                int seriesIndex = block.getIndex();
                ContourGroup group = block.getChildren();
                ArrayList items = new ArrayList<>();
                ShapeItem lastItem = null;
                for (int column = 0; column < seriesCount; column++) {
                    int itemIndex;
                    if (board.getPaddingValue() >= 270 && board.getPaddingValue() < 360) {
                        itemIndex = seriesCount - 1 - column;
                    } else {
                        itemIndex = column;
                    }
                    // Columns in [270, 360) are visited right to left but still placed by index,
                    // so each slot is filled exactly once.
                    float offset = itemIndex * slotWidth;
                    float x = board.getHorizontalBarState().getStart() + offset;
                    if (centered) {
                        x += slotWidth / 2.0F;
                    }
                    if (categoryAxis.isMarked()) {
                        itemIndex = seriesCount - 1 - itemIndex;
                    }
                    ShapeItem item = group.getItem(itemIndex);
                    BlobBuffer.add(items, item);
                    double value = 0.0;
                    if (item != null && !item.isHidden()) {
                        value = item.getWeight();
                        lastItem = item;
                    }
                    double ratio = (paddingOffset - value) / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    float deltaY = (float) (board.getHorizontalBarState().getUnit() * ratio);
                    if (valueAxis.isMarked()) {
                        deltaY = -deltaY;
                    }
                    int depth = seriesIndex + 1;
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, 0.0F, x, barWidth, depth, blocks.size()));
                    BlobBuffer.add(segments, PathGeometry.buildSegment(context, board, baseY, deltaY, x, barWidth, depth, blocks.size()));
                    if (item != null && !item.isHidden()) {
                        if (!block.allReady()) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        } else if (itemIndex == 0) {
                            float labelY = baseY + deltaY / 2.0F;
                            FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, labelY);
                            FloatPoint end = PathGeometry.makePoint(board, x, barWidth, labelY);
                            BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                        }
                    }
                }
                // drawRangeFills receives lastItem, which is null when every item of this block is
                // missing or hidden. In that case the corners are still stored in the non-null
                // items, but no faces are drawn.
                drawRangeFills(context, board, block, lastItem, segments, items);
                items.clear();
                segments.clear();
            }
        }
        return labels;
    }

    /**
     * Builds stacked bars as layers. Layer 0 is a row of segments on the zero line, and each block
     * adds a layer whose segment in column i sits at the running total of that block and all
     * earlier blocks. When containsZero is true, each total is divided by the column's absolute
     * sum. Fewer than 2 columns returns an empty list, and a category axis whose getMarginTop() is
     * 2 goes to buildCircularStackedSeries. The layers and per-block item lists are then handed to
     * drawStackedConnectors.
     */
    static ArrayList buildStackedSeries(RenderContext context, Board board, float baseY, double paddingOffset, int seriesCount, boolean containsZero) throws Exception {
        ArrayList labels = new ArrayList<>();
        if (seriesCount < 2) {
            return labels;
        }
        ChartData data = board.getSpriteList();
        data.getCount();
        AxisModel valueAxis = board.getLeftRegion();
        AxisModel categoryAxis = board.getTopButton();
        if (categoryAxis.getMarginTop() == 2) {
            return buildCircularStackedSeries(context, board, baseY, paddingOffset, containsZero);
        }
        float widthRatio = board.getMinWidth() / 100.0F;
        float gapRatio = board.getMinHeight() / 100.0F;
        board.getMaxWidth();
        float zeroY;
        // zeroY is the y of value 0, found from the share of the axis range that lies above zero.
        // With base 400, unit 200 and an axis from -50 to 150, that share is 150 / 200 = 0.75.
        // This gives 400 - 200 + 150 = 350 on an unmarked axis and 400 - 150 = 250 on a marked
        // one.
        if (!valueAxis.isMarked()) {
            zeroY = board.getHorizontalBarState().getBase() - board.getHorizontalBarState().getUnit() + (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
        } else {
            zeroY = board.getHorizontalBarState().getBase() - (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
        }
        boolean centered = categoryAxis.isEnabled() || board.isFullscreen();
        int steps;
        if (centered) {
            steps = seriesCount;
        } else {
            steps = seriesCount - 1;
            if (steps == 0) {
                steps = 1;
            }
        }
        float slotWidth = board.getHorizontalBarState().getExtent() / steps;
        float barWidth = widthRatio * slotWidth / (gapRatio + 1.0F);
        ArrayList layers = new ArrayList<>();
        ArrayList baseLayer = new ArrayList<>();
        // The base layer has one segment per column at zeroY. It is both the floor every item's
        // base points come from and the outline an empty column can copy.
        for (int column = 0; column < seriesCount; column++) {
            float x = board.getHorizontalBarState().getStart() + column * slotWidth;
            if (centered) {
                x += slotWidth / 2.0F;
            }
            BlobBuffer.add(baseLayer, buildBarSegment(board, x, barWidth, zeroY, context));
        }
        BlobBuffer.add(layers, baseLayer);
        List blocks = data.getBlocks();
        // Both arrays are indexed by block row; itemLists[row] ends up with one entry per column,
        // null included, matching layer row + 1 entry for entry.
        ShapeItem[] lastItems = new ShapeItem[blocks.size()];
        ArrayList[] itemLists = new ArrayList[blocks.size()];
        ArrayList previousLayer = null;
        int row = 0;
        while (row < blocks.size()) {
            Block block = (Block) blocks.get(row);
            int seriesIndex = block.getIndex();
            ContourGroup group = block.getChildren();
            ArrayList layer = new ArrayList<>();
            // Row 0 has no block beneath it, so the base layer serves as the previous layer for
            // the empty-column case.
            if (row == 0) {
                previousLayer = baseLayer;
            }
            ArrayList items = new ArrayList<>();
            for (int column = 0; column < seriesCount; column++) {
                float x = board.getHorizontalBarState().getStart() + column * slotWidth;
                if (centered) {
                    x += slotWidth / 2.0F;
                }
                int itemIndex;
                // A marked category axis mirrors only which item is read. x stays tied to the
                // column, so the last item is drawn in the first slot.
                if (categoryAxis.isMarked()) {
                    itemIndex = seriesCount - 1 - column;
                } else {
                    itemIndex = column;
                }
                ShapeItem item = group.getItem(itemIndex);
                BlobBuffer.add(items, item);
                double total;
                // total is the stack height up to and including this block: its own weight plus
                // the same column's weights in all earlier blocks of the list. With weights 10, 20
                // and 5 in blocks 0, 1 and 2, block 2 gets 35. Hidden items are counted; only
                // missing ones are skipped, and a missing item gives total 0.
                if (item != null) {
                    lastItems[row] = item;
                    total = item.getWeight();
                    for (int lower = 0; lower < row; lower++) {
                        ShapeItem below = ((Block) blocks.get(lower)).getChildren().getItem(itemIndex);
                        if (below != null) {
                            total += below.getWeight();
                        }
                    }
                } else {
                    total = 0.0;
                }
                // columnSum adds the absolute weights of this column across every block, above and
                // below, so weights 10, -20 and 5 give 35. It is only used when containsZero is
                // true.
                double columnSum = 0.0;
                for (int other = 0; other < blocks.size(); other++) {
                    ShapeItem otherItem = ((Block) blocks.get(other)).getChildren().getItem(itemIndex);
                    if (otherItem != null) {
                        columnSum += Math.abs(otherItem.getWeight());
                    }
                }
                // middle is the centre of this block's own slice, where its label goes: total 35
                // with a weight of 5 gives 32.5. A missing item gives 0.
                double middle = item != null ? total - item.getWeight() / 2.0 : 0.0;
                float topOffset;
                float middleOffset;
                if (!containsZero) {
                    // In plain stacking, a total of 35 on an axis from 0 to 100 with a unit of 200
                    // gives a top offset of 70 pixels from zeroY, and middle 32.5 gives 65.
                    topOffset = (float) Math.abs(total) / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
                    middleOffset = (float) Math.abs(middle) / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
                } else {
                    // an empty column keeps the outline of the layer below
                    if (columnSum == 0.0) {
                        // The same segment array from the layer below is reused, not a copy.
                        // continue skips both the new segment and the label, and the layer still
                        // ends up with one entry per column.
                        BlobBuffer.add(layer, previousLayer.get(column));
                        continue;
                    }
                    float absTotal = (float) Math.abs(total);
                    float sum = (float) columnSum;
                    // In share stacking, the total is first divided by columnSum, so 17.5 of a
                    // column sum of 35 is 0.5. With an axis range of 1 and a unit of 200, the top
                    // offset is 100.
                    topOffset = absTotal / sum / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
                    float middleShare = (float) Math.abs(middle) / sum;
                    double maxValue = valueAxis.getTextValue();
                    double minValue = valueAxis.getRangeValue();
                    middleOffset = board.getHorizontalBarState().getUnit() * (middleShare / (float) (maxValue - minValue));
                }
                float topY;
                float middleY;
                // The offset goes toward smaller y when the total is positive on an unmarked axis,
                // or when it is zero or negative on a marked one; all other cases go toward larger
                // y. So a total of -10 on an unmarked axis gives zeroY + offset.
                if (!valueAxis.isMarked() ? !(total <= 0.0) : total <= 0.0) {
                    topY = zeroY - topOffset;
                    middleY = zeroY - middleOffset;
                } else {
                    topY = topOffset + zeroY;
                    middleY = middleOffset + zeroY;
                }
                BlobBuffer.add(layer, buildBarSegment(board, x, barWidth, topY, context));
                // An allReady block labels only the last column. This is chosen by column and not
                // by item index, so on a mirrored axis the label goes to the first item.
                if (item != null && !item.isHidden()) {
                    if (!block.allReady()) {
                        FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, middleY);
                        FloatPoint end = PathGeometry.makePoint(board, x, barWidth, middleY);
                        BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                    } else if (column == seriesCount - 1) {
                        FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, middleY);
                        FloatPoint end = PathGeometry.makePoint(board, x, barWidth, middleY);
                        BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                    }
                }
            }
            // Layers are appended after the base layer, so block row r is layer r + 1;
            // drawStackedConnectors depends on that offset.
            BlobBuffer.add(layers, layer);
            itemLists[row] = items;
            row++;
            previousLayer = layer;
        }
        drawStackedConnectors(context, board, blocks, lastItems, layers, itemLists);
        return labels;
    }

    /**
     * Builds stacked layers for categories placed by value; buildStackedSeries delegates to it.
     * Placement uses AxisPainter units as in buildCircularSegments, and stacking follows
     * buildStackedSeries, with two differences. A hidden item counts as total 0 and is not kept as
     * the row's last item. The column sum also depends on whether the current item is hidden.
     */
    static ArrayList buildCircularStackedSeries(RenderContext context, Board board, float baseY, double paddingOffset, boolean containsZero) throws Exception {
        ArrayList labels = new ArrayList<>();
        ChartData data = board.getSpriteList();
        data.getCount();
        AxisModel valueAxis = board.getLeftRegion();
        AxisModel categoryAxis = board.getTopButton();
        float widthRatio = board.getMinWidth() / 100.0F;
        float gapRatio = board.getMinHeight() / 100.0F;
        board.getMaxWidth();
        float zeroY;
        if (!valueAxis.isMarked()) {
            zeroY = board.getHorizontalBarState().getBase() - board.getHorizontalBarState().getUnit() + (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
        } else {
            zeroY = board.getHorizontalBarState().getBase() - (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
        }
        // The slot count comes from the axis units between its minimum and maximum, with one more
        // when centered and at least 1 otherwise.
        int unit = categoryAxis.getMarginLeft();
        int minIndex = (int) categoryAxis.getRangeValue();
        int maxIndex = (int) categoryAxis.getTextValue();
        boolean centered = categoryAxis.isEnabled() || board.isFullscreen();
        int steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked());
        if (centered) {
            steps++;
        } else if (steps == 0) {
            steps = 1;
        }
        float slotWidth = board.getHorizontalBarState().getExtent() / steps;
        float barWidth = widthRatio * slotWidth / (gapRatio + 1.0F);
        ArrayList categories = AxisIndex.expand(board.getSpriteList().getPrimaryCategories(), board.isUnlocked());
        int size = categories.size();
        ArrayList layers = new ArrayList<>();
        ArrayList baseLayer = new ArrayList<>();
        // The base layer is built from the category list in column order, and the layer loop below
        // computes the same x for each column, so base and upper segments line up.
        for (int column = 0; column < size; column++) {
            float offset = AxisPainter.countUnits(unit, AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(categories.get(column))), board.isUnlocked()), (int) categoryAxis.getRangeValue(), board.isUnlocked()) * slotWidth;
            float x = board.getHorizontalBarState().getStart() + offset;
            if (centered) {
                x += slotWidth / 2.0F;
            }
            BlobBuffer.add(baseLayer, buildBarSegment(board, x, barWidth, zeroY, context));
        }
        BlobBuffer.add(layers, baseLayer);
        List blocks = data.getBlocks();
        ShapeItem[] lastItems = new ShapeItem[blocks.size()];
        ArrayList[] itemLists = new ArrayList[blocks.size()];
        ArrayList previousLayer = null;
        int row = 0;
        while (row < blocks.size()) {
            Block block = (Block) blocks.get(row);
            int seriesIndex = block.getIndex();
            ContourGroup group = block.getChildren();
            ArrayList layer = new ArrayList<>();
            // lowerLayer is the layer just below this block; for the first block it is the base
            // layer.
            ArrayList lowerLayer = row == 0 ? baseLayer : previousLayer;
            ArrayList items = new ArrayList<>();
            for (int column = 0; column < size; column++) {
                float offset = AxisPainter.countUnits(unit, AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(categories.get(column))), board.isUnlocked()), (int) categoryAxis.getRangeValue(), board.isUnlocked()) * slotWidth;
                float x = board.getHorizontalBarState().getStart() + offset;
                if (centered) {
                    x += slotWidth / 2.0F;
                }
                int itemIndex;
                if (categoryAxis.isMarked()) {
                    itemIndex = size - 1 - column;
                } else {
                    itemIndex = column;
                }
                ShapeItem item = group.getItem(itemIndex);
                BlobBuffer.add(items, item);
                double total;
                // Unlike buildStackedSeries, a hidden item is treated here like a missing one: it
                // gets total 0 and no entry in lastItems.
                if (item != null && !item.isHidden()) {
                    lastItems[row] = item;
                    total = item.getWeight();
                    for (int lower = 0; lower < row; lower++) {
                        ShapeItem below = ((Block) blocks.get(lower)).getChildren().getItem(itemIndex);
                        if (below != null) {
                            total += below.getWeight();
                        }
                    }
                } else {
                    total = 0.0;
                }
                double columnSum = 0.0;
                for (int other = 0; other < blocks.size(); other++) {
                    ShapeItem otherItem = ((Block) blocks.get(other)).getChildren().getItem(itemIndex);
                    // The hidden check reads the current item, not otherItem. If the current item
                    // is hidden, every addend is skipped and columnSum stays 0, so with
                    // containsZero the column copies the lower layer's segment. A missing current
                    // item still lets the other weights count.
                    if (otherItem != null && (item == null || !item.isHidden())) {
                        columnSum += Math.abs(otherItem.getWeight());
                    }
                }
                double middle = item != null ? total - item.getWeight() / 2.0 : 0.0;
                float topOffset;
                float middleOffset;
                if (!containsZero) {
                    // Plain stacking works as in buildStackedSeries: a total of 40 on an axis
                    // spanning 200, with a unit of 300, gives 0.2 * 300 = 60.
                    double share = Math.abs(total) / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    topOffset = (float) (board.getHorizontalBarState().getUnit() * share);
                    middleOffset = (float) Math.abs(middle) / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit();
                } else {
                    // an empty column keeps the outline of the layer below
                    if (columnSum == 0.0) {
                        BlobBuffer.add(layer, lowerLayer.get(column));
                        continue;
                    }
                    // In share stacking, a total of 20 out of a column sum of 80 is 0.25; divided
                    // by an axis range of 1 and multiplied by a unit of 200, that gives 50.
                    double share = Math.abs(total) / columnSum / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    float unitHeight = board.getHorizontalBarState().getUnit();
                    middleOffset = (float) (Math.abs(middle) / columnSum / (valueAxis.getTextValue() - valueAxis.getRangeValue()) * board.getHorizontalBarState().getUnit());
                    topOffset = (float) (share * unitHeight);
                }
                float topY;
                float middleY;
                if (!valueAxis.isMarked() ? !(total <= 0.0) : total <= 0.0) {
                    topY = zeroY - topOffset;
                    middleY = zeroY - middleOffset;
                } else {
                    topY = zeroY + topOffset;
                    middleY = zeroY + middleOffset;
                }
                BlobBuffer.add(layer, buildBarSegment(board, x, barWidth, topY, context));
                if (item != null && !item.isHidden()) {
                    if (!block.allReady()) {
                        FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, middleY);
                        FloatPoint end = PathGeometry.makePoint(board, x, barWidth, middleY);
                        BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                    } else if (column == size - 1) {
                        FloatPoint start = PathGeometry.makePoint(board, x, 0.0F, middleY);
                        FloatPoint end = PathGeometry.makePoint(board, x, barWidth, middleY);
                        BlobBuffer.add(labels, new Object[]{seriesIndex, itemIndex, start, end});
                    }
                }
            }
            BlobBuffer.add(layers, layer);
            itemLists[row] = items;
            row++;
            previousLayer = layer;
        }
        // All layers, base included, go to drawStackedConnectors together with each block's
        // per-column item list.
        drawStackedConnectors(context, board, blocks, lastItems, layers, itemLists);
        return labels;
    }

    /**
     * Builds one block's line path. The block kind picks the axes: kind 1 uses the top and left
     * ones, any other kind the bottom and right ones. Each column becomes a point: drawable items
     * are placed by weight, and the rest are placed on baseY and listed as gaps. The points then
     * go to drawLinePath. Fewer than 2 columns returns an empty list, and a category axis whose
     * getMarginTop() is 2 is handed to buildIndexedPointSeries.
     */
    static ArrayList buildPointSeries(RenderContext context, Board board, Block block, IntRect bounds, float baseY, double paddingOffset, int seriesCount) throws Exception {
        ArrayList labels = new ArrayList<>();
        if (seriesCount < 2) {
            return labels;
        }
        AxisModel valueAxis;
        AxisModel categoryAxis;
        if (block.getKind() == 1) {
            categoryAxis = board.getTopButton();
            valueAxis = board.getLeftRegion();
        } else {
            categoryAxis = board.getBottomButton();
            valueAxis = board.getRightRegion();
        }
        if (categoryAxis.getMarginTop() == 2) {
            return buildIndexedPointSeries(context, board, block, bounds, baseY, (float) paddingOffset);
        }
        board.getSpriteList().getCount();
        // On a log axis, both axis ends and paddingOffset are converted with logScale, so the
        // range below is measured in that scale.
        double maxValue = valueAxis.isLogScale() ? valueAxis.logScale(valueAxis.getTextValue()) : valueAxis.getTextValue();
        double minValue = valueAxis.isLogScale() ? valueAxis.logScale(valueAxis.getRangeValue()) : valueAxis.getRangeValue();
        if (valueAxis.isLogScale()) {
            paddingOffset = valueAxis.logScale(paddingOffset);
        }
        // paused is passed on as drawLinePath's filled flag, which adds vertical lines from the
        // inner points down to baseY.
        boolean paused = block.isPaused();
        LineRenderer body = block.getBody();
        int pointCount;
        // With a fixed axis maximum (setTextValue clears flag I), points are spaced by the axis maximum instead of the item count. Fewer
        // items than that leave room at the end.
        if (!categoryAxis.isFlagI()) {
            pointCount = (int) categoryAxis.getTextValue();
        } else {
            pointCount = seriesCount;
        }
        // Uncentered points span pointCount - 1 steps, at least 1, plus half a step when
        // visibleFlag is set; centered points use pointCount steps. For pointCount 5 and a width
        // of 450, stepWidth is 100 with visibleFlag (4.5 steps), 112.5 without it, and 90 when
        // centered.
        float steps;
        if (!categoryAxis.isEnabled() && !board.isFullscreen()) {
            steps = pointCount - 1;
            if (steps == 0.0F) {
                steps = 1.0F;
            }
            if (categoryAxis.visibleFlag) {
                steps += 0.5F;
            }
        } else {
            steps = pointCount;
        }
        double stepWidth = (double) bounds.getWidth() / steps;
        block.getIndex();
        ArrayList points = new ArrayList<>();
        ArrayList indices = new ArrayList<>();
        ArrayList gaps = new ArrayList<>();
        ContourGroup group = block.getChildren();
        for (int index = 0; index < seriesCount; index++) {
            ShapeItem item = group.getItem(index);
            // offset is index whole steps, plus half a step when centered, and a marked axis
            // measures it from the right edge. With x 10, width 450, stepWidth 100 and index 2, x
            // is 210, or 260 on a marked axis.
            double offset = (float) stepWidth * index;
            if (categoryAxis.isEnabled() || board.isFullscreen()) {
                offset += (double) (float) (stepWidth / 2.0);
            }
            double x;
            if (categoryAxis.isMarked()) {
                x = bounds.getXPos() + bounds.getWidth() - offset;
            } else {
                x = bounds.getXPos() + offset;
            }
            if (isDrawable(item)) {
                double base = baseY;
                double value = item.getWeight();
                double range = maxValue - minValue;
                // delta is the value's height above paddingOffset in pixels. Value 30,
                // paddingOffset 0, range 100 and height 200 give 60, so y is baseY - 60, or baseY
                // + 60 on a marked axis.
                double delta = (value - paddingOffset) / range * bounds.getHeight();
                double y = !valueAxis.isMarked() ? base - delta : base + delta;
                FloatPoint point = new FloatPoint((float) x, (float) y);
                // PointRegistry.register receives the point together with its item index.
                // drawLinePath later reads the two lists position by position to find each point's
                // item.
                PointRegistry.register(point, points, indices, index);
                ErrorBar errorBars = block.getYErrorBar();
                float lowerOffset;
                float upperOffset;
                // Error offsets are computed only when an error bar exists, its count is not 2 and
                // the item is not clipped; computeBounds returns the lower and upper values
                // through one-element arrays. On a linear axis each value is scaled on its own, so
                // 5 over a range of 100 and a height of 200 gives 10. On a log axis both offsets
                // are measured against the point's own height, value / range * height.
                if (errorBars != null && errorBars.getCount() != 2 && !item.isClipped()) {
                    double[] lowerOut = {0.0};
                    double[] upperOut = {0.0};
                    ChartUtils2.computeBounds(valueAxis, errorBars, value, index, group, seriesCount, lowerOut, upperOut);
                    double lowerValue = lowerOut[0];
                    double upperValue = upperOut[0];
                    if (!valueAxis.isLogScale()) {
                        float span = (float) range;
                        lowerOffset = (float) lowerValue / span * bounds.getHeight();
                        upperOffset = (float) upperValue / span * bounds.getHeight();
                    } else {
                        float span = (float) range;
                        float valueHeight = (float) value / span * bounds.getHeight();
                        lowerOffset = valueHeight - (float) lowerValue / span * bounds.getHeight();
                        upperOffset = (float) upperValue / span * bounds.getHeight() - valueHeight;
                    }
                } else {
                    lowerOffset = 0.0F;
                    upperOffset = 0.0F;
                }
                errorBars.addPoint(point, lowerOffset, upperOffset);
            } else {
                // A missing, hidden or otherwise undrawable item still gets a point on baseY, so
                // the column positions stay complete. Its index goes into gaps, so the fill in
                // drawLinePath breaks there.
                PointRegistry.register(new FloatPoint((float) x, baseY), points, indices, index);
                BlobBuffer.add(gaps, index);
            }
        }
        drawLinePath(context, block, points, indices, gaps, baseY, paused, body, labels, categoryAxis, bounds);
        return labels;
    }

    /**
     * Builds the line path for one block when categories are placed by value. The kind picks both
     * the axes and the category list: primary for kind 1, secondary otherwise. The step count
     * comes from AxisPainter units between the axis minimum and maximum rather than from a column
     * count. Heights are measured from baseValue, and the axis ends get no log conversion. The
     * points then go to drawLinePath, as in buildPointSeries.
     */
    private static ArrayList buildIndexedPointSeries(RenderContext context, Board board, Block block, IntRect bounds, float baseY, float baseValue) throws Exception {
        ArrayList labels = new ArrayList<>();
        int kind = block.getKind();
        board.getSpriteList().getCount();
        ArrayList categories;
        AxisModel valueAxis;
        AxisModel categoryAxis;
        if (kind == 1) {
            categoryAxis = board.getTopButton();
            valueAxis = board.getLeftRegion();
            categories = board.getSpriteList().getPrimaryCategories();
        } else {
            categoryAxis = board.getBottomButton();
            valueAxis = board.getRightRegion();
            categories = board.getSpriteList().getSecondaryCategories();
        }
        ArrayList normalized = AxisIndex.expand(categories, board.isUnlocked());
        double minValue = valueAxis.getRangeValue();
        double maxValue = valueAxis.getTextValue();
        boolean paused = block.isPaused();
        LineRenderer body = block.getBody();
        int size = normalized.size();
        int unit = categoryAxis.getMarginLeft();
        int minIndex = (int) categoryAxis.getRangeValue();
        int maxIndex = (int) categoryAxis.getTextValue();
        float steps;
        if (!categoryAxis.isEnabled() && !board.isFullscreen()) {
            steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked());
            if (steps == 0.0F) {
                steps = 1.0F;
            }
            if (categoryAxis.visibleFlag) {
                steps += 0.5F;
            }
        } else {
            // Centered categories add one more step, so half a step is left at each end; with 6
            // units and a width of 420, that gives 7 steps of 60.
            steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked()) + 1;
        }
        double stepWidth = (double) bounds.getWidth() / steps;
        block.getIndex();
        ArrayList points = new ArrayList<>();
        ArrayList indices = new ArrayList<>();
        ArrayList gaps = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            ShapeItem item = block.getChildren().getItem(index);
            // stepIndex is the category's slot in axis units, and offset is the unit count from
            // the axis minimum to it, times stepWidth. Four units with a stepWidth of 60 give 240,
            // plus 30 when centered.
            int stepIndex = AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(normalized.get(index))), board.isUnlocked());
            float offset = (float) (AxisPainter.countUnits(unit, stepIndex, minIndex, board.isUnlocked()) * stepWidth);
            AxisPainter.countUnits(unit, AxisPainter.addUnits(categoryAxis.getMarginLeft(), categoryAxis.getStepValue(), (int) categoryAxis.getLimitValue(), stepIndex, board.isUnlocked()), stepIndex, board.isUnlocked());
            if (categoryAxis.isEnabled() || board.isFullscreen()) {
                offset += (float) (stepWidth / 2.0);
            }
            float x;
            if (categoryAxis.isMarked()) {
                x = bounds.getXPos() + bounds.getWidth() - offset;
            } else {
                x = bounds.getXPos() + offset;
            }
            // -1000 marks a category outside the axis range
            if (isDrawable(item) && stepIndex != -1000) {
                float value = (float) item.getWeight();
                double range = maxValue - minValue;
                // delta is computed in float: value 12 with baseValue 2, a range of 40 and a
                // height of 160 gives 40.
                float delta = (float) ((value - baseValue) / range * bounds.getHeight());
                float y = !valueAxis.isMarked() ? baseY - delta : delta + baseY;
                FloatPoint point = new FloatPoint(x, y);
                PointRegistry.register(point, points, indices, index);
                ErrorBar errorBars = block.getYErrorBar();
                float lowerOffset;
                float upperOffset;
                if (errorBars != null && errorBars.getCount() != 2 && !item.isClipped()) {
                    double[] lowerOut = {0.0};
                    double[] upperOut = {0.0};
                    ChartUtils2.computeBounds(valueAxis, errorBars, value, index, block.getChildren(), size, lowerOut, upperOut);
                    double lowerValue = lowerOut[0];
                    double upperValue = upperOut[0];
                    if (!valueAxis.isLogScale()) {
                        float span = (float) range;
                        lowerOffset = (float) lowerValue / span * bounds.getHeight();
                        upperOffset = (float) upperValue / span * bounds.getHeight();
                    } else {
                        float span = (float) range;
                        float valueHeight = value / span * bounds.getHeight();
                        lowerOffset = valueHeight - (float) lowerValue / span * bounds.getHeight();
                        upperOffset = (float) upperValue / span * bounds.getHeight() - valueHeight;
                    }
                } else {
                    lowerOffset = 0.0F;
                    upperOffset = 0.0F;
                }
                errorBars.addPoint(point, lowerOffset, upperOffset);
            } else {
                PointRegistry.register(new FloatPoint(x, baseY), points, indices, index);
                BlobBuffer.add(gaps, index);
            }
        }
        drawLinePath(context, block, points, indices, gaps, baseY, paused, body, labels, categoryAxis, bounds);
        return labels;
    }

    /**
     * Builds one block's stacked area. The block's line is drawn at the running total of the
     * type-1 blocks of its kind, and the fill runs down to the previous block in that stack, or to
     * baseY for the first. Each call therefore handles at most two rows, the previous block and
     * then this one, and passes them to drawSeriesPaths. Fewer than 2 columns returns an empty
     * list, and a category axis whose getMarginTop() is 2 goes to buildSecondaryAreaSeries.
     */
    static ArrayList buildAreaSeries(RenderContext context, Board board, Block block, IntRect bounds, float baseY, int seriesCount) throws Exception {
        ArrayList labels = new ArrayList<>();
        if (seriesCount < 2) {
            return labels;
        }
        int kind = block.getKind();
        AxisModel valueAxis;
        AxisModel categoryAxis;
        if (kind == 1) {
            categoryAxis = board.getTopButton();
            valueAxis = board.getLeftRegion();
        } else {
            categoryAxis = board.getBottomButton();
            valueAxis = board.getRightRegion();
        }
        if (categoryAxis.getMarginTop() == 2) {
            return buildSecondaryAreaSeries(context, board, block, bounds, baseY, kind);
        }
        // zeroY is where value 0 falls inside bounds. With y 20, height 200 and an axis from -50
        // to 150, 150 / 200 of the height lies above zero, giving 170 on an unmarked axis and
        // bottom - 150 on a marked one.
        float zeroY = !valueAxis.isMarked() ? bounds.getYPos() + (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight()
                : bounds.getBottom() - (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
        ChartData data = board.getSpriteList();
        data.getCount();
        double minValue = valueAxis.getRangeValue();
        double maxValue = valueAxis.getTextValue();
        boolean paused = block.isPaused();
        LineRenderer body = block.getBody();
        int pointCount;
        if (!categoryAxis.isFlagI()) {
            pointCount = (int) categoryAxis.getTextValue();
        } else {
            pointCount = seriesCount;
        }
        float steps;
        if (!categoryAxis.isEnabled() && !board.isFullscreen()) {
            steps = pointCount - 1;
            if (steps == 0.0F) {
                steps = 1.0F;
            }
            if (categoryAxis.visibleFlag) {
                steps += 0.5F;
            }
        } else {
            steps = pointCount;
        }
        // Steps and stepWidth follow the same rules as in buildPointSeries.
        double stepWidth = (double) bounds.getWidth() / steps;
        ArrayList pointRows = new ArrayList<>();
        ArrayList indexRows = new ArrayList<>();
        // stacked is the ordered list of type-1 blocks of this kind, and position is this block's
        // place in it. The block before it becomes row 0, so this block is always the last row.
        List stacked = data.getBlocksByType(kind, new int[]{1});
        ArrayList drawnBlocks = new ArrayList<>();
        int position = data.indexOfBlock(block, kind, new int[]{1});
        Block previous = position > 0 ? data.getBlockByType(position - 1, kind, new int[]{1}) : null;
        if (previous != null) {
            BlobBuffer.add(drawnBlocks, previous);
        }
        BlobBuffer.add(drawnBlocks, block);
        for (int row = 0; row < drawnBlocks.size(); row++) {
            Block current = (Block) drawnBlocks.get(row);
            // stackIndex counts the stacked blocks below the current one, and the loop below adds
            // their weights in the same column. With weights 4 and 6 below and 5 here, the total
            // is 15.
            int stackIndex = data.indexOfBlock(current, kind, new int[]{1});
            int seriesIndex = current.getIndex();
            ArrayList rowPoints = new ArrayList<>();
            ArrayList rowIndices = new ArrayList<>();
            // The items are read from the chart's block at the current row's series index.
            ContourGroup group = data.getBlock(seriesIndex).getChildren();
            for (int index = 0; index < seriesCount; index++) {
                ShapeItem item = group.getItem(index);
                double offset = (float) stepWidth * index;
                if (categoryAxis.isEnabled() || board.isFullscreen()) {
                    offset += (double) (float) (stepWidth / 2.0);
                }
                double x;
                if (categoryAxis.isMarked()) {
                    x = bounds.getXPos() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getXPos() + offset;
                }
                if (item != null) {
                    double value = item.getWeight();
                    double total = value;
                    for (int lower = 0; lower < stackIndex; lower++) {
                        ShapeItem below = ((Block) stacked.get(lower)).getChildren().getItem(index);
                        if (below != null) {
                            total += below.getWeight();
                        }
                    }
                    // height is the absolute total as a share of the axis range: 15 on a range of
                    // 60, with a bounds height of 240, gives 60 pixels from zeroY.
                    float height = (float) (Math.abs(total) / (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight());
                    // The direction follows the same sign rule as the stacked bars: a positive
                    // total on an unmarked axis goes to zeroY - height.
                    float y = (!valueAxis.isMarked() ? !(total <= 0.0) : total <= 0.0) ? zeroY - height : zeroY + height;
                    FloatPoint point = new FloatPoint((float) x, y);
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                    // Error bars are added only for the block this call was made for, never for
                    // the previous row drawn beneath it.
                    if (current.equals(block)) {
                        ErrorBar errorBars = block.getYErrorBar();
                        float lowerOffset;
                        float upperOffset;
                        if (errorBars != null && errorBars.getCount() != 2 && !item.isClipped()) {
                            double[] lowerOut = {0.0};
                            double[] upperOut = {0.0};
                            ChartUtils2.computeBounds(valueAxis, errorBars, value, index, group, seriesCount, lowerOut, upperOut);
                            double lowerValue = lowerOut[0];
                            double upperValue = upperOut[0];
                            if (!valueAxis.isLogScale()) {
                                float span = (float) (maxValue - minValue);
                                lowerOffset = (float) lowerValue / span * bounds.getHeight();
                                upperOffset = (float) upperValue / span * bounds.getHeight();
                            } else {
                                float span = (float) (maxValue - minValue);
                                float valueHeight = (float) value / span * bounds.getHeight();
                                lowerOffset = valueHeight - (float) lowerValue / span * bounds.getHeight();
                                upperOffset = (float) upperValue / span * bounds.getHeight() - valueHeight;
                            }
                        } else {
                            lowerOffset = 0.0F;
                            upperOffset = 0.0F;
                        }
                        errorBars.addPoint(point, lowerOffset, upperOffset);
                    }
                } else if (!current.equals(block)) {
                    // a missing value falls back to the nearest point of a lower row
                    float pointX = (float) x;
                    FloatPoint point = new FloatPoint(pointX, baseY);
                    // Rows are searched from the nearest lower row downward, and the first one
                    // with a point at this position lends it; if none does, the point stays on
                    // baseY.
                    for (int earlier = row; earlier > 0; earlier--) {
                        int earlierRow = earlier - 1;
                        if (((ArrayList) pointRows.get(earlierRow)).get(index) != null) {
                            point = (FloatPoint) ((ArrayList) pointRows.get(earlierRow)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        point = new FloatPoint(pointX, baseY);
                    }
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                }
            }
            BlobBuffer.add(pointRows, rowPoints);
            BlobBuffer.add(indexRows, rowIndices);
        }
        // paused is passed on as drawSeriesPaths' containsZero flag, which adds vertical lines
        // from the inner points down to baseY.
        drawSeriesPaths(context, drawnBlocks, pointRows, indexRows, baseY, paused, body, labels, categoryAxis, bounds);
        return labels;
    }

    /**
     * Draws the last row of a set of stacked rows. pathA holds one point list per row and pathB
     * the matching item indices; the row below, if any, serves as the floor of the fill, and baseY
     * otherwise. The method first stores each point of the last row in its item. It then fills the
     * polygon and records labels, and when containsZero is set it draws vertical lines in all
     * rows.
     */
    private static void drawSeriesPaths(RenderContext context, List blocks, List pathA, List pathB, float baseY, boolean containsZero, LineRenderer currentLine, ArrayList labels, AxisModel axis, IntRect bounds) throws Exception {
        // only the topmost row gets its item geometry recorded
        int row = pathA.size() - 1;
        while (row < pathA.size()) {
            ArrayList rowPoints = (ArrayList) pathA.get(row);
            ArrayList rowIndices = (ArrayList) pathB.get(row);
            Block block = (Block) blocks.get(row);
            for (int column = 0; column < rowPoints.size(); column++) {
                FloatPoint point = (FloatPoint) rowPoints.get(column);
                ShapeItem item = block.getChildren().getItem((Integer) rowIndices.get(column));
                if (item != null) {
                    item.setBounds(new Rect(point.getXCoord(), point.getYCoord(), 0.0F, 0.0F));
                    item.getTopPoints().add(new FloatPoint(point.getXCoord(), point.getYCoord()));
                    BlobBuffer.add(item.getBasePoints(), new FloatPoint(point.getXCoord(), baseY));
                }
            }
            row++;
        }
        // The clip starts half a pixel lower than bounds and is one pixel taller.
        Rect clip = new Rect(bounds.getXPos(), bounds.getYPos() + 0.5F, bounds.getWidth(), bounds.getHeight() + 1);
        context.save();
        context.clipToRect(clip);
        // Only the last row is filled; earlier rows serve only as its floor through lowerPoints.
        int current = pathA.size() - 1;
        while (current < pathA.size()) {
            ArrayList lowerPoints = null;
            ArrayList rowPoints = (ArrayList) pathA.get(current);
            ArrayList rowIndices = (ArrayList) pathB.get(current);
            Block block = (Block) blocks.get(current);
            if (current > 0) {
                lowerPoints = (ArrayList) pathA.get(current - 1);
            }
            // A row with fewer than 2 points draws nothing and adds no labels.
            if (rowPoints.size() >= 2) {
                FloatPoint first = (FloatPoint) rowPoints.get(0);
                // The head first draws the left edge, from the first point straight down to baseY,
                // even when a lower row is the floor.
                block.getHead().drawSegment(first.getXCoord(), first.getYCoord(), first.getXCoord(), baseY);
                // The polygon holds the row from left to right and then the floor from right to
                // left. With 3 points, slots 0 to 2 are the row, and slots 5, 4 and 3 are the
                // floor under points 0, 1 and 2. The floor is read from the lower row at the same
                // positions, so that row must be at least as long.
                int polygonSize = rowPoints.size() * 2;
                FloatPoint[] polygon = new FloatPoint[polygonSize];
                ArrayUtil.clearArray(polygon);
                for (int column = 0; column < rowPoints.size(); column++) {
                    FloatPoint point = polygon[column] = (FloatPoint) rowPoints.get(column);
                    if (lowerPoints == null) {
                        polygon[polygonSize - 1 - column] = new FloatPoint(point.getXCoord(), baseY);
                    } else {
                        polygon[polygonSize - 1 - column] = (FloatPoint) lowerPoints.get(column);
                    }
                }
                // A block that is not allReady gets one label for each position that has a label,
                // placed halfway between the point and the floor point under it. The label is
                // looked up by position, but the record carries the item index from pathB.
                if (!block.allReady()) {
                    for (int column = 0; column < rowPoints.size(); column++) {
                        if (block.getLabels().getLabel(column) != null) {
                            FloatPoint point = (FloatPoint) rowPoints.get(column);
                            BlobBuffer.add(labels,
                                    new Object[]{block.getIndex(), (Integer) rowIndices.get(column),
                                    new FloatPoint(point.getXCoord(), (point.getYCoord() + polygon[polygonSize - 1 - column].getYCoord()) / 2.0F), axis});
                        }
                    }
                } else {
                    FloatPoint labelPoint = FloatPoint.create();
                    // An allReady block gets a single label in the middle. For an even count the
                    // two middle columns are averaged: with 4 points, positions 1 and 2 each give
                    // the midpoint between the point and its floor, and the label sits halfway
                    // between those.
                    if (rowPoints.size() % 2 == 0) {
                        FloatPoint right = (FloatPoint) rowPoints.get(rowPoints.size() / 2);
                        FloatPoint left = (FloatPoint) rowPoints.get(rowPoints.size() / 2 - 1);
                        if (lowerPoints == null) {
                            labelPoint.setXCoord((right.getXCoord() + left.getXCoord()) / 2.0F);
                            labelPoint.setYCoord(((right.getYCoord() + baseY) / 2.0F + (left.getYCoord() + baseY) / 2.0F) / 2.0F);
                        } else {
                            FloatPoint lowerRight = (FloatPoint) lowerPoints.get(rowPoints.size() / 2);
                            FloatPoint lowerLeft = (FloatPoint) lowerPoints.get(rowPoints.size() / 2 - 1);
                            labelPoint.setXCoord((right.getXCoord() + left.getXCoord()) / 2.0F);
                            labelPoint.setYCoord(((right.getYCoord() + lowerRight.getYCoord()) / 2.0F + (left.getYCoord() + lowerLeft.getYCoord()) / 2.0F) / 2.0F);
                        }
                    } else {
                        // For an odd count the middle point itself is used: with 5 points that is
                        // position 2, halfway down to its floor.
                        FloatPoint middle = (FloatPoint) rowPoints.get(rowPoints.size() / 2);
                        if (lowerPoints == null) {
                            labelPoint = new FloatPoint(middle.getXCoord(), (middle.getYCoord() + baseY) / 2.0F);
                        } else {
                            FloatPoint lowerMiddle = (FloatPoint) lowerPoints.get(rowPoints.size() / 2);
                            labelPoint = new FloatPoint(middle.getXCoord(), (middle.getYCoord() + lowerMiddle.getYCoord()) / 2.0F);
                        }
                    }
                    // The single label is recorded only if the block has label 0.
                    if (block.getLabels().getLabel(0) != null) {
                        BlobBuffer.add(labels, new Object[]{block.getIndex(), 0, labelPoint, axis});
                    }
                }
                // The filled polygon is added to the block's head after the left edge drawn
                // earlier.
                ShapePath path = new ShapePath();
                path.setPoints(polygon);
                block.getFillStyle().fill(path);
                block.getHead().addPath(path);
            }
            current++;
        }
        // When containsZero is set, every row, not only the drawn one, gets vertical lines from
        // its inner points down to baseY, skipping the first and last points.
        if (containsZero) {
            for (int lineRow = 0; lineRow < pathA.size(); lineRow++) {
                ArrayList rowPoints = (ArrayList) pathA.get(lineRow);
                for (int column = 1; column < rowPoints.size() - 1; column++) {
                    FloatPoint point = (FloatPoint) rowPoints.get(column);
                    currentLine.drawSegment(point.getXCoord(), point.getYCoord(), point.getXCoord(), baseY);
                }
            }
        }
        context.setClip(null);
    }

    /**
     * Draws one block's line area from the points built by buildPointSeries or
     * buildIndexedPointSeries. extraPoints holds the item index for each point, and gaps holds the
     * item indices that had no drawable value. Each point is first stored in its item. The clip,
     * labels, fills and optional vertical lines follow only when there are at least 2 points.
     */
    private static void drawLinePath(RenderContext context, Block block, List points, List extraPoints, ArrayList gaps, float baseY, boolean filled, LineRenderer currentLine, ArrayList labels, AxisModel axis, IntRect bounds) throws Exception {
        for (int index = 0; index < points.size(); index++) {
            FloatPoint point = (FloatPoint) points.get(index);
            ShapeItem item = block.getChildren().getItem((Integer) extraPoints.get(index));
            if (item != null) {
                item.setBounds(new Rect(point.getXCoord(), point.getYCoord(), 0.0F, 0.0F));
                item.getTopPoints().add(new FloatPoint(point.getXCoord(), point.getYCoord()));
                BlobBuffer.add(item.getBasePoints(), new FloatPoint(point.getXCoord(), baseY));
            }
        }
        // With 0 or 1 point, the items already hold their geometry, but nothing is drawn and no
        // label is added.
        if (points.size() < 2) {
            return;
        }
        // The integer clip starts one pixel below bounds and is one pixel taller.
        IntRect clip = new IntRect(bounds.getXPos(), bounds.getYPos() + 1, bounds.getWidth(), bounds.getHeight() + 1);
        context.save();
        context.setClip(null);
        context.clipToBounds(clip);
        // A block that is not allReady gets a label for each point whose position is not listed in
        // gaps and whose item exists with no NA error. The label sits halfway between the point
        // and baseY, and the item's label anchor is set at the point's y minus
        // LabelLayout.verticalOffset.
        if (!block.allReady()) {
            for (int index = 0; index < points.size(); index++) {
                FloatPoint point = (FloatPoint) points.get(index);
                if (!containsIndex(index, gaps)) {
                    ShapeItem item = block.getChildren().getItem((Integer) extraPoints.get(index));
                    if (item != null && !item.isNaError()) {
                        BlobBuffer.add(labels,
                                new Object[]{block.getIndex(), (Integer) extraPoints.get(index), new FloatPoint(point.getXCoord(), (point.getYCoord() + baseY) / 2.0F),
                                axis});
                        item.getLabelInfo().anchor = new FloatPoint(point.getXCoord(), point.getYCoord() - LabelLayout.verticalOffset);
                    }
                }
            }
        } else {
            // An allReady block gets one label at the middle of the line, halfway down to baseY,
            // averaging the two middle points for an even count. It is added only if item 0 exists
            // without an NA error.
            FloatPoint labelPoint = FloatPoint.create();
            if (points.size() % 2 == 0) {
                FloatPoint right = (FloatPoint) points.get(points.size() / 2);
                FloatPoint left = (FloatPoint) points.get(points.size() / 2 - 1);
                labelPoint.setXCoord((right.getXCoord() + left.getXCoord()) / 2.0F);
                labelPoint.setYCoord(((right.getYCoord() + baseY) / 2.0F + (left.getYCoord() + baseY) / 2.0F) / 2.0F);
            } else {
                FloatPoint middle = (FloatPoint) points.get(points.size() / 2);
                labelPoint = new FloatPoint(middle.getXCoord(), (middle.getYCoord() + baseY) / 2.0F);
            }
            ShapeItem item = block.getChildren().getItem(0);
            if (item != null && !item.isNaError()) {
                BlobBuffer.add(labels, new Object[]{block.getIndex(), 0, labelPoint, axis});
            }
        }
        // each run of points between gaps is filled down to the base line
        ArrayList run = new ArrayList<>();
        // Points are grouped into runs. A gap point or the last point closes the current run, and
        // the last point first joins it unless it is a gap. Only runs of 2 or more points are
        // filled. With 5 points and item 2 a gap, the runs are points 0 and 1, then 3 and 4, and
        // point 2 is left out of both.
        for (int index = 0; index < points.size(); index++) {
            FloatPoint point = (FloatPoint) points.get(index);
            int itemIndex = (Integer) extraPoints.get(index);
            if (!containsIndex(itemIndex, gaps) && index != points.size() - 1) {
                BlobBuffer.add(run, point);
            } else {
                if (!containsIndex(itemIndex, gaps) && index == points.size() - 1) {
                    BlobBuffer.add(run, point);
                }
                if (run.size() > 1) {
                    // Each run becomes a polygon of the run points from left to right, followed in
                    // reverse by the same x values on baseY; 3 run points give 6 corners.
                    int polygonSize = run.size() * 2;
                    FloatPoint[] polygon = new FloatPoint[polygonSize];
                    ArrayUtil.clearArray(polygon);
                    for (int runIndex = 0; runIndex < run.size(); runIndex++) {
                        FloatPoint runPoint = polygon[runIndex] = (FloatPoint) run.get(runIndex);
                        polygon[polygonSize - 1 - runIndex] = new FloatPoint(runPoint.getXCoord(), baseY);
                    }
                    ShapePath path = new ShapePath();
                    path.setPoints(polygon);
                    block.getFillStyle().fill(path);
                    block.getHead().addPath(path);
                    FloatPoint first = polygon[0];
                    // After filling, the head draws the run's left edge from its first point down
                    // to baseY.
                    block.getHead().drawSegment(first.getXCoord(), first.getYCoord(), first.getXCoord(), baseY);
                }
                // A new list starts the next run; the filled polygon already holds its points in
                // its own array.
                run = new ArrayList<>();
            }
        }
        // When filled is set, every inner point gets a vertical line to baseY, skipping the first
        // and last points and any point whose position is listed in gaps.
        if (filled) {
            for (int index = 1; index < points.size() - 1; index++) {
                FloatPoint point = (FloatPoint) points.get(index);
                if (!containsIndex(index, gaps)) {
                    currentLine.drawSegment(point.getXCoord(), point.getYCoord(), point.getXCoord(), baseY);
                }
            }
        }
        context.setClip(null);
    }

    /**
     * Finishes the stacked bars. pathA is the layer list, with the base layer at index 0, and
     * pathB holds one per-column item list per block. First, each item gets its layer's corners as
     * top points and the base layer's corners as base points, so every base sits on the zero line,
     * not on the layer below. It then draws cap faces for the top layer, plus one side face and
     * one front face between each pair of neighbouring layers.
     */
    private static void drawStackedConnectors(RenderContext context, Board board, List blocks, ShapeItem[] items, List pathA, ArrayList[] pathB) throws Exception {
        int row = 0;
        while (row < pathB.length) {
            ArrayList rowItems = pathB[row];
            // row is advanced before reading pathA because block row r lives in layer r + 1.
            row++;
            List layer = (List) pathA.get(row);
            List baseLayer = (List) pathA.get(0);
            for (int column = 0; column < rowItems.size(); column++) {
                ShapeItem item = (ShapeItem) rowItems.get(column);
                if (item == null) {
                    continue;
                }
                FloatPoint[] top = (FloatPoint[]) layer.get(column);
                FloatPoint[] base = (FloatPoint[]) baseLayer.get(column);
                for (int corner = 0; corner < top.length; corner++) {
                    item.getTopPoints().add(top[corner]);
                    BlobBuffer.add(item.getBasePoints(), base[corner]);
                }
            }
        }
        // With no blocks only the base layer exists, so there is nothing to connect.
        if (pathA.size() < 2) {
            return;
        }
        List baseLayer = (List) pathA.get(0);
        // Cap faces use the fill style and head of the last block in the list.
        Block topBlock = (Block) blocks.get(blocks.size() - 1);
        ShapeFillStyle topFill = topBlock.getFillStyle();
        if (pathA.size() >= 2) {
            pathA.get(1);
            List topLayer = (List) pathA.get(pathA.size() - 1);
            FloatPoint[] crossing = null;
            // Cap faces are built for each pair of neighbouring columns only when getPadding2() is
            // 0 or more. crossesLowerEdge is called for every pair, so crossing always holds the
            // front and back crossings of the current pair.
            for (int column = 1; column < baseLayer.size(); column++) {
                if (board.getPadding2() >= 0) {
                    int topRow = pathA.size() - 1;
                    FloatPoint[][] crossingOut = {crossing};
                    boolean crosses = crossesLowerEdge(topLayer, baseLayer, column, crossingOut);
                    crossing = crossingOut[0];
                    ShapePath path;
                    // On an unmarked left axis, a pair is capped only when the top layer's front
                    // corners have a y no greater than the base layer's at both columns. The quad
                    // then joins the two top-layer segments at column - 1 and column, front and
                    // back.
                    if (!board.getLeftRegion().isMarked()) {
                        if (!isBelowBoth(topLayer, baseLayer, column)) {
                            continue;
                        }
                        List rowLayer = (List) pathA.get(topRow);
                        FloatPoint[] quad = new FloatPoint[4];
                        ArrayUtil.clearArray(quad);
                        FloatPoint[] previous = (FloatPoint[]) rowLayer.get(column - 1);
                        quad[0] = previous[0];
                        quad[1] = previous[1];
                        FloatPoint[] next = (FloatPoint[]) rowLayer.get(column);
                        quad[2] = next[1];
                        quad[3] = next[0];
                        path = new ShapePath();
                        path.setPoints(quad);
                    } else {
                        // On a marked left axis, a pair is capped only when the front lines of the
                        // top layer and the base layer cross between the two columns. The face is
                        // then split at the crossing into two quads, one on each side.
                        if (!crosses) {
                            continue;
                        }
                        List rowLayer = (List) pathA.get(topRow);
                        FloatPoint[] quad = new FloatPoint[4];
                        ArrayUtil.clearArray(quad);
                        int previousColumn = column - 1;
                        FloatPoint[] previous = (FloatPoint[]) rowLayer.get(previousColumn);
                        ShapePath firstPath;
                        // Each half ends at the crossing. Its other end is the base layer's
                        // segment when the crossing's y is at least that column's top-layer front
                        // y, and the top layer's own segment otherwise.
                        if (crossing[0].getYCoord() >= previous[0].getYCoord()) {
                            FloatPoint[] baseSegment = (FloatPoint[]) baseLayer.get(previousColumn);
                            quad[0] = baseSegment[0];
                            quad[1] = baseSegment[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            firstPath = new ShapePath();
                        } else {
                            quad[0] = previous[0];
                            quad[1] = previous[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            firstPath = new ShapePath();
                        }
                        firstPath.setPoints(quad);
                        // Cap faces are filled with the factor 0.6666667, side faces with 0.5, and
                        // front faces with the plain fill.
                        topFill.fill(firstPath, 0.6666667F);
                        topBlock.getHead().addPath(firstPath);
                        FloatPoint[] next = (FloatPoint[]) rowLayer.get(column);
                        if (crossing[0].getYCoord() >= next[0].getYCoord()) {
                            FloatPoint[] baseSegment = (FloatPoint[]) baseLayer.get(column);
                            quad[0] = baseSegment[0];
                            quad[1] = baseSegment[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            path = new ShapePath();
                        } else {
                            quad[0] = next[0];
                            quad[1] = next[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            path = new ShapePath();
                        }
                        path.setPoints(quad);
                    }
                    topFill.fill(path, 0.6666667F);
                    topBlock.getHead().addPath(path);
                } else {
                    board.getLeftRegion().isMarked();
                }
            }
            // side faces between neighbouring layers
            for (int upper = 1; upper < pathA.size(); upper++) {
                int lower = upper - 1;
                // blocks.get(lower) is the block that owns the upper layer, since block r owns
                // layer r + 1, so each face takes the style of the block above it.
                Block lowerBlock = (Block) blocks.get(lower);
                ShapeFillStyle fill = lowerBlock.getFillStyle();
                List lowerLayer = (List) pathA.get(lower);
                List upperLayer = (List) pathA.get(upper);
                FloatPoint[] lowerEdge;
                Object upperEdgeValue;
                // The side face sits at the last column for angles up to 180 and at the first
                // column above that. Its four corners are the lower segment's front and back,
                // followed by the upper segment's back and front.
                if (board.getPaddingValue() <= 180) {
                    lowerEdge = (FloatPoint[]) lowerLayer.get(lowerLayer.size() - 1);
                    upperEdgeValue = upperLayer.get(upperLayer.size() - 1);
                } else {
                    lowerEdge = (FloatPoint[]) lowerLayer.get(0);
                    upperEdgeValue = upperLayer.get(0);
                }
                FloatPoint[] upperEdge = (FloatPoint[]) upperEdgeValue;
                ShapePath path = new ShapePath();
                path.setPoints(new FloatPoint[]{lowerEdge[0], lowerEdge[1], upperEdge[1], upperEdge[0]});
                fill.fill(path, 0.5F);
                lowerBlock.getHead().addPath(path);
            }
            // front faces between neighbouring layers
            for (int upper = 1; upper < pathA.size(); upper++) {
                int lower = upper - 1;
                Block lowerBlock = (Block) blocks.get(lower);
                ShapeFillStyle fill = lowerBlock.getFillStyle();
                List lowerLayer = (List) pathA.get(lower);
                List upperLayer = (List) pathA.get(upper);
                // The front face polygon takes the lower layer's corners in column order and the
                // upper layer's in reverse. It uses the back corner for angles above 90 up to 270
                // and for angles above 360, and the front corner otherwise, so 200 uses back while
                // 45 and 300 use front.
                int polygonSize = upperLayer.size() * 2;
                FloatPoint[] polygon = new FloatPoint[polygonSize];
                ArrayUtil.clearArray(polygon);
                for (int column = 0; column < lowerLayer.size(); column++) {
                    FloatPoint[] lowerSegment = (FloatPoint[]) lowerLayer.get(column);
                    FloatPoint[] upperSegment = (FloatPoint[]) upperLayer.get(column);
                    if (board.getPaddingValue() > 90 && board.getPaddingValue() != 360 && (board.getPaddingValue() <= 270 || board.getPaddingValue() >= 360)) {
                        polygon[column] = lowerSegment[1];
                        polygon[polygonSize - column - 1] = upperSegment[1];
                    } else {
                        polygon[column] = lowerSegment[0];
                        polygon[polygonSize - column - 1] = upperSegment[0];
                    }
                }
                ShapePath path = new ShapePath();
                path.setPoints(polygon);
                fill.fill(path);
                lowerBlock.getHead().addPath(path);
            }
        }
    }

    /**
     * Draws one block's ribbon from the segments built by the unstacked builders. path holds, for
     * column i, the base segment at 2i and the top segment at 2i + 1, each with a front and a back
     * corner; list holds the item for each column. Corners are first stored in every non-null
     * item. Then, if there are at least 2 columns and item is not null, a box is drawn between
     * each pair of neighbouring columns, followed by a band along the whole ribbon, all with
     * item's fill.
     */
    private static void drawRangeFills(RenderContext context, Board board, Block block, ShapeItem item, List path, ArrayList list) throws Exception {
        for (int index = 0; index < list.size(); index++) {
            ShapeItem current = (ShapeItem) list.get(index);
            if (current != null) {
                // For column 3, the base segment is at 6 and the top segment at 7.
                int segmentIndex = index * 2;
                FloatPoint[] top = (FloatPoint[]) path.get(segmentIndex + 1);
                FloatPoint[] base = (FloatPoint[]) path.get(segmentIndex);
                for (int corner = 0; corner < top.length; corner++) {
                    current.getTopPoints().add(top[corner]);
                    BlobBuffer.add(current.getBasePoints(), base[corner]);
                }
            }
        }
        if (path.size() >= 4 && item != null) {
            int count = path.size() / 2;
            FloatPoint[] baseFront = new FloatPoint[count];
            FloatPoint[] baseBack = new FloatPoint[count];
            FloatPoint[] topFront = new FloatPoint[count];
            FloatPoint[] topBack = new FloatPoint[count];
            ArrayUtil.clearArray(baseFront);
            ArrayUtil.clearArray(baseBack);
            ArrayUtil.clearArray(topFront);
            ArrayUtil.clearArray(topBack);
            // The pairs are split into four corner lines, base front, base back, top front and top
            // back, with one entry per column.
            for (int index = 0; index < path.size(); index += 2) {
                FloatPoint[] base = (FloatPoint[]) path.get(index);
                FloatPoint[] top = (FloatPoint[]) path.get(index + 1);
                int column = index / 2;
                baseFront[column] = base[0];
                baseBack[column] = base[1];
                topFront[column] = top[0];
                topBack[column] = top[1];
            }
            for (int column = 1; column < count; column++) {
                FloatPoint[] quad = new FloatPoint[8];
                ArrayUtil.clearArray(quad);
                FloatPoint[] frontCrossingOut = {null};
                int previous = column - 1;
                // If the base and top front lines cross between the two columns, the range changes
                // side inside this pair.
                boolean frontCrosses = segmentsCross(baseFront[previous], baseFront[column], topFront[previous], topFront[column], frontCrossingOut);
                FloatPoint frontCrossing = frontCrossingOut[0];
                if (frontCrosses) {
                    // the range flips sign inside this column, so it is drawn in two halves
                    FloatPoint[] backCrossingOut = {null};
                    boolean backCrosses = segmentsCross(baseBack[previous], baseBack[column], topBack[previous], topBack[column], backCrossingOut);
                    FloatPoint backCrossing = backCrossingOut[0];
                    // The two halves are drawn only if the back lines cross as well; a pair whose
                    // front lines cross but whose back lines do not gets no box.
                    if (backCrosses) {
                        // The first half runs from the previous column to the crossings and the
                        // second from the crossings to the current column; in each, corners 0 to 3
                        // are the base and 4 to 7 the top.
                        quad[0] = baseFront[previous];
                        quad[1] = frontCrossing;
                        quad[2] = backCrossing;
                        quad[3] = baseBack[previous];
                        quad[4] = topFront[previous];
                        quad[5] = frontCrossing;
                        quad[6] = backCrossing;
                        quad[7] = topBack[previous];
                        drawQuad(context, board, item, quad);
                        quad[0] = frontCrossing;
                        quad[1] = baseFront[column];
                        quad[2] = baseBack[column];
                        quad[3] = backCrossing;
                        quad[4] = frontCrossing;
                        quad[5] = topFront[column];
                        quad[6] = topBack[column];
                        quad[7] = backCrossing;
                        drawQuad(context, board, item, quad);
                    }
                } else {
                    // Without a crossing, the box spans the whole pair. Corners 0 to 3 are the
                    // base quad and 4 to 7 the top quad, both ordered previous front, current
                    // front, current back, previous back.
                    quad[0] = baseFront[previous];
                    quad[1] = baseFront[column];
                    quad[2] = baseBack[column];
                    quad[3] = baseBack[previous];
                    quad[4] = topFront[previous];
                    quad[5] = topFront[column];
                    quad[6] = topBack[column];
                    quad[7] = topBack[previous];
                    drawQuad(context, board, item, quad);
                }
            }
            // The band is drawn after all boxes, so it is added to the item's text handler last.
            drawBand(context, board, item, baseFront, baseBack, topFront, topBack);
        }
    }

    /**
     * Fills the two quads of an 8-corner box, corners 0 to 3 and 4 to 7, and then its side face,
     * adding each to the item's text handler in drawing order.
     */
    private static void drawQuad(RenderContext context, Board board, ShapeItem item, FloatPoint[] fromPoints) throws Exception {
        ShapeFillStyle fill = item.getDrawingHandler();
        new ShapePath().setPoints(fromPoints);
        // firstHigher is true when the first quad's y values add up to more than the second's; y
        // sums of 40 and 30 make it true.
        boolean firstHigher = fromPoints[0].getYCoord() + fromPoints[1].getYCoord() + fromPoints[2].getYCoord() + fromPoints[3].getYCoord()
                > fromPoints[4].getYCoord() + fromPoints[5].getYCoord() + fromPoints[6].getYCoord() + fromPoints[7].getYCoord();
        ShapePath second;
        // When getPadding2() is above 0, the quad with the larger y sum is filled first, 4 to 7 on
        // a tie. Otherwise the quad with the smaller sum goes first, 0 to 3 on a tie. Both quads
        // use the factor 0.6666667.
        if (board.getPadding2() > 0) {
            if (firstHigher) {
                ShapePath first = new ShapePath();
                first.setPoints(new FloatPoint[]{fromPoints[0], fromPoints[1], fromPoints[2], fromPoints[3]});
                fill.fill(first, 0.6666667F);
                item.getTextHandler().addPath(first);
                second = new ShapePath();
                second.setPoints(new FloatPoint[]{fromPoints[4], fromPoints[5], fromPoints[6], fromPoints[7]});
            } else {
                ShapePath first = new ShapePath();
                first.setPoints(new FloatPoint[]{fromPoints[4], fromPoints[5], fromPoints[6], fromPoints[7]});
                fill.fill(first, 0.6666667F);
                item.getTextHandler().addPath(first);
                second = new ShapePath();
                second.setPoints(new FloatPoint[]{fromPoints[0], fromPoints[1], fromPoints[2], fromPoints[3]});
            }
        } else if (!firstHigher) {
            ShapePath first = new ShapePath();
            first.setPoints(new FloatPoint[]{fromPoints[0], fromPoints[1], fromPoints[2], fromPoints[3]});
            fill.fill(first, 0.6666667F);
            item.getTextHandler().addPath(first);
            second = new ShapePath();
            second.setPoints(new FloatPoint[]{fromPoints[4], fromPoints[5], fromPoints[6], fromPoints[7]});
        } else {
            ShapePath first = new ShapePath();
            first.setPoints(new FloatPoint[]{fromPoints[4], fromPoints[5], fromPoints[6], fromPoints[7]});
            fill.fill(first, 0.6666667F);
            item.getTextHandler().addPath(first);
            second = new ShapePath();
            second.setPoints(new FloatPoint[]{fromPoints[0], fromPoints[1], fromPoints[2], fromPoints[3]});
        }
        fill.fill(second, 0.6666667F);
        item.getTextHandler().addPath(second);
        ShapePath side;
        // Every branch builds the same side face from corners 1, 2, 6 and 5, the current column's
        // edge; only an angle above 360 returns without drawing it.
        if (board.getPaddingValue() > 90 && board.getPaddingValue() != 360) {
            if (board.getPaddingValue() > 90 && board.getPaddingValue() <= 180) {
                side = new ShapePath();
                side.setPoints(new FloatPoint[]{fromPoints[1], fromPoints[2], fromPoints[6], fromPoints[5]});
            } else if (board.getPaddingValue() > 180 && board.getPaddingValue() <= 270) {
                side = new ShapePath();
                side.setPoints(new FloatPoint[]{fromPoints[1], fromPoints[2], fromPoints[6], fromPoints[5]});
            } else {
                if (board.getPaddingValue() <= 270 || board.getPaddingValue() >= 360) {
                    return;
                }
                side = new ShapePath();
                side.setPoints(new FloatPoint[]{fromPoints[1], fromPoints[2], fromPoints[6], fromPoints[5]});
            }
        } else {
            side = new ShapePath();
            side.setPoints(new FloatPoint[]{fromPoints[1], fromPoints[2], fromPoints[6], fromPoints[5]});
        }
        fill.fill(side, 0.5F);
        item.getTextHandler().addPath(side);
    }

    /**
     * Fills one band along the whole ribbon; drawRangeFills passes base front, base back, top
     * front and top back, in that order. For angles above 90 up to 270, the band is the back one:
     * base back forward and top back reversed. Above 360 nothing is drawn; otherwise the band is
     * the front one, built from the front lines.
     */
    private static void drawBand(RenderContext context, Board board, ShapeItem item, FloatPoint[] fromPointsUpper, FloatPoint[] toPointsUpper, FloatPoint[] fromPointsLower, FloatPoint[] toPointsLower) throws Exception {
        ShapeFillStyle fill = item.getDrawingHandler();
        int angle = board.getPaddingValue();
        ShapePath path;
        if (angle > 90 && board.getPaddingValue() != 360 && (board.getPaddingValue() <= 270 || board.getPaddingValue() >= 360)) {
            if ((board.getPaddingValue() <= 90 || board.getPaddingValue() > 180) && (board.getPaddingValue() <= 180 || board.getPaddingValue() > 270)) {
                return;
            }
            // Three columns give a 6-corner polygon, with base corners in slots 0 to 2 and top
            // corners in slots 5, 4 and 3.
            int polygonSize = toPointsUpper.length * 2;
            FloatPoint[] polygon = new FloatPoint[polygonSize];
            ArrayUtil.clearArray(polygon);
            for (int index = 0; index < toPointsUpper.length; index++) {
                polygon[index] = toPointsUpper[index];
                polygon[polygonSize - 1 - index] = toPointsLower[index];
            }
            path = new ShapePath();
            path.setPoints(polygon);
        } else {
            int polygonSize = fromPointsUpper.length * 2;
            FloatPoint[] polygon = new FloatPoint[polygonSize];
            ArrayUtil.clearArray(polygon);
            for (int index = 0; index < fromPointsUpper.length; index++) {
                polygon[index] = fromPointsUpper[index];
                polygon[polygonSize - 1 - index] = fromPointsLower[index];
            }
            path = new ShapePath();
            path.setPoints(polygon);
        }
        fill.fill(path);
        item.getTextHandler().addPath(path);
    }

    /**
     * A linear scan; each entry must be an Integer, and an empty list gives false.
     */
    private static boolean containsIndex(int index, ArrayList values) {
        for (int i = 0; i < values.size(); i++) {
            if (((Integer) values.get(i)).intValue() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only the front corners. It returns true when the upper line's y is at most the
     * lower line's at both column - 1 and column, equality included; upper y values 10 and 20
     * against 15 and 20 give true.
     */
    private static boolean isBelowBoth(List upperPoints, List lowerPoints, int index) {
        int previous = index - 1;
        FloatPoint upperStart = ((FloatPoint[]) upperPoints.get(previous))[0];
        FloatPoint upperEnd = ((FloatPoint[]) upperPoints.get(index))[0];
        FloatPoint lowerStart = ((FloatPoint[]) lowerPoints.get(previous))[0];
        FloatPoint lowerEnd = ((FloatPoint[]) lowerPoints.get(index))[0];
        return upperStart.getYCoord() <= lowerStart.getYCoord() && upperEnd.getYCoord() <= lowerEnd.getYCoord();
    }

    /**
     * Tests the front lines of the two layers for a crossing between column - 1 and column, and
     * computes the back crossing as well. The return value depends only on the front lines. out[0]
     * is always replaced by a new pair, front then back, even when there is no crossing.
     */
    private static boolean crossesLowerEdge(List upperPoints, List lowerPoints, int index, FloatPoint[][] out) {
        int previous = index - 1;
        FloatPoint frontUpperStart = ((FloatPoint[]) upperPoints.get(previous))[0];
        FloatPoint frontUpperEnd = ((FloatPoint[]) upperPoints.get(index))[0];
        FloatPoint frontLowerStart = ((FloatPoint[]) lowerPoints.get(previous))[0];
        FloatPoint frontLowerEnd = ((FloatPoint[]) lowerPoints.get(index))[0];
        FloatPoint[] frontOut = {null};
        boolean crosses = segmentsCross(frontUpperStart, frontUpperEnd, frontLowerStart, frontLowerEnd, frontOut);
        FloatPoint frontCrossing = frontOut[0];
        FloatPoint backUpperStart = ((FloatPoint[]) upperPoints.get(previous))[1];
        FloatPoint backUpperEnd = ((FloatPoint[]) upperPoints.get(index))[1];
        FloatPoint backLowerStart = ((FloatPoint[]) lowerPoints.get(previous))[1];
        FloatPoint backLowerEnd = ((FloatPoint[]) lowerPoints.get(index))[1];
        FloatPoint[] backOut = {null};
        segmentsCross(backUpperStart, backUpperEnd, backLowerStart, backLowerEnd, backOut);
        FloatPoint backCrossing = backOut[0];
        out[0] = new FloatPoint[2];
        ArrayUtil.clearArray(out[0]);
        out[0][0] = frontCrossing;
        out[0][1] = backCrossing;
        return crosses;
    }

    /**
     * Intersects the full lines through the two segments using slope and intercept. It reports a
     * crossing only when the intersection's x lies strictly inside both segments and both run the
     * same way in x. info[0] always gets a new point: it stays (0, 0) for a vertical segment or
     * equal slopes, and otherwise holds the intersection even when false is returned. For
     * (0,0)-(10,10) and (0,10)-(10,0), slopes 1 and -1 meet at (5, 5), so the result is true.
     */
    private static boolean segmentsCross(FloatPoint p1a, FloatPoint p1b, FloatPoint p2a, FloatPoint p2b, FloatPoint[] info) {
        info[0] = new FloatPoint(0.0F, 0.0F);
        if (p1a.getXCoord() != p1b.getXCoord() && p2a.getXCoord() != p2b.getXCoord()) {
            float slope1 = (p1a.getYCoord() - p1b.getYCoord()) / (p1a.getXCoord() - p1b.getXCoord());
            float intercept1 = p1a.getYCoord() - p1a.getXCoord() * slope1;
            float slope2 = (p2a.getYCoord() - p2b.getYCoord()) / (p2a.getXCoord() - p2b.getXCoord());
            float intercept2 = p2a.getYCoord() - p2a.getXCoord() * slope2;
            if (slope1 == slope2) {
                return false;
            }
            info[0].setXCoord((intercept2 - intercept1) / (slope1 - slope2));
            info[0].setYCoord(slope1 * info[0].getXCoord() + intercept1);
            if (p1a.getXCoord() < info[0].getXCoord() && p1b.getXCoord() > info[0].getXCoord() && p2a.getXCoord() < info[0].getXCoord() && p2b.getXCoord() > info[0].getXCoord()
                    || p1a.getXCoord() > info[0].getXCoord() && p1b.getXCoord() < info[0].getXCoord() && p2a.getXCoord() > info[0].getXCoord() && p2b.getXCoord() < info[0].getXCoord()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Missing and hidden items are not drawable. Any other item is drawable unless its context
     * index value is 0 and it has an NA error at the same time, so an NA item whose context index
     * value is 3 is still drawn.
     */
    private static boolean isDrawable(ShapeItem item) {
        if (item == null) {
            return false;
        }
        if (item.isHidden()) {
            return false;
        }
        return item.getContext().getIndexValue() != 0 || !item.isNaError();
    }

    /**
     * Builds a two-corner segment at yPos for a bar centred around xPos. distance is twice the
     * horizontal distance from the bar state's midpoint, and the side decides which corners
     * rangePoint returns: 0 and 3 at or left of the midpoint, 1 and 2 to the right of it. With a
     * midpoint of 300, x 250 and x 350 both give a distance of 100.
     */
    private static FloatPoint[] buildBarSegment(Board board, float xPos, float width, float yPos, RenderContext context) {
        FloatPoint[] corners = new FloatPoint[2];
        ArrayUtil.clearArray(corners);
        float midpoint = board.getHorizontalBarState().getMidpoint();
        if (xPos <= midpoint) {
            float distance = (midpoint - xPos) * 2.0F;
            corners[0] = PathGeometry.rangePoint(board, yPos, distance, width, 0);
            corners[1] = PathGeometry.rangePoint(board, yPos, distance, width, 3);
        } else {
            float distance = (xPos - midpoint) * 2.0F;
            corners[0] = PathGeometry.rangePoint(board, yPos, distance, width, 1);
            corners[1] = PathGeometry.rangePoint(board, yPos, distance, width, 2);
        }
        return corners;
    }

    /**
     * Builds one block's stacked area as shares. It works like buildAreaSeries, but for type-2
     * blocks, and each total is divided by the column's absolute sum across that stack. A missing
     * item gets a fallback point in every row, this block's own included, so all rows have a point
     * per column. Fewer than 2 columns returns an empty list, and a category axis whose
     * getMarginTop() is 2 goes to buildSecondaryPointSeries2.
     */
    static ArrayList buildSecondaryPointSeries(RenderContext context, Board board, Block block, IntRect bounds, float baseY, int seriesCount) throws Exception {
        ArrayList labels = new ArrayList<>();
        if (seriesCount < 2) {
            return labels;
        }
        int kind = block.getKind();
        AxisModel valueAxis;
        AxisModel categoryAxis;
        if (kind == 1) {
            categoryAxis = board.getTopButton();
            valueAxis = board.getLeftRegion();
        } else {
            categoryAxis = board.getBottomButton();
            valueAxis = board.getRightRegion();
        }
        if (categoryAxis.getMarginTop() == 2) {
            return buildSecondaryPointSeries2(context, board, block, bounds, baseY, kind);
        }
        float zeroY = !valueAxis.isMarked() ? bounds.getYPos() + (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight()
                : bounds.getBottom() - (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
        ChartData data = board.getSpriteList();
        data.getCount();
        valueAxis.getRangeValue();
        valueAxis.getTextValue();
        boolean paused = block.isPaused();
        LineRenderer body = block.getBody();
        int pointCount;
        if (!categoryAxis.isFlagI()) {
            pointCount = (int) categoryAxis.getTextValue();
        } else {
            pointCount = seriesCount;
        }
        float steps;
        if (!categoryAxis.isEnabled() && !board.isFullscreen()) {
            steps = pointCount - 1;
            if (steps == 0.0F) {
                steps = 1.0F;
            }
            if (categoryAxis.visibleFlag) {
                steps += 0.5F;
            }
        } else {
            steps = pointCount;
        }
        double stepWidth = (double) bounds.getWidth() / steps;
        ArrayList pointRows = new ArrayList<>();
        ArrayList indexRows = new ArrayList<>();
        // stacked lists the type-2 blocks of this kind in order, and the block just before this
        // one becomes row 0.
        List stacked = data.getBlocksByType(kind, new int[]{2});
        ArrayList drawnBlocks = new ArrayList<>();
        int position = data.indexOfBlock(block, kind, new int[]{2});
        Block previous = null;
        if (position > 0) {
            previous = data.getBlockByType(position - 1, kind, new int[]{2});
        }
        if (previous != null) {
            BlobBuffer.add(drawnBlocks, previous);
        }
        BlobBuffer.add(drawnBlocks, block);
        for (int row = 0; row < drawnBlocks.size(); row++) {
            Block current = (Block) drawnBlocks.get(row);
            int stackIndex = data.indexOfBlock(current, kind, new int[]{2});
            int seriesIndex = current.getIndex();
            ArrayList rowPoints = new ArrayList<>();
            ArrayList rowIndices = new ArrayList<>();
            ContourGroup group = data.getBlock(seriesIndex).getChildren();
            for (int index = 0; index < seriesCount; index++) {
                ShapeItem item = group.getItem(index);
                double offset = (float) stepWidth * index;
                if (categoryAxis.isEnabled() || board.isFullscreen()) {
                    offset += (double) (float) (stepWidth / 2.0);
                }
                double x;
                if (categoryAxis.isMarked()) {
                    x = bounds.getXPos() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getXPos() + offset;
                }
                if (item == null) {
                    // a missing value falls back to the nearest point of a lower row
                    float pointX = (float) x;
                    FloatPoint point = new FloatPoint(pointX, baseY);
                    for (int earlier = row; earlier > 0; earlier--) {
                        int earlierRow = earlier - 1;
                        if (((ArrayList) pointRows.get(earlierRow)).get(index) != null) {
                            point = (FloatPoint) ((ArrayList) pointRows.get(earlierRow)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        point = new FloatPoint(pointX, baseY);
                    }
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                } else {
                    double value = item.getWeight();
                    double total = value;
                    for (int lower = 0; lower < stackIndex; lower++) {
                        ShapeItem below = ((Block) stacked.get(lower)).getChildren().getItem(index);
                        if (below != null) {
                            total += below.getWeight();
                        }
                    }
                    double columnSum = 0.0;
                    // columnSum adds the absolute weights across every block in the stack, above
                    // and below this one.
                    for (int other = 0; other < stacked.size(); other++) {
                        ShapeItem otherItem = ((Block) stacked.get(other)).getChildren().getItem(index);
                        if (otherItem != null) {
                            columnSum += Math.abs(otherItem.getWeight());
                        }
                    }
                    float height;
                    // A column whose weights are all zero gets height 0 rather than a division by
                    // zero. Otherwise, a total of 30 out of a column sum of 60 gives 0.5; with an
                    // axis range of 1 and a height of 200, that is 100 pixels.
                    if (columnSum != 0.0) {
                        height = (float) Math.abs(total) / (float) columnSum / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
                    } else {
                        height = 0.0F;
                    }
                    float y = (!valueAxis.isMarked() ? !(total <= 0.0) : total <= 0.0) ? zeroY - height : zeroY + height;
                    FloatPoint point = new FloatPoint((float) x, y);
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                    if (current.equals(block)) {
                        ErrorBar errorBars = block.getYErrorBar();
                        float lowerOffset;
                        float upperOffset;
                        if (errorBars != null && errorBars.getCount() != 2 && !item.isClipped()) {
                            double[] lowerOut = {0.0};
                            double[] upperOut = {0.0};
                            ContourGroup blockGroup = block.getChildren();
                            ChartUtils2.computeBounds(valueAxis, errorBars, value, index, blockGroup, seriesCount, lowerOut, upperOut);
                            double lowerValue = lowerOut[0];
                            // Error values are turned into percentages of the column sum before
                            // scaling: a lower value of 6 with a sum of 60 becomes 10, and over a
                            // range of 100 and a height of 200 that becomes 20 pixels.
                            double upperPercent = upperOut[0] * 100.0 / columnSum;
                            lowerOffset = (float) (lowerValue * 100.0 / columnSum) / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
                            upperOffset = (float) upperPercent / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
                        } else {
                            lowerOffset = 0.0F;
                            upperOffset = 0.0F;
                        }
                        errorBars.addPoint(point, lowerOffset, upperOffset);
                    }
                }
            }
            BlobBuffer.add(pointRows, rowPoints);
            BlobBuffer.add(indexRows, rowIndices);
        }
        // Both rows go to drawSeriesPaths, which fills only the last row, this block, down to the
        // previous block.
        drawSeriesPaths(context, drawnBlocks, pointRows, indexRows, baseY, paused, body, labels, categoryAxis, bounds);
        return labels;
    }

    /**
     * Builds a stacked area for categories placed by value; buildAreaSeries delegates to it. It
     * returns an empty list when findBlock reports no type-1 block of this kind, and takes the
     * paused flag and line renderer from that block, not from the block argument. Categories come
     * from the primary list for kind 1 and the secondary list otherwise. Heights are plain totals
     * as in buildAreaSeries, and every row, this block's included, gets a fallback point for a
     * missing item.
     */
    private static ArrayList buildSecondaryAreaSeries(RenderContext context, Board board, Block block, IntRect bounds, float baseY, int kind) throws Exception {
        ArrayList labels = new ArrayList<>();
        ChartData data = board.getSpriteList();
        data.getCount();
        Block firstBlock = board.getSpriteList().findBlock(kind, 1);
        if (firstBlock == null) {
            return labels;
        }
        AxisModel valueAxis;
        ArrayList categories;
        AxisModel categoryAxis;
        if (kind == 1) {
            categoryAxis = board.getTopButton();
            valueAxis = board.getLeftRegion();
            categories = board.getSpriteList().getPrimaryCategories();
        } else {
            categoryAxis = board.getBottomButton();
            valueAxis = board.getRightRegion();
            categories = board.getSpriteList().getSecondaryCategories();
        }
        ArrayList normalized = AxisIndex.expand(categories, board.isUnlocked());
        float zeroY = !valueAxis.isMarked() ? bounds.getYPos() + (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight()
                : bounds.getBottom() - (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
        double minValue = valueAxis.getRangeValue();
        double maxValue = valueAxis.getTextValue();
        boolean paused = firstBlock.isPaused();
        LineRenderer body = firstBlock.getBody();
        int size = normalized.size();
        int unit = categoryAxis.getMarginLeft();
        int minIndex = (int) categoryAxis.getRangeValue();
        int maxIndex = (int) categoryAxis.getTextValue();
        float steps;
        if (!categoryAxis.isEnabled() && !board.isFullscreen()) {
            steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked());
            if (steps == 0.0F) {
                steps = 1.0F;
            }
            if (categoryAxis.visibleFlag) {
                steps += 0.5F;
            }
        } else {
            // Centered categories use one more step than the unit count, so half a step is left at
            // each end.
            steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked()) + 1;
        }
        double stepWidth = (double) bounds.getWidth() / steps;
        ArrayList pointRows = new ArrayList<>();
        ArrayList indexRows = new ArrayList<>();
        List stacked = data.getBlocksByType(kind, new int[]{1});
        ArrayList drawnBlocks = new ArrayList<>();
        int position = data.indexOfBlock(block, kind, new int[]{1});
        Block previous = position > 0 ? data.getBlockByType(position - 1, kind, new int[]{1}) : null;
        if (previous != null) {
            BlobBuffer.add(drawnBlocks, previous);
        }
        BlobBuffer.add(drawnBlocks, block);
        for (int row = 0; row < drawnBlocks.size(); row++) {
            Block current = (Block) drawnBlocks.get(row);
            int stackIndex = data.indexOfBlock(current, kind, new int[]{1});
            int seriesIndex = current.getIndex();
            ArrayList rowPoints = new ArrayList<>();
            ArrayList rowIndices = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                ShapeItem item = data.getBlock(seriesIndex).getChildren().getItem(index);
                // Each category is placed by its slot in axis units counted from the axis minimum,
                // as in buildIndexedPointSeries.
                int stepIndex = AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(normalized.get(index))), board.isUnlocked());
                float offset = (float) (AxisPainter.countUnits(unit, stepIndex, minIndex, board.isUnlocked()) * stepWidth);
                AxisPainter.countUnits(unit, AxisPainter.addUnits(categoryAxis.getMarginLeft(), categoryAxis.getStepValue(), (int) categoryAxis.getLimitValue(), stepIndex, board.isUnlocked()), stepIndex, board.isUnlocked());
                if (categoryAxis.isEnabled() || board.isFullscreen()) {
                    offset += (float) (stepWidth / 2.0);
                }
                float x;
                if (categoryAxis.isMarked()) {
                    x = bounds.getXPos() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getXPos() + offset;
                }
                if (item == null) {
                    FloatPoint point = new FloatPoint(x, baseY);
                    for (int earlier = row; earlier > 0; earlier--) {
                        int earlierRow = earlier - 1;
                        if (((ArrayList) pointRows.get(earlierRow)).get(index) != null) {
                            point = (FloatPoint) ((ArrayList) pointRows.get(earlierRow)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        point = new FloatPoint(x, baseY);
                    }
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                } else {
                    double value = item.getWeight();
                    double total = value;
                    for (int lower = 0; lower < stackIndex; lower++) {
                        ShapeItem below = ((Block) stacked.get(lower)).getChildren().getItem(index);
                        if (below != null) {
                            total += below.getWeight();
                        }
                    }
                    // A total of 45 on an axis range of 90, with a bounds height of 180, gives a
                    // height of 90 from zeroY.
                    double share = Math.abs(total) / (valueAxis.getTextValue() - valueAxis.getRangeValue());
                    float height = (float) (bounds.getHeight() * share);
                    float y = (!valueAxis.isMarked() ? !(total <= 0.0) : total <= 0.0) ? zeroY - height : zeroY + height;
                    FloatPoint point = new FloatPoint(x, y);
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                    // Only the block this call was made for gets error bars.
                    if (current.equals(block)) {
                        ErrorBar errorBars = block.getYErrorBar();
                        float lowerOffset;
                        float upperOffset;
                        if (errorBars != null && errorBars.getCount() != 2 && !item.isClipped()) {
                            double[] lowerOut = {0.0};
                            double[] upperOut = {0.0};
                            ChartUtils2.computeBounds(valueAxis, errorBars, value, index, block.getChildren(), size, lowerOut, upperOut);
                            double lowerValue = lowerOut[0];
                            double upperValue = upperOut[0];
                            if (!valueAxis.isLogScale()) {
                                float span = (float) (maxValue - minValue);
                                lowerOffset = (float) lowerValue / span * bounds.getHeight();
                                upperOffset = (float) upperValue / span * bounds.getHeight();
                            } else {
                                float span = (float) (maxValue - minValue);
                                float valueHeight = (float) value / span * bounds.getHeight();
                                lowerOffset = valueHeight - (float) lowerValue / span * bounds.getHeight();
                                upperOffset = (float) upperValue / span * bounds.getHeight() - valueHeight;
                            }
                        } else {
                            lowerOffset = 0.0F;
                            upperOffset = 0.0F;
                        }
                        errorBars.addPoint(point, lowerOffset, upperOffset);
                    }
                }
            }
            BlobBuffer.add(pointRows, rowPoints);
            BlobBuffer.add(indexRows, rowIndices);
        }
        // The last row, this block, is filled down to the previous type-1 block, or to baseY when
        // there is none.
        drawSeriesPaths(context, drawnBlocks, pointRows, indexRows, baseY, paused, body, labels, categoryAxis, bounds);
        return labels;
    }

    /**
     * Builds a share-stacked area for categories placed by value; buildSecondaryPointSeries
     * delegates to it. It returns an empty list when findBlock reports no type-2 block of this
     * kind, and takes the paused flag and line renderer from that block. Positions follow
     * buildSecondaryAreaSeries, and heights follow buildSecondaryPointSeries, with each total
     * divided by the column's absolute sum.
     */
    private static ArrayList buildSecondaryPointSeries2(RenderContext context, Board board, Block block, IntRect bounds, float baseY, int kind) throws Exception {
        ArrayList labels = new ArrayList<>();
        ChartData data = board.getSpriteList();
        data.getCount();
        Block firstBlock = board.getSpriteList().findBlock(kind, 2);
        if (firstBlock == null) {
            return labels;
        }
        AxisModel valueAxis;
        ArrayList categories;
        AxisModel categoryAxis;
        if (kind == 1) {
            categoryAxis = board.getTopButton();
            valueAxis = board.getLeftRegion();
            categories = board.getSpriteList().getPrimaryCategories();
        } else {
            categoryAxis = board.getBottomButton();
            valueAxis = board.getRightRegion();
            categories = board.getSpriteList().getSecondaryCategories();
        }
        ArrayList normalized = AxisIndex.expand(categories, board.isUnlocked());
        float zeroY = !valueAxis.isMarked() ? bounds.getYPos() + (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight()
                : bounds.getBottom() - (float) valueAxis.getTextValue() / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
        valueAxis.getRangeValue();
        valueAxis.getTextValue();
        boolean paused = firstBlock.isPaused();
        LineRenderer body = firstBlock.getBody();
        int size = normalized.size();
        int unit = categoryAxis.getMarginLeft();
        int minIndex = (int) categoryAxis.getRangeValue();
        int maxIndex = (int) categoryAxis.getTextValue();
        float steps;
        if (!categoryAxis.isEnabled() && !board.isFullscreen()) {
            steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked());
            if (steps == 0.0F) {
                steps = 1.0F;
            }
            if (categoryAxis.visibleFlag) {
                steps += 0.5F;
            }
        } else {
            steps = AxisPainter.countUnits(unit, maxIndex, minIndex, board.isUnlocked()) + 1;
        }
        double stepWidth = (double) bounds.getWidth() / steps;
        ArrayList pointRows = new ArrayList<>();
        ArrayList indexRows = new ArrayList<>();
        List stacked = data.getBlocksByType(kind, new int[]{2});
        ArrayList drawnBlocks = new ArrayList<>();
        int position = data.indexOfBlock(block, kind, new int[]{2});
        Block previous = position > 0 ? data.getBlockByType(position - 1, kind, new int[]{2}) : null;
        if (previous != null) {
            BlobBuffer.add(drawnBlocks, previous);
        }
        BlobBuffer.add(drawnBlocks, block);
        for (int row = 0; row < drawnBlocks.size(); row++) {
            Block current = (Block) drawnBlocks.get(row);
            int stackIndex = data.indexOfBlock(current, kind, new int[]{2});
            int seriesIndex = current.getIndex();
            ArrayList rowPoints = new ArrayList<>();
            ArrayList rowIndices = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                ShapeItem item = data.getBlock(seriesIndex).getChildren().getItem(index);
                int stepIndex = AxisPainter.slotIndex(unit, PointMath.toIndex(ValueMath.toValue(normalized.get(index))), board.isUnlocked());
                float offset = (float) (AxisPainter.countUnits(unit, stepIndex, minIndex, board.isUnlocked()) * stepWidth);
                AxisPainter.countUnits(unit, AxisPainter.addUnits(categoryAxis.getMarginLeft(), categoryAxis.getStepValue(), (int) categoryAxis.getLimitValue(), stepIndex, board.isUnlocked()), stepIndex, board.isUnlocked());
                if (categoryAxis.isEnabled() || board.isFullscreen()) {
                    offset += (float) (stepWidth / 2.0);
                }
                float x;
                if (categoryAxis.isMarked()) {
                    x = bounds.getXPos() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getXPos() + offset;
                }
                if (item == null) {
                    FloatPoint point = new FloatPoint(x, baseY);
                    for (int earlier = row; earlier > 0; earlier--) {
                        int earlierRow = earlier - 1;
                        if (((ArrayList) pointRows.get(earlierRow)).get(index) != null) {
                            point = (FloatPoint) ((ArrayList) pointRows.get(earlierRow)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        point = new FloatPoint(x, baseY);
                    }
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                } else {
                    double value = item.getWeight();
                    double total = value;
                    for (int lower = 0; lower < stackIndex; lower++) {
                        ShapeItem below = ((Block) stacked.get(lower)).getChildren().getItem(index);
                        if (below != null) {
                            total += below.getWeight();
                        }
                    }
                    double columnSum = 0.0;
                    for (int other = 0; other < stacked.size(); other++) {
                        ShapeItem otherItem = ((Block) stacked.get(other)).getChildren().getItem(index);
                        if (otherItem != null) {
                            columnSum += Math.abs(otherItem.getWeight());
                        }
                    }
                    float height;
                    // A zero column sum gives height 0; a total of 15 out of a sum of 60, with an
                    // axis range of 1 and a height of 120, gives 30.
                    if (columnSum != 0.0) {
                        height = (float) Math.abs(total) / (float) columnSum / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
                    } else {
                        height = 0.0F;
                    }
                    float y = (!valueAxis.isMarked() ? !(total <= 0.0) : total <= 0.0) ? zeroY - height : zeroY + height;
                    FloatPoint point = new FloatPoint(x, y);
                    PointRegistry.register(point, rowPoints, rowIndices, index);
                    if (current.equals(block)) {
                        ErrorBar errorBars = block.getYErrorBar();
                        float lowerOffset;
                        float upperOffset;
                        if (errorBars != null && (errorBars.getCount() != 2 && !item.isClipped())) {
                            double[] lowerOut = {0.0};
                            double[] upperOut = {0.0};
                            ChartUtils2.computeBounds(valueAxis, errorBars, value, index, block.getChildren(), size, lowerOut, upperOut);
                            double lowerValue = lowerOut[0];
                            // Error values become percentages of the column sum before scaling, as
                            // in buildSecondaryPointSeries.
                            double upperPercent = upperOut[0] * 100.0 / columnSum;
                            lowerOffset = (float) (lowerValue * 100.0 / columnSum) / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
                            upperOffset = (float) upperPercent / (float) (valueAxis.getTextValue() - valueAxis.getRangeValue()) * bounds.getHeight();
                        } else {
                            upperOffset = 0.0F;
                            lowerOffset = 0.0F;
                        }
                        errorBars.addPoint(point, lowerOffset, upperOffset);
                    }
                }
            }
            BlobBuffer.add(pointRows, rowPoints);
            BlobBuffer.add(indexRows, rowIndices);
        }
        // drawSeriesPaths fills only the last row, this block, with the previous type-2 block as
        // its floor.
        drawSeriesPaths(context, drawnBlocks, pointRows, indexRows, baseY, paused, body, labels, categoryAxis, bounds);
        return labels;
    }
}
