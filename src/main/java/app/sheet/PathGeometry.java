package app.sheet;

import geom2.FloatPoint;

/**
 * Corner points of the 3-D bars and areas SeriesPathBuilder draws on a Board, as ChartLayout's
 * slicePoint and computeBarCoordinatesForWhiskers make them on a Widget: the board's padding value
 * is the view rotation, padding2 the elevation, maxWidth the gap depth (in percent), and the
 * overlay region's mark reverses the series order.
 */
final class PathGeometry {

    private PathGeometry() {
    }

    /**
     * The point (x + offset, y) of the bars' front face: labels span from offset 0 to the bar
     * width.
     */
    static FloatPoint makePoint(Board board, float x, float offset, float y) {
        return new FloatPoint(x + offset, y);
    }

    /**
     * Two corners of one bar edge at y = baseY + deltaY: index 0 at the full width of the bar's
     * depth slot, index 1 narrowed (front series) or widened (back series) by twice barWidth.
     * depth is the series' one-based order among count series.
     */
    static FloatPoint[] buildSegment(RenderContext context, Board board, float baseY, float deltaY, float x, float barWidth, int depth, int count) {
        // The gap between series rows is maxWidth percent of the bar width.
        float gapWidth = board.getMaxWidth() * barWidth / 100.0F;
        FloatPoint[] result = new FloatPoint[2];
        ArrayUtil.populate(result);
        DrawingContext plot = board.getHorizontalBarState();
        float start = plot.getStart();
        boolean reversed = board.getOverlayRegion().isMarked();
        float slot = plot.getWidth() / count;
        float half = count / 2.0F;
        float order = reversed ? count + 1 - depth : depth;
        float y = baseY + deltaY;
        if (order <= half && !reversed) {
            // A front series: its row lies before the group centre.
            float width = ((half - order) * slot + gapWidth / 2.0F + barWidth) * 2.0F;
            if (x <= start) {
                float length = (start - x) * 2.0F;
                result[0] = rangePoint(board, y, length, width, 0);
                result[1] = rangePoint(board, y, length, width - barWidth * 2.0F, 0);
            } else {
                float length = (x - start) * 2.0F;
                result[0] = rangePoint(board, y, length, width, 1);
                result[1] = rangePoint(board, y, length, width - barWidth * 2.0F, 1);
            }
        } else {
            // A back series: its row lies behind the group centre.
            float width = ((order - half) * slot - gapWidth / 2.0F - barWidth) * 2.0F;
            if (x <= start) {
                float length = (start - x) * 2.0F;
                result[0] = rangePoint(board, y, length, width, 3);
                result[1] = rangePoint(board, y, length, width + barWidth * 2.0F, 3);
            } else {
                float length = (x - start) * 2.0F;
                result[0] = rangePoint(board, y, length, width, 2);
                result[1] = rangePoint(board, y, length, width + barWidth * 2.0F, 2);
            }
        }
        return result;
    }

