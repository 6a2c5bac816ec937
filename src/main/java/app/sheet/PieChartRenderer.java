/*
 * Renders a board's first block as a pie: drawPieChart collects each segment's color, absolute
 * value and share of the total, labels it through formatLabel, fits the plot rectangle with
 * layoutPie and paints through a PiePlot. Explosions above 1.0 are halved for the paint and
 * restored afterwards. shrinkPlotBounds and layoutPie each adjust, in place, a rectangle held in a
 * one-element array.
 */
package app.sheet;
import app.util.CharPadder;

import geom2.IntRect;
import java.util.ArrayList;

final class PieChartRenderer {
    /**
     * Builds the label for segment i, where d is its share of the pie total, and returns "" for an
     * empty segment. The category, value and percentage texts are prepared first, then combined
     * either by state flags or by a name template.
     */
    static String formatLabel(Block block, int i, double d) {
        Board board = block.getContext();
        ShapeItem shapeItem = block.getChildren().segmentAt(i);
        ArrayList formats = board.getSpriteList().getBlocks();
        AxisModel axisModel = board.getTopButton();
        if (shapeItem.isEmpty()) {
            return "";
        }
        ShapeState labelState = shapeItem.getShadowHandler();
        String seriesName = block.getSeriesName();
        boolean zLinked = labelState.isSourceLinked();
        boolean zPercent = labelState.isFocused();
        boolean z = true;
        // When the label is focused or source-linked, the category text uses the per-index format
        // list, and an index outside the axis children falls back to the board label text.
        // Otherwise it uses the label's subtitle format, and an index of -1 falls back instead.
        boolean z2 = zPercent ? true : zLinked;
        String strP = !labelState.isFocused() ? labelState.getSubtitle() : "";
        String string = "";
        if (z2) {
            String strC = (i < 0 || i >= formats.size()) ? "" : ((FormulaValue) formats.get(i)).getFormatCode();
            boolean z3 = (i < 0 || i >= formats.size()) ? false : ((FormulaValue) formats.get(i)).getFormatFlag();
            if (i < 0 || i >= axisModel.children.size()) {
                string = board.getLabelText();
            } else {
                string = NumberFormatter.format(board.getFormatSpec(), axisModel.children.get(i), strC, z3, board.isUnlocked());
            }
        } else if (i != -1) {
            string = NumberFormatter.format(board.getFormatSpec(), axisModel.children.get(i), strP, labelState.getFormatFlag(), board.isUnlocked());
        } else {
            string = board.getLabelText();
        }
        boolean zLinked2 = labelState.isSourceLinked();
        // The value uses the segment's own format code when the label is focused or source-linked,
        // else the label's subtitle format and flag.
        if (!labelState.isFocused()) {
            z = zLinked2;
        }
        String strP3 = !labelState.isFocused() ? labelState.getSubtitle() : "";
        String strValue = z ? NumberFormatter.format(board.getFormatSpec(), shapeItem.getValue(), shapeItem.getFormatCode(), shapeItem.getFormatFlag(), board.isUnlocked()) : NumberFormatter.format(board.getFormatSpec(), shapeItem.getValue(), strP3, labelState.getFormatFlag(), board.isUnlocked());
        String strPercent;
        // The subtitle format is used for the percentage only when the label is not source-linked
        // and the subtitle is neither empty nor "General"; otherwise d is formatted with "0%" and
        // flag false.
        if (!labelState.isSourceLinked() && !"".equals(labelState.getSubtitle()) && !"General".equals(labelState.getSubtitle())) {
            String strP4 = !"".equals(labelState.getSubtitle()) ? labelState.getSubtitle() : "0%";
            strPercent = NumberFormatter.format(board.getFormatSpec(), d, strP4, labelState.getFormatFlag(), board.isUnlocked());
        } else {
            strPercent = NumberFormatter.format(board.getFormatSpec(), d, "0%", false, board.isUnlocked());
        }
        String strSeparator = labelState.getSeparator();
        String string2 = "";
        // With no name, the parts go in the fixed order series name, category, value, percentage,
        // each enabled by its own state flag, and the separator is added only after an earlier
        // part; e.g. hovered and focused alone give category, separator, percentage.
        if (labelState.getName() == null) {
            if (labelState.isDragged()) {
                string2 = "" + seriesName;
            }
            if (labelState.isHovered()) {
                if (!"".equals(string2)) {
                    string2 = string2 + strSeparator;
                }
                string2 = string2 + string;
            }
            if (labelState.isSelected()) {
                if (!"".equals(string2)) {
                    string2 = string2 + strSeparator;
                }
                string2 = string2 + strValue;
            }
            if (labelState.isFocused()) {
                if (!"".equals(string2)) {
                    string2 = string2 + strSeparator;
                }
                string2 = string2 + strPercent;
            }
        } else if (labelState.hasPendingTasks()) {
            for (int i3 = 0; i3 < labelState.getPalette().getCount(); i3++) {
                TextFragment fragmentEntry = labelState.getPalette().fragmentAt(i3);
                String fragmentText = fragmentEntry.getText();
                if (fragmentText.indexOf("[SERIES NAME]") >= 0) {
                    fragmentText = CharPadder.replace(fragmentText, "[SERIES NAME]", seriesName);
                } else if (fragmentText.indexOf("[CATEGORY NAME]") >= 0) {
                    fragmentText = CharPadder.replace(fragmentText, "[CATEGORY NAME]", string);
                } else if (fragmentText.indexOf("[VALUE]") >= 0) {
                    fragmentText = CharPadder.replace(fragmentText, "[VALUE]", strValue);
                } else if (fragmentText.indexOf("[PERCENTAGE]") >= 0) {
                    fragmentText = CharPadder.replace(fragmentText, "[PERCENTAGE]", strPercent);
                }
                string2 = string2 + fragmentText;
            }
        } else {
            // The name is a single template: only the first placeholder kind found, in this order,
            // is replaced, with [XVALUE] taking the category text and [YVALUE] the value text.
            string2 = labelState.getName();
            if ("".equals(string2)) {
                return "";
            }
            if (string2.indexOf("[SERIES NAME]") >= 0) {
                string2 = CharPadder.replace(string2, "[SERIES NAME]", seriesName);
            } else if (string2.indexOf("[CATEGORY NAME]") >= 0) {
                string2 = CharPadder.replace(string2, "[CATEGORY NAME]", string);
            } else if (string2.indexOf("[VALUE]") >= 0) {
                string2 = CharPadder.replace(string2, "[VALUE]", strValue);
            } else if (string2.indexOf("[XVALUE]") >= 0) {
                string2 = CharPadder.replace(string2, "[XVALUE]", string);
            } else if (string2.indexOf("[YVALUE]") >= 0) {
                string2 = CharPadder.replace(string2, "[YVALUE]", strValue);
            }
        }
        return string2;
    }

