package app.sheet;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Price per 100 face value of a security with an odd first coupon period, the function that
 * OddFirstYieldFunction solves for the yield: settlement, maturity, issue and first coupon dates,
 * the coupon rate, the yield, the redemption value, the coupons a year (1, 2 or 4) and the day
 * count basis (0 US 30/360, 1 actual/actual, 2 actual/360, 3 actual/365, 4 European 30/360).
 * The odd period is split into quasi-coupon periods counted back from the first coupon; a short
 * one is a single such period.
 */
final class ResidualMath {
    private ResidualMath() {
    }

    static double residual(DateValue settlement, DateValue maturity, DateValue issue, DateValue firstCoupon,
            double rate, double yield, int redemption, int frequency, int basis) {
        LocalDate settle = toDate(settlement), end = toDate(maturity), start = toDate(issue), first = toDate(firstCoupon);
        int months = 12 / frequency;
        double coupon = 100.0 * rate / frequency;
        double oddCoupon = 0, accrued = 0, dsc = 0, e = 1;
        int nq = 0;
        // quasi-coupon periods [from, to] of the odd period, from the first coupon backwards
        LocalDate to = first;
        for (int i = 0; to.isAfter(start); i++) {
            LocalDate from = first.minusMonths((long) (i + 1) * months);
            double length = periodLength(from, to, frequency, basis);
            LocalDate begin = from.isBefore(start) ? start : from;
            oddCoupon += days(begin, to, basis) / length;
            if (settle.isAfter(begin)) {
                accrued += days(begin, settle.isBefore(to) ? settle : to, basis) / length;
            }
            if (!settle.isBefore(from) && settle.isBefore(to)) {
                dsc = days(settle, to, basis);
                e = length;
                nq = i;
            }
            to = from;
        }
        int n = (int) Math.round(ChronoUnit.MONTHS.between(first, end) / (double) months);
        double base = 1 + yield / frequency;
        double t = nq + dsc / e;
        double price = redemption / Math.pow(base, n + t) + coupon * oddCoupon / Math.pow(base, t);
        for (int k = 1; k <= n; k++) {
            price += coupon / Math.pow(base, k + t);
        }
        return price - coupon * accrued;
    }

    static LocalDate toDate(DateValue d) {
        return LocalDate.of(d.getYear(), d.getMonth(), d.getDay());
    }

    static double periodLength(LocalDate from, LocalDate to, int frequency, int basis) {
        if (basis == 1) {
            return ChronoUnit.DAYS.between(from, to);
        }
        return (basis == 3 ? 365.0 : 360.0) / frequency;
    }

    static double days(LocalDate a, LocalDate b, int basis) {
        if (basis != 0 && basis != 4) {
            return ChronoUnit.DAYS.between(a, b);
        }
        int d1 = a.getDayOfMonth(), d2 = b.getDayOfMonth();
        if (basis == 4) {
            d1 = Math.min(d1, 30);
            d2 = Math.min(d2, 30);
        } else {
            if (d1 == 31) {
                d1 = 30;
            }
            if (d2 == 31 && d1 >= 30) {
                d2 = 30;
            }
        }
        return 360.0 * (b.getYear() - a.getYear()) + 30.0 * (b.getMonthValue() - a.getMonthValue()) + d2 - d1;
    }
}
