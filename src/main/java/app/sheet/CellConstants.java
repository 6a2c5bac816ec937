/*
 * Holds shared static constants and two flags read once from system properties when the class
 * loads. The static block fills every field, and containsOption tests entries in a comma-separated
 * options property.
 */
package app.sheet;


class CellConstants {
    static char[] eraLabels;

    static {
        // The fields are declared below this block and have no initializers. An initializer on any
        // of them would run after this block, in textual order, and overwrite the value set here.
        CellConstants.eraLabels = new char[]{'\u5e73', '\u6210'};
        CellConstants.morningMarkers = new char[]{'\u4e0a', '\u5348'};
        CellConstants.afternoonMarkers = new char[]{'\u4e0b', '\u5348'};
        CellConstants.zeroPair = new double[]{0.0, 0.0};
        // These Object fields hold Boolean, Integer and Double values boxed once by autoboxing, so
        // callers can share the same instances.
        CellConstants.trueValue = true;
        CellConstants.falseValue = false;
        CellConstants.zeroInt = 0;
        CellConstants.zeroDouble = 0.0;
        CellConstants.oneDouble = 1.0;
        CellConstants.minusOneInt = -1;
        // 12700 EMUs make one point. adjustmentScale, 100000, is the same divisor the shape
        // classes apply to adjustment values.
        CellConstants.emusPerPoint = 12700.0;
        CellConstants.angleUnitsPerDegree = 60000;
        CellConstants.adjustmentScale = 100000;
        CellConstants.date1900System = new DateValue(1900, 3, 1);
        CellConstants.date1904System = new DateValue(1904, 1, 1);
        CellConstants.baseDate1899Dec30 = new DateValue(1899, 12, 30);
        CellConstants.baseDate1899Dec31 = new DateValue(1899, 12, 31);
        CellConstants.maxDate1900 = 2958466;
        CellConstants.maxDate1904 = 2957004;
        // Set to 1 only when the property exactly equals the uppercase text, compared
        // case-sensitively. An unset or different value gives 0.
        CellConstants.useMemoryPerformance = "MEMORY".equals(System.getProperty("Aspose.Cells.PerformanceType")) ? 1 : 0;
        CellConstants.multiThreadReading = containsOption(System.getProperty("Aspose.Cells.Options"), "MultiThreadReading");
        // An unset options property makes containsOption return false. newFormulaEngine then
        // defaults to true and multiThreadReading to false.
        CellConstants.newFormulaEngine = !containsOption(System.getProperty("Aspose.Cells.Options"), "OldFormulaEngine");
    }

    private static boolean containsOption(String optionStr, String option) {
        if (optionStr == null)
            return false;
        // Wrapping both strings in commas means only whole entries match. "A,MultiThreadReading"
        // matches, but "A,MultiThreadReadingX" or "A, MultiThreadReading" with a space does not.
        optionStr = "," + optionStr + ",";
        option = "," + option + ",";
        return optionStr.indexOf(option) > -1;
    }

    static char[] morningMarkers;

    static char[] afternoonMarkers;
    static double[] zeroPair;

    static Object trueValue;

    static Object falseValue;

    static Object zeroInt;
    static Object zeroDouble;
    static Object oneDouble;
    static Object minusOneInt;

    static double emusPerPoint;

    static int angleUnitsPerDegree;
    static int adjustmentScale;

    static DateValue date1900System;

    static DateValue date1904System;

    static DateValue baseDate1899Dec30;

    static DateValue baseDate1899Dec31;

    static int maxDate1900;

    static int maxDate1904;

    public static int useMemoryPerformance;

    public static boolean multiThreadReading;

    public static boolean newFormulaEngine;
}
