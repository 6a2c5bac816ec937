package app.sheet;

/**
 * The chart's object link record (4135): the object a text belongs to (1 the chart title, 2 the
 * value axis, 3 the category axis, 4 a series or data point, 7 the series axis, or a kind a
 * wrapped record names), then the series and the point it names. A new link names the title.
 */
class Panel extends RecordBase {

	Panel() {
		setRecordId(4135);
		setSize(6);
		data = new byte[6];
		data[0] = 1;
	}

	void init(byte kind, int series, int point) {
		data[0] = kind;
		data[1] = 0;
		data[2] = (byte) series;
		data[3] = (byte) (series >> 8);
		data[4] = (byte) point;
		data[5] = (byte) (point >> 8);
	}

	/** Links a data label: kind 4, the series and the point. */
	void setAnchor(byte kind, int series, int point) {
		init(kind, series, point);
	}

	/** Links an axis title: the kind alone. */
	void setPanelType(byte kind) {
		data[0] = kind;
	}
}
