package app.sheet;

/**
 * The error bar record (4187) that follows an error bar series' parent record: the direction
 * (1 x plus, 2 x minus, 3 y plus, 4 y minus, from the bars' side and display mode), the source
 * of the amounts (4 custom, for link type 0, else the link type), T-shaped ends, the value and
 * the count of custom values.
 */
class ErrorBarRecord extends RecordBase {

	ErrorBarRecord() {
		setRecordId(4187);
		setLength(14);
		data = new byte[14];
		data[2] = 1;
	}

	void setCellFormat(ErrorBars bars) {
		boolean plus = bars.getDisplayMode() == 3;
		data[0] = (byte) (bars.isSecondary() ? (plus ? 1 : 2) : (plus ? 3 : 4));
		data[1] = (byte) (bars.getLinkType() == 0 ? 4 : bars.getLinkType());
	}
}