    /**
     * Insets rects[0] in place, only for zoom factor 45 or 48 with an empty overlay, and leaves
     * rectangles with no positive width or height untouched.
     */
    static void shrinkPlotBounds(Board board, IntRect[] rects, Block block) throws Exception {
        if (rects[0].getWidth() <= 0 || rects[0].getHeight() <= 0) {
            return;
        }
        if (board.getZoomFactor() == 45 || board.getZoomFactor() == 48) {
            if (board.getOverlayScroll().isEmpty()) {
                rects[0].setXPos(rects[0].getXPos() + 4);
                rects[0].setYPos(rects[0].getYPos() + 4);
                rects[0].setWidth(rects[0].getWidth() - 8);
                rects[0].setHeight(rects[0].getHeight() - 8);
                if (block.hasActive() && (block.getSprite().getCount() == 4 || block.getSprite().getCount() == 0)) {
                    // An extra margin of 6% of getIndex horizontally and 6% of getWidth vertically
                    // on both sides; e.g. getIndex 200 gives 12, so x grows by 12 and the width
                    // shrinks by 24.
                    int iRoundToInt = ArrayUtil.roundToInt((board.getIndex() / 100.0f) * 6.0f);
                    int iRoundToInt2 = ArrayUtil.roundToInt((board.getWidth() / 100.0f) * 6.0f);
                    rects[0].setXPos(rects[0].getXPos() + iRoundToInt);
                    rects[0].setYPos(rects[0].getYPos() + iRoundToInt2);
                    rects[0].setWidth(rects[0].getWidth() - (iRoundToInt * 2));
                    rects[0].setHeight(rects[0].getHeight() - (iRoundToInt2 * 2));
                }
            }
        }
    }

