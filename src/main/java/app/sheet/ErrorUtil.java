/*
 * Converts between date values and serial day numbers in the 1900 and 1904 systems, and recognises
 * a fixed set of seven error code strings.
 */
package app.sheet;


class ErrorUtil {
	private static final java.util.List<String> ERROR_CODES;
	static {
		ERROR_CODES = java.util.Arrays.asList("#DIV/0!", "#N/A", "#NAME?", "#NULL!",
				"#NUM!", "#REF!", "#VALUE!");
	}

	public static double getNumericValue(DateValue date, boolean date1904) {
		if (date1904) {
			double days = DateValue.difference(date,
					CellConstants.date1904System);
			if (days < 0.0) {
				return -1.0;
			}
			return days;
		}
		double days = DateValue.difference(DateValue.BASE, date);
		if (days < 0.0) {
			return -1.0;
		}
		// When difference(date, date1900System) is non-negative the Dec 30 base is used, otherwise
		// the Dec 31 one, so the two ranges differ by a day.
		DateValue base = DateValue.difference(date,
				CellConstants.date1900System) >= 0.0
				? CellConstants.baseDate1899Dec30
				: CellConstants.baseDate1899Dec31;
		days = DateValue.difference(date, base);
		if (days < 0.0) {
			return -1.0;
		}
		return days;
	}

	public static DateValue fromDouble(double serial, boolean date1904) {
		// Serials above this bound give DateValue.BASE rather than a date.
		if (serial > 2.95846599E6) {
			return DateValue.BASE;
		}
		if (date1904) {
			// A 1904-system serial moves onto the 1900 scale by adding 1462 days, e.g. 0 becomes
			// 1462.
			serial += 1462.0;
		}
		// serials below 60 are shifted by one day
		return DateValue.fromSerial(serial < 60.0 ? serial + 1.0 : serial);
	}

	static boolean isErrorCode(String s) {
		if (s == null) {
			return false;
		}
		if (s.length() == 0) {
			return false;
		}
		if (s.charAt(0) != '#') {
			return false;
		}
		// Indexes 0 to 6 all match; a code not in the list yields -1 and falls to default.
		switch (ERROR_CODES.indexOf(s)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return true;
		default:
			return false;
		}
	}

}
