/*
 * Computes one aggregate over a list of Double values, chosen by compute's selector: 0 sum, 1 the
 * given count, 2 mean, 3 max, 4 min, 5 product, 6 list size, 7 and 8 sample and population
 * standard deviation, 9 and 10 sample and population variance. Any other selector gives NullValue.
 */
package app.sheet;

import java.util.ArrayList;

class SeriesStatistics {
    /**
     * Every element must be a Double, and any other element throws ClassCastException on the cast.
     */
    private static double sum(ArrayList arrayList) {
        double dDoubleValue = 0.0d;
        for (int i = 0; i < arrayList.size(); i++) {
            dDoubleValue += ((Double) arrayList.get(i)).doubleValue();
        }
        return dDoubleValue;
    }

    /**
     * i2 is used only by selector 1 and the early check, while selector 6 counts the list itself.
     */
    static Evaluator compute(int i, int i2, ArrayList arrayList, boolean z) {
        // This check comes before the switch, so with z false an i2 of zero gives NullValue even
        // for list-based selectors, whatever the list holds.
        if (i2 == 0 && !z) {
            return NullValue.INSTANCE;
        }
        switch (i) {
            case 0:
                return new NumericValue(sum(arrayList));
            case 1:
                return CountValue.fromCount(i2);
            case 2:
                return mean(arrayList, z);
            case 3:
                return max(arrayList);
            case 4:
                return min(arrayList);
            case 5:
                return product(arrayList);
            case 6:
                return CountValue.fromCount(arrayList.size());
            case 7:
                return stdDevSample(arrayList);
            case 8:
                return stdDevPopulation(arrayList);
            case 9:
                return varianceSample(arrayList);
            case 10:
                return variancePopulation(arrayList);
            default:
                return NullValue.INSTANCE;
        }
    }

    private static Evaluator mean(ArrayList arrayList, boolean z) {
        double dDoubleValue = 0.0d;
        // An empty list gives the divide-by-zero error only when z is true, and zero otherwise.
        if (arrayList.size() == 0) {
            return z ? ErrorValue.divZero : NumericValue.ZERO;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            dDoubleValue += ((Double) arrayList.get(i)).doubleValue();
        }
        return new NumericValue(dDoubleValue / arrayList.size());
    }

    private static Evaluator max(ArrayList arrayList) {
        // An empty list gives zero rather than an error, as it does for min and product.
        if (arrayList.size() == 0) {
            return NumericValue.ZERO;
        }
        double dDoubleValue = ((Double) arrayList.get(0)).doubleValue();
        for (int i = 1; i < arrayList.size(); i++) {
            if (((Double) arrayList.get(i)).doubleValue() > dDoubleValue) {
                dDoubleValue = ((Double) arrayList.get(i)).doubleValue();
            }
        }
        return new NumericValue(dDoubleValue);
    }

    private static Evaluator min(ArrayList arrayList) {
        if (arrayList.size() == 0) {
            return NumericValue.ZERO;
        }
        double dDoubleValue = ((Double) arrayList.get(0)).doubleValue();
        for (int i = 1; i < arrayList.size(); i++) {
            if (((Double) arrayList.get(i)).doubleValue() < dDoubleValue) {
                dDoubleValue = ((Double) arrayList.get(i)).doubleValue();
            }
        }
        return new NumericValue(dDoubleValue);
    }

    private static Evaluator product(ArrayList arrayList) {
        if (arrayList.size() == 0) {
            return NumericValue.ZERO;
        }
        double dDoubleValue = 1.0d;
        for (int i = 0; i < arrayList.size(); i++) {
            dDoubleValue *= ((Double) arrayList.get(i)).doubleValue();
        }
        return new NumericValue(dDoubleValue);
    }

    /**
     * Uses the one-pass form (n·Σx² − (Σx)²)/n², then the square root; e.g. 1, 2, 3 give n 3, Σx 6
     * and Σx² 14, a numerator of 42 − 36 = 6, a variance of 6/9 ≈ 0.667 and a deviation of ≈
     * 0.816.
     */
    private static Evaluator stdDevPopulation(ArrayList arrayList) {
        if (arrayList.size() < 1) {
            return ErrorValue.divZero;
        }
        int size = arrayList.size();
        double dDoubleValue = 0.0d;
        double dDoubleValue2 = 0.0d;
        for (int i = 0; i < arrayList.size(); i++) {
            double dDoubleValue3 = ((Double) arrayList.get(i)).doubleValue();
            dDoubleValue += dDoubleValue3;
            dDoubleValue2 += dDoubleValue3 * dDoubleValue3;
        }
        return new NumericValue(Math.sqrt(((dDoubleValue2 * size) - (dDoubleValue * dDoubleValue)) / ((double) size * size)));
    }

    /**
     * Uses the same sums as stdDevPopulation without the square root, so 1, 2, 3 give ≈ 0.667.
     */
    private static Evaluator variancePopulation(ArrayList arrayList) {
        if (arrayList.size() < 1) {
            return ErrorValue.divZero;
        }
        int size = arrayList.size();
        double dDoubleValue = 0.0d;
        double dDoubleValue2 = 0.0d;
        for (int i = 0; i < arrayList.size(); i++) {
            double dDoubleValue3 = ((Double) arrayList.get(i)).doubleValue();
            dDoubleValue += dDoubleValue3;
            dDoubleValue2 += dDoubleValue3 * dDoubleValue3;
        }
        return new NumericValue(((dDoubleValue2 * size) - (dDoubleValue * dDoubleValue)) / ((double) size * size));
    }

    /**
     * Divides the same numerator by n(n−1) and so needs at least two values; 1, 2, 3 give 6/6 = 1.
     * Here dDoubleValue holds Σx² and dDoubleValue2 holds Σx, the reverse of the population
     * methods.
     */
    private static Evaluator varianceSample(ArrayList arrayList) {
        if (arrayList.size() < 2) {
            return ErrorValue.divZero;
        }
        double dSize = arrayList.size();
        double dDoubleValue = 0.0d;
        double dDoubleValue2 = 0.0d;
        for (int i = 0; i < arrayList.size(); i++) {
            double dDoubleValue3 = ((Double) arrayList.get(i)).doubleValue();
            dDoubleValue2 += dDoubleValue3;
            dDoubleValue += dDoubleValue3 * dDoubleValue3;
        }
        return new NumericValue(((dDoubleValue * dSize) - (dDoubleValue2 * dDoubleValue2)) / (dSize * (dSize - 1.0d)));
    }

    /**
     * Takes the square root of the sample variance; 1, 2, 3 give 1.
     */
    private static Evaluator stdDevSample(ArrayList arrayList) {
        if (arrayList.size() < 2) {
            return ErrorValue.divZero;
        }
        double dSize = arrayList.size();
        double dDoubleValue = 0.0d;
        double dDoubleValue2 = 0.0d;
        for (int i = 0; i < arrayList.size(); i++) {
            double dDoubleValue3 = ((Double) arrayList.get(i)).doubleValue();
            dDoubleValue2 += dDoubleValue3;
            dDoubleValue += dDoubleValue3 * dDoubleValue3;
        }
        return new NumericValue(Math.sqrt(((dDoubleValue * dSize) - (dDoubleValue2 * dDoubleValue2)) / (dSize * (dSize - 1.0d))));
    }
}
