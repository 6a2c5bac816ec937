package app.sheet;

import java.time.LocalDate;

/**
 * Price per 100 face value of a security paying regular coupons, the function that
 * CurveRootFinder solves for the yield: settlement, maturity, coupon rate, yield, redemption
 * value, coupons a year (1, 2 or 4) and day count basis (as ResidualMath, whose day counts it
 * shares; ResidualMath prices an odd first coupon period).
 */
final class CurveMath {
    private CurveMath() {
    }

    static double evaluateCurve(DateValue settlement, DateValue maturity, double rate, double yield,
            int redemption, int frequency, int basis) {
        LocalDate settle = ResidualMath.toDate(settlement), end = ResidualMath.toDate(maturity);
        int months = 12 / frequency;
        // coupon dates counted back from maturity: n coupons remain after settlement
        int n = 0;
        while (couponDate(end, n * months).isAfter(settle)) {
            n++;
        }
        LocalDate previous = couponDate(end, n * months), next = couponDate(end, (n - 1) * months);
        double e = ResidualMath.periodLength(previous, next, frequency, basis);
        double a = ResidualMath.days(previous, settle, basis);
        double dsc = basis == 0 ? e - a : ResidualMath.days(settle, next, basis);
        double coupon = 100.0 * rate / frequency;
        if (n == 1) {
            return (redemption + coupon) / (1 + dsc / e * yield / frequency) - coupon * a / e;
        }
        double base = 1 + yield / frequency;
        double price = redemption / Math.pow(base, n - 1 + dsc / e);
        for (int k = 1; k <= n; k++) {
            price += coupon / Math.pow(base, k - 1 + dsc / e);
        }
        return price - coupon * a / e;
    }

    /** The maturity moved back by the months, kept at the month's end when the maturity is. */
    private static LocalDate couponDate(LocalDate maturity, int monthsBack) {
        LocalDate d = maturity.minusMonths(monthsBack);
        return maturity.getDayOfMonth() == maturity.lengthOfMonth() ? d.withDayOfMonth(d.lengthOfMonth()) : d;
    }
}
