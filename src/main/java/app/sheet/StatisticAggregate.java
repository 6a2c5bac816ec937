/*
 * Collects numbers in the inherited data buffer and, in createEmpty, turns the first size values
 * into one result chosen by the function code. Each code passes the values to a Statistics helper
 * or to computeMedian and wraps the outcome. Empty or too small input gives an error value for
 * most codes.
 */
package app.sheet;

import java.util.Arrays;

/**
 * Collects numbers and evaluates the statistic chosen by the function code. Codes not handled in
 * createEmpty return null.
 */
class StatisticAggregate extends DoubleArrayWriter {

  private int function;

  /**
   * Codes 364 and 366 set the percentile flag of the superclass; no code turns on ignoring blanks.
   */
  public StatisticAggregate(int initCapacity, int function, boolean validateNumbers) {
    super(
        initCapacity,
        isPercentileFunction(function),
        isIgnoringBlanks(function),
        validateNumbers);
    this.function = function;
  }

  public StatisticAggregate(int function, boolean validateNumbers) {
    super(
        64,
        isPercentileFunction(function),
        isIgnoringBlanks(function),
        validateNumbers);
    this.function = function;
  }

  private static boolean isPercentileFunction(int function) {
    return function == 364 || function == 366;
  }

  private static boolean isIgnoringBlanks(int function) {
    // The switch has only a default branch, so every code gives false.
    switch (function) {
      default:
        return false;
    }
  }

  private Evaluator computeMedian() {
    Evaluator agg;
    if (size > 0) {
      // Sorts the collected values in place, so their insertion order is lost after a median is
      // computed.
      Arrays.sort(data, 0, size - 0);
      if (size % 2 == 0) {
        // With an even count, the two middle values are averaged. For sorted {1, 2, 3, 4}, i is 2
        // and the result is (2 + 3) / 2 = 2.5.
        int i = size / 2;
        agg = new NumericValue((data[i - 1] + data[i]) / 2f);
      } else {
        agg = new NumericValue(data[size / 2]);
      }
    } else {
      agg = ErrorValue.numError;
    }
    return agg;
  }

  @Override
  public Evaluator createEmpty() {
    Evaluator agg = null;
    switch (function) {
      case 12:
      case 45:
      case 366:
        // At least two values are needed here; one or none gives divZero.
        if (size > 1) {
          double u = Statistics.sampleStandardDeviation(data, 0, size);
          agg = new NumericValue(u);
        } else {
          agg = ErrorValue.divZero;
        }
        break;
      case 193:
      case 195:
      case 364:
        if (size > 0) {
          double u = Statistics.populationStandardDeviation(data, 0, size);
          agg = new NumericValue(u);
        } else {
          agg = ErrorValue.divZero;
        }
        break;
      case 269:
        if (size > 0) {
          double sum = Statistics.meanAbsoluteDeviation(data, 0, size);
          agg = new NumericValue(sum);
        } else {
          agg = ErrorValue.numError;
        }
        break;
      case 227:
        agg = computeMedian();
        break;
      case 318:
        // There is no size check here, so an empty buffer goes straight to the helper.
        double sumSquaredDev = Statistics.sumOfSquaredDeviations(data, 0, size);
        agg = new NumericValue(sumSquaredDev);
        break;
      case 322:
        agg = Statistics.kurtosis(data, 0, size);
        break;
      case 323:
        agg = Statistics.skewness(data, 0, size);
        break;
    }
    // Stays null for any code not listed in the switch.
    return agg;
  }
}
