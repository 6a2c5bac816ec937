/*
 * Holds the charts of one sheet and classifies integer chart-type codes with static predicates
 * that group codes into families, 3-D sets, combinable pairs, axis counts and smoothing.
 * createChart builds a Chart on the owning sheet, adds it to the list and registers its reference
 * resolver with the sheet's shapes. It then positions the chart and returns the chart's index.
 * drawImages and drawShapes walk every series of every chart and pass each byte payload found,
 * from the value object and the name, category and X-values formulas, to FormatDispatcher through
 * writeFrame or writeFrameData.
 */
package app.sheet;

import java.util.Iterator;

/**
 * An internal class representing list of charts in worksheet.
 */

public class ChartList extends ListBase {
    /**
     * Owning sheet, given to each chart built by createChart and returned by getChartContext;
     * drawImages and drawShapes take their own sheet argument instead.
     */
    private Sheet sheet;

    ChartList(Sheet sheet) {
        this.sheet = sheet;
    }

    /**
     * Codes 9-11, 17-34 and 50-56; usesPlotOrder and usesExtendedPlotOrder split exactly this set
     * at 50.
     */
    static boolean isBarChartType(int chartType) {
        switch (chartType) {
            case 9:
            case 10:
            case 11:

            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:

            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 60-64, which are also accepted by isScatterType and isPieOrSurfaceType, so one code
     * can answer true to several predicates.
     */
    static boolean isSurfaceType(int chartType) {
        switch (chartType) {
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 12 and 13 plus 60-64; 12 is therefore also a doughnut code and 60 also a surface code.
     */
    static boolean isScatterType(int chartType) {
        switch (chartType) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    static boolean isRadarType(int chartType) {
        return chartType == 35 || chartType == 36;
    }

    /**
     * Codes 37-43; 43 is also listed by is3DType and isLabelCapable.
     */
    static boolean isPieType(int chartType) {
        switch (chartType) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                return true;
            default:
                return false;
        }
    }

    static boolean isBubbleType(int chartType) {
        switch (chartType) {
            case 57:
            case 58:
            case 59:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 0-5, the same range isSameFamily treats as one family.
     */
    static boolean isLineType(int chartType) {
        return chartType == 0
                || chartType == 1
                || chartType == 2
                || chartType == 3
                || chartType == 4
                || chartType == 5;
    }

    static boolean isDoughnutType(int chartType) {
        return chartType == 12 || chartType == 13;
    }

    static boolean isStockType(int chartType) {
        switch (chartType) {
            case 65:
            case 66:
            case 67:
            case 68:
                return true;
            default:
                return false;
        }
    }

    /**
     * Union of isPieType (37-43) and isSurfaceType (60-64).
     */
    static boolean isPieOrSurfaceType(int chartType) {
        switch (chartType) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for 3, 4, 5, 13, 43, 45, 48, every code isBarChartType accepts, and 69-72; for example
     * 9 is 3-D while 6 is not.
     */
    static boolean is3DType(int t) {
        if (t == 3
                || t == 4
                || t == 5
                || t == 13
                || t == 43
                || t == 45
                || t == 48) {
            return true;
        }
        switch (t) {
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * Equal codes always match; otherwise each code in one of the contiguous ranges 0-5, 6-11,
     * 12-13, 14-20, 21-27, 28-34, 35-36, 37-43, 44-49, 50-56, 57-59, 60-64, 65-68 or 69-72 matches
     * only codes in its own range, and codes outside 0-72 match only themselves. These ranges
     * differ from the bar set: isSameFamily(9, 6) is true but isSameFamily(9, 17) is false
     * although both 9 and 17 are bar codes.
     */
    static boolean isSameFamily(int type1, int type2) {
        if (type1 == type2) {
            return true;
        }
        switch (type1) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return (type2 == 0)
                    || (type2 == 1)
                    || (type2 == 2)
                    || (type2 == 3)
                    || (type2 == 4)
                    || (type2 == 5);
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // A type2 outside this range leaves the inner switch and falls to the false below
                // it.
                switch (type2) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        return true;
                }
                return false;
            case 12:
            case 13:
                return (type2 == 12) || (type2 == 13);
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                switch (type2) {
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        return true;
                }
                return false;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                switch (type2) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        return true;
                }
                return false;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                switch (type2) {
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        return true;
                }
                return false;
            case 35:
            case 36:
                return (type2 == 35) || (type2 == 36);
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                switch (type2) {
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        return true;
                }
                return false;
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                switch (type2) {
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        return true;
                }
                return false;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                switch (type2) {
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                        return true;
                }
                return false;
            case 57:
            case 58:
            case 59:
                switch (type2) {
                    case 57:
                    case 58:
                    case 59:
                        return true;
                }
                return false;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                switch (type2) {
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                        return true;
                }
                return false;
            case 65:
            case 66:
            case 67:
            case 68:
                switch (type2) {
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                        return true;
                }
                return false;
            case 69:
            case 70:
            case 71:
            case 72:
                switch (type2) {
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Codes 44-49, 76 and 77.
     */
    static boolean isSeriesGroupType(int t) {
        if (t == 76 || t == 77) {
            return true;
        }
        switch (t) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return true;
            default:
                return false;
        }
    }

    /**
     * Identical codes are accepted before any other check, so two equal 3-D codes return true
     * instead of throwing. For differing codes, if either side is 3-D an IllegalArgumentException
     * is thrown. Otherwise the result is true only for these pairs: both codes in 0-2 or the
     * shared group; both in 6-8; both in {44, 46, 49}; both in {35, 36}; both in {57, 58}. For
     * example, (0, 60) is true, (6, 0) and (57, 59) are false, and 59 pairs with nothing but
     * itself.
     */
    static boolean canCombine(int type1, int type2) {
        if (type1 == type2) {
            return true;
        }
        if (is3DType(type1) || is3DType(type2)) {
            throw new IllegalArgumentException(
                    "You could not combin 2-D and 3-D chart types");
        }
        // types 0-2, 14-16, 37-42 and 60-64 combine with one another
        if (type1 != 0 && type1 != 1 && type1 != 2) {
            if (type1 == 6 || type1 == 7 || type1 == 8) {
                return type2 == 6 || type2 == 7 || type2 == 8;
            }
            if (type1 == 44 || type1 == 46 || type1 == 49) {
                return type2 == 44 || type2 == 46 || type2 == 49;
            }
            switch (type1) {
                case 14:
                case 15:
                case 16:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                    break;
                case 35:
                case 36:
                    return type2 == 35 || type2 == 36;
                case 57:
                case 58:
                    return type2 == 57 || type2 == 58;
                case 59:
                    return type2 == 59;
                default:
                    return false;
            }
        }
        // Reached only when type1 is 0-2 or in the shared group, so type2 must be in that same
        // set.
        if (type2 != 0 && type2 != 1 && type2 != 2) {
            switch (type2) {
                case 14:
                case 15:
                case 16:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * False for 35, 36 and 44-49, and true for every other code, including codes no other
     * predicate knows.
     */
    static boolean isSingleAxisType(int type) {
        if (type == 35 || type == 36) {
            return false;
        }
        switch (type) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return false;
            default:
                return true;
        }
    }

    /**
     * Codes 69-72, all of which is3DType also accepts.
     */
    static boolean isSeriesFamilyB(int type) {
       return type == 69 ||
      type == 70 ||
      type == 71 ||
      type == 72;
    }

    /**
     * Codes 3, 17, 27, 34, 43, 56 and 69-72.
     */
    static boolean isLabelCapable(int type) {
        return type == 3 ||
               type == 17 ||
               type == 27 ||
               type == 34 ||
               type == 43 ||
               type == 56 ||
               type == 69 ||
               type == 70 ||
               type == 71 ||
               type == 72;
    }

    /**
     * Codes 6-11, 14-20, 73-75 and 78.
     */
    static boolean isMultiAxisType(int type) {
        switch (type) {
            case 78:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 73:
            case 74:
            case 75:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 6-11, the same range isSameFamily groups together.
     */
    static boolean isColumnType(int type) {
        return type == 6 ||
               type == 7 ||
               type == 8 ||
               type == 9 ||
               type == 10 ||
               type == 11;
    }

    /**
     * Fourteen listed codes from 1 to 54; none of 55 or above is smooth.
     */
    static boolean isSmoothType(int chartType) {
        switch (chartType) {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54:
                return true;
            default:
                return false;
        }
    }

    public void removeChart(Chart chart) {
        items.remove(chart);
    }

    /**
     * The chart is added and registered before it is placed, and the returned value is getCount()
     * - 1, read after the add. The four corner values and two offsets are used only when the sheet
     * type is not 2.
     */
    int createChart(int chartType, int x1, int y1, int x2, int y2, int dx, int dy) {

        Chart chart = new Chart(sheet, chartType);
        BlobBuffer.add(items, chart);
        sheet.getShapes().registerElement(chart.getReferenceResolver());
        // Sheet type 2 ignores all six placement arguments and gives the chart fixed raw bounds of
        // 0, 0, 900, 600.
        if (sheet.getSheetType() == 2) {
            chart.getReferenceResolver().applyRawBounds(0, false, 0.0, 0.0, 900.0, 600.0);
        } else {
            chart.getReferenceResolver().applyPlacement(
                    x1, y1, x2, y2, dx, dy);
        }
        return getCount() - 1;
    }

    @Override
    public Chart get(int chartIndex) {
        // Items are added only through createChart and addChart in this class, both of which store
        // Chart objects, so the cast holds for them.
        return (Chart) items
                .get(chartIndex);
    }

    Sheet getChartContext() {
        return sheet;
    }

    /**
     * For each series, the value object is written only when it is a byte array, since the
     * instanceof also rules out null. Each formula is written only when both the formula and its
     * data are non-null. After a name or category formula is written, its cache is cleared if that
     * formula reports itself volatile, while the X-values formula cache is left as it is.
     */
    void drawImages(int worksheetId, int firstRow, Sheet sheet, boolean isBIFF8) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Chart chart = (Chart) iterator.next();
            for (Series series : (Iterable<Series>) chart.getSeriesList()) {
                Object value = series.getValueObject();
                if (value != null
                        && value instanceof byte[]) {
                    FormatDispatcher.writeFrame(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            (byte[]) value);
                }
                if (series.getNameFormula() != null
                        && series.getNameFormula().data != null) {
                    FormatDispatcher.writeFrame(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            series.getNameFormula().data);
                    if (series.getNameFormula().cache != null
                            && series.getNameFormula().isVolatile()) {
                        series.getNameFormula().cache = null;
                    }
                }
                if (series.getCategoryFormula() != null
                        && series.getCategoryFormula().data != null) {
                    FormatDispatcher.writeFrame(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            series.getCategoryFormula().data);
                    if (series.getCategoryFormula().cache != null
                            && series.getCategoryFormula().isVolatile()) {
                        series.getCategoryFormula().cache = null;
                    }
                }
                if (series.getXValuesFormula() != null
                        && series.getXValuesFormula().data != null) {
                    FormatDispatcher.writeFrame(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            series.getXValuesFormula().data);
                }
            }
        }
    }

    /**
     * Unlike createChart, this only appends: the chart is not registered with the sheet's shapes
     * and its position is not set here.
     */
    void addChart(Chart chart) {
        BlobBuffer.add(items, chart);
    }

    /**
     * Walks the same payloads in the same order as drawImages but passes them to writeFrameData
     * and leaves every formula cache untouched.
     */
    void drawShapes(int worksheetId, int firstRow, Sheet sheet, boolean isBIFF8) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Chart chart = (Chart) iterator.next();
            for (Series series : (Iterable<Series>) chart.getSeriesList()) {
                Object value = series.getValueObject();
                if (value != null
                        && value instanceof byte[]) {
                    FormatDispatcher.writeFrameData(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            (byte[]) value);
                }
                if (series.getNameFormula() != null
                        && series.getNameFormula().data != null) {
                    FormatDispatcher.writeFrameData(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            series.getNameFormula().data);
                }
                if (series.getCategoryFormula() != null
                        && series.getCategoryFormula().data != null) {
                    FormatDispatcher.writeFrameData(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            series.getCategoryFormula().data);
                }
                if (series.getXValuesFormula() != null
                        && series.getXValuesFormula().data != null) {
                    FormatDispatcher.writeFrameData(sheet, isBIFF8, worksheetId,
                            firstRow, 0, 0, -1, -1,
                            series.getXValuesFormula().data);
                }
            }
        }
    }

    /**
     * Every type shows data labels except the surface types 69-72 (isSeriesFamilyB).
     */
    static boolean supportsDataLabels(int type) {
        return !isSeriesFamilyB(type);
    }

    /**
     * Types that cannot share a chart with a series of another type: bubbles (12, 13), stock
     * (65-68) and surfaces (69-72); canCombine rejects these against every other code.
     */
    static boolean isNonCombinable(int type) {
        return isDoughnutType(type) || isStockType(type) || isSeriesFamilyB(type);
    }

    /**
     * The 3-D bar codes whose series each keep a plot order (Series.setPlotOrder): 9-11 and 17-34,
     * the first part of isBarChartType.
     */
    static boolean usesPlotOrder(int chartType) {
        return isBarChartType(chartType) && chartType < 50;
    }

    /** The rest of isBarChartType, codes 50-56. */
    static boolean usesExtendedPlotOrder(int chartType) {
        return isBarChartType(chartType) && chartType >= 50;
    }
}