    /**
     * Draws the board's first block as a pie. When the absolute values of all segments sum to
     * zero, nothing is drawn, and that exit comes before any explosion is altered.
     */
    static void drawPieChart(RenderContext context, Board board) throws Exception {
        Block block = (Block) board.getSpriteList().get(0);
        ContourGroup segments = block.getChildren();
        ArgbColor[] colors = new ArgbColor[segments.getCount()];
        // Active blocks give each segment its own generated color, and otherwise every segment
        // takes the block's fill color; colors then records the fill that each handler ends up
        // with.
        ArgbColor[] color2Allocate = board.getPreviewHelper().getGenerator().allocate(board.getColorBase(), segments.getCount());
        for (int i2 = 0; i2 < segments.getCount(); i2++) {
            ShapeItem shapeItem = segments.segmentAt(i2);
            if (block.isActive()) {
                shapeItem.getDrawingHandler().applyColor(color2Allocate[i2]);
            } else {
                shapeItem.getDrawingHandler().applyColor(block.getFillStyle().getFillColor());
            }
            colors[i2] = shapeItem.getDrawingHandler().getFillColor();
        }
        double[] dArr = new double[segments.getCount()];
        for (int i3 = 0; i3 < segments.getCount(); i3++) {
            dArr[i3] = Math.abs(segments.segmentAt(i3).getYValue());
        }
        String[] strArr = new String[segments.getCount()];
        double dShare = 0.0d;
        double dA = 0.0d;
        for (int i5 = 0; i5 < segments.getCount(); i5++) {
            dA += Math.abs(segments.segmentAt(i5).getYValue());
        }
        if (dA == 0.0d) {
            return;
        }
        // Shares use absolute values, so signs are ignored: values 3 and -1 give a total of 4 and
        // shares 0.75 and 0.25, which are passed to formatLabel as d.
        int i4 = 0;
        while (i4 < segments.getCount()) {
            double dA2 = Math.abs(segments.segmentAt(i4).getYValue());
            if (dA != 0.0d) {
                dShare = dA2 / dA;
            }
            strArr[i4] = formatLabel(block, i4, dShare);
            i4++;
            dShare = 0.0d;
        }
        // The one-element array lets layoutPie adjust the rectangle, and the adjusted rectangle
        // then gives the plot's bounds.
        IntRect[] intRectArr = {board.getOverlayScroll().layoutBounds};
        layoutPie(intRectArr, board);
        IntRect intRect2 = intRectArr[0];
        // halve large explosions while drawing, remembering the original value
        for (int i6 = 0; i6 < segments.getCount(); i6++) {
            ShapeItem shapeItem2 = segments.segmentAt(i6);
            if (shapeItem2.getTextHandler().hasSliceFormat() && shapeItem2.getTextHandler().getSliceFormat().getExplosion() > 1.0d) {
                shapeItem2.getTextHandler().getSliceFormat().savedExplosion = shapeItem2.getTextHandler().getSliceFormat().getExplosion();
                shapeItem2.getTextHandler().getSliceFormat().setExplosion(shapeItem2.getTextHandler().getSliceFormat().getExplosion() * 0.5d);
            }
        }
        context.getCanvasInfo();
        context.setFlag(4, true);
        PiePlot piePlot = new PiePlot(intRect2.getXPos(), intRect2.getYPos(), intRect2.getWidth(), intRect2.getHeight(), dArr, colors, board.getPlotSettings(), strArr, segments);
        // reset runs even if painting throws.
        try {
            piePlot.setDataset(block);
            piePlot.paintSlices(context);
            piePlot.drawDataset(context, block);
        } finally {
            piePlot.reset();
        }
        for (int i7 = 0; i7 < segments.getCount(); i7++) {
            ShapeItem shapeItem3 = segments.segmentAt(i7);
            if (shapeItem3.getTextHandler().hasSliceFormat() && shapeItem3.getTextHandler().getSliceFormat().savedExplosion != 0.0d) {
                shapeItem3.getTextHandler().getSliceFormat().setExplosion(shapeItem3.getTextHandler().getSliceFormat().savedExplosion);
            }
        }
        context.setClip(null);
    }

