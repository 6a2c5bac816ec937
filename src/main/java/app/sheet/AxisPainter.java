package app.sheet;

/**
 * Step arithmetic of category and date axes. Positions are date serials (or plain category
 * numbers); the unit is 0 for days, 1 for months and 2 for years. A days axis over plain category
 * numbers is simple integer arithmetic.
 */
final class AxisPainter {

	static final int DAYS = 0;
	static final int MONTHS = 1;
	static final int YEARS = 2;

	private AxisPainter() {
	}

	/**
	 * Whole units from start to end (negative when end comes first): e.g. months from 15 Jan to
	 * 2 Mar is 2.
	 */
	static int countUnits(int unit, int end, int start, boolean date1904) {
		if (unit != MONTHS && unit != YEARS) {
			return end - start;
		}
		DateValue to = ErrorUtil.fromDouble(end, date1904);
		DateValue from = ErrorUtil.fromDouble(start, date1904);
		if (unit == YEARS) {
			return to.getYear() - from.getYear();
		}
		return (to.getYear() * 12 + to.getMonth()) - (from.getYear() * 12 + from.getMonth());
	}

	/** The serial of the first day of the unit holding serial: the 1st of its month or year. */
	static int slotIndex(int unit, int serial, boolean date1904) {
		if (unit != MONTHS && unit != YEARS) {
			return serial;
		}
		DateValue date = ErrorUtil.fromDouble(serial, date1904);
		DateValue first = new DateValue(date.getYear(), unit == YEARS ? 1 : date.getMonth(), 1);
		return toSerial(first, date1904);
	}

	/**
	 * serial moved on by count steps of stepUnit, then brought to the start of its baseUnit: the
	 * next major tick of a date axis.
	 */
	static int addUnits(int baseUnit, int stepUnit, int count, int serial, boolean date1904) {
		int moved;
		if (stepUnit != MONTHS && stepUnit != YEARS) {
			moved = serial + count;
		} else {
			DateValue date = ErrorUtil.fromDouble(serial, date1904);
			int months = date.getYear() * 12 + (date.getMonth() - 1) + (stepUnit == YEARS ? count * 12 : count);
			int year = Math.floorDiv(months, 12);
			int month = Math.floorMod(months, 12) + 1;
			int day = Math.min(date.getDay(), java.time.YearMonth.of(year, month).lengthOfMonth());
			moved = toSerial(new DateValue(year, month, day), date1904);
		}
		return slotIndex(baseUnit, moved, date1904);
	}

	/** The inverse of ErrorUtil.fromDouble for whole days. */
	static int toSerial(DateValue date, boolean date1904) {
		int serial = (int) Math.round(DateValue.difference(date, DateValue.fromSerial(0.0)));
		if (date1904) {
			return serial - 1462;
		}
		return serial <= 60 ? serial - 1 : serial;
	}
}