    /**
     * Corner which (0 to 3) of a parallelogram centred horizontally on the plot and vertically on
     * y: one side is s long, the other (width) is skewed by the rotation and raised by the
     * elevation.
     */
    static FloatPoint rangePoint(Board board, float y, float s, float width, int which) {
        int rotation = board.getPaddingValue();
        FloatPoint centre = new FloatPoint(board.getHorizontalBarState().getMidpoint(), y);
        // The rotation folded into its distance from the nearest multiple of 90 (0 to 45).
        float gap = (rotation % 90) >= 45 ? 90 - (rotation % 90) : (rotation % 90);
        // Each 45-degree sector picks a corner order; sector 8 repeats sector 0.
        int quad = rotation / 45;
        boolean swapped = quad != 0 && quad != 3 && quad != 4 && quad != 7 && quad != 8;
        float w = swapped ? width : s;
        float r = swapped ? s : width;
        float dx = r * (float) Math.sin(gap * Math.PI / 180);
        float dy = r * (float) Math.sin(board.getPadding2() * Math.PI / 180);
        FloatPoint[] p = new FloatPoint[4];
        ArrayUtil.populate(p);
        float cx = centre.getXCoord();
        switch (quad) {
            case 0:
            case 8:
                p[0].setXCoord(cx - (w + dx) / 2);
                p[1].setXCoord(p[0].getXCoord() + w);
                p[2].setXCoord(p[1].getXCoord() + dx);
                p[3].setXCoord(p[0].getXCoord() + dx);
                p[0].setYCoord(y + dy / 2);
                p[1].setYCoord(p[0].getYCoord());
                p[2].setYCoord(p[1].getYCoord() - dy);
                p[3].setYCoord(p[2].getYCoord());
                break;
            case 1:
                p[0].setXCoord(cx - (w + dx) / 2);
                p[1].setXCoord(p[0].getXCoord() + dx);
                p[2].setXCoord(p[1].getXCoord() + w);
                p[3].setXCoord(p[0].getXCoord() + w);
                p[0].setYCoord(y - dy / 2);
                p[1].setYCoord(p[0].getYCoord() + dy);
                p[2].setYCoord(p[1].getYCoord());
                p[3].setYCoord(p[0].getYCoord());
                break;
            case 2:
                p[1].setXCoord(cx - (w + dx) / 2);
                p[0].setXCoord(p[1].getXCoord() + dx);
                p[2].setXCoord(p[1].getXCoord() + w);
                p[3].setXCoord(p[0].getXCoord() + w);
                p[0].setYCoord(y - dy / 2);
                p[1].setYCoord(p[0].getYCoord() + dy);
                p[2].setYCoord(p[1].getYCoord());
                p[3].setYCoord(p[0].getYCoord());
                break;
            case 3:
                p[1].setXCoord(cx - (w + dx) / 2);
                p[0].setXCoord(p[1].getXCoord() + w);
                p[2].setXCoord(p[1].getXCoord() + dx);
                p[3].setXCoord(p[2].getXCoord() + w);
                p[0].setYCoord(y - dy / 2);
                p[1].setYCoord(p[0].getYCoord());
                p[2].setYCoord(p[1].getYCoord() + dy);
                p[3].setYCoord(p[2].getYCoord());
                break;
            case 4:
                p[0].setXCoord(cx + (w + dx) / 2);
                p[1].setXCoord(p[0].getXCoord() - w);
                p[2].setXCoord(p[1].getXCoord() - dx);
                p[3].setXCoord(p[2].getXCoord() + w);
                p[0].setYCoord(y - dy / 2);
                p[1].setYCoord(p[0].getYCoord());
                p[2].setYCoord(p[1].getYCoord() + dy);
                p[3].setYCoord(p[2].getYCoord());
                break;
            case 5:
                p[0].setXCoord(cx + (w + dx) / 2);
                p[1].setXCoord(p[0].getXCoord() - dx);
                p[2].setXCoord(p[1].getXCoord() - w);
                p[3].setXCoord(p[0].getXCoord() - w);
                p[0].setYCoord(y + dy / 2);
                p[1].setYCoord(p[0].getYCoord() - dy);
                p[2].setYCoord(p[1].getYCoord());
                p[3].setYCoord(p[0].getYCoord());
                break;
            case 6:
                p[1].setXCoord(cx + (w + dx) / 2);
                p[0].setXCoord(p[1].getXCoord() - dx);
                p[2].setXCoord(p[1].getXCoord() - w);
                p[3].setXCoord(p[0].getXCoord() - w);
                p[0].setYCoord(y + dy / 2);
                p[1].setYCoord(p[0].getYCoord() - dy);
                p[2].setYCoord(p[1].getYCoord());
                p[3].setYCoord(p[0].getYCoord());
                break;
            case 7:
                p[1].setXCoord(cx + (w + dx) / 2);
                p[0].setXCoord(p[1].getXCoord() - w);
                p[2].setXCoord(p[1].getXCoord() - dx);
                p[3].setXCoord(p[2].getXCoord() - w);
                p[0].setYCoord(y + dy / 2);
                p[1].setYCoord(p[0].getYCoord());
                p[2].setYCoord(p[1].getYCoord() - dy);
                p[3].setYCoord(p[2].getYCoord());
                break;
            default:
                break;
        }
        return p[which];
    }

    /**
     * The line of a scatter series (SeriesLayout): each run of points between gaps (null entries)
     * joined point to point in the series' line (the block's head), clipped to bounds.
     */
    static void buildPath(RenderContext context, Block block, java.util.ArrayList points, java.util.ArrayList indices, geom2.Rect bounds) throws Exception {
        ShapePath path = new ShapePath();
        Point previous = null;
        for (int i = 0; i < points.size(); i++) {
            Point point = (Point) points.get(i);
            if (point != null && previous != null) {
                path.addLine(previous, point);
            }
            previous = point;
        }
        Checkpoint state = context.saveState();
        context.clipToBounds(geom2.IntRect.fromFloatRect(bounds));
        try {
            block.getHead().addPath(path);
        } finally {
            context.setClip(state);
        }
    }
}