    /**
     * Shrinks the rectangle by 3/400 of its size on each side, fits the pie into it and stores a
     * derived scale factor on the board; e.g. width 400 gives 3, so x moves by 3 and the width
     * becomes 394.
     */
    private static void layoutPie(IntRect[] intRectArr, Board board) {
        int iRoundToInt = ArrayUtil.roundToInt((intRectArr[0].getWidth() / 400.0f) * 3.0f);
        int iRoundToInt2 = ArrayUtil.roundToInt((intRectArr[0].getHeight() / 400.0f) * 3.0f);
        intRectArr[0].setXPos(intRectArr[0].getXPos() + iRoundToInt);
        intRectArr[0].setYPos(intRectArr[0].getYPos() + iRoundToInt2);
        intRectArr[0].setWidth(intRectArr[0].getWidth() - (iRoundToInt * 2));
        intRectArr[0].setHeight(intRectArr[0].getHeight() - (iRoundToInt2 * 2));
        // fit the tilted pie's projected size into the remaining rectangle
        double dCos = 0.1428571492433548d / Math.cos(0.17453292519943295d);
        // getPadding2 is converted from degrees to radians a. The factor sin(a) +
        // borderWidth·dCos/100·cos(a) turns the width into dWidth, the height it would need, and
        // the height into dHeight, the width it allows.
        double dPadding2 = (board.getPadding2() * 3.141592653589793d) / 180.0d;
        double dWidth = intRectArr[0].getWidth() * (Math.sin(dPadding2) + ((board.getBorderWidth() * dCos) / 100.0d) * Math.cos(dPadding2));
        double dHeight = intRectArr[0].getHeight() / (Math.sin(dPadding2) + ((board.getBorderWidth() * dCos) / 100.0d) * Math.cos(dPadding2));
        // If the needed height fits, the height is cut and centered vertically, and otherwise the
        // width is cut and centered horizontally; e.g. at 90 degrees the factor is 1, so a 394 by
        // 300 rectangle becomes 300 wide and shifts right by 47.
        if (dWidth <= intRectArr[0].getHeight()) {
            intRectArr[0].setYPos(ArrayUtil.toInt((intRectArr[0].getYPos() + (intRectArr[0].getHeight() / 2.0f)) - (dWidth / 2.0d)));
            intRectArr[0].setHeight(ArrayUtil.toInt(dWidth));
        } else {
            intRectArr[0].setXPos(ArrayUtil.toInt((intRectArr[0].getXPos() + (intRectArr[0].getWidth() / 2.0f)) - (dHeight / 2.0d)));
            intRectArr[0].setWidth(ArrayUtil.toInt(dHeight));
        }
        board.setScaleFactor((float) (((intRectArr[0].getWidth() * dCos) * board.getBorderWidth()) / 100.0d * Math.cos(dPadding2) / intRectArr[0].getHeight()));
    }
}
