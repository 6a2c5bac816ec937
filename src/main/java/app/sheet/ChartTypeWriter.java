package app.sheet;

/**
 * The 3-D bar shape record (4191) of a series or chart group format: the riser (0 rectangle,
 * 1 ellipse) and the taper (0 none, 1 to the point, 2 to the maximum). The shape is given as the
 * chart's bar shape code (0 box, 1 pyramid, 2 pyramid to max, 3 cylinder, 4 cone, 5 cone to max),
 * or taken from the chart type's default shape (the bands of ChartItemFormat.getDefaultMark).
 */
class ChartTypeWriter extends RecordBase {

	ChartTypeWriter() {
		setRecordId(4191);
		setLength(2);
		data = new byte[2];
	}

	/** The bar shape code. */
	void setSeriesIndex(int shape) {
		data[0] = (byte) (shape >= 3 ? 1 : 0);
		data[1] = (byte) (shape == 1 || shape == 4 ? 1 : (shape == 2 || shape == 5 ? 2 : 0));
	}

	/** The default shape of the chart type. */
	void setSeriesType(int chartType) {
		if (chartType >= 21 && chartType <= 27) {
			setSeriesIndex(4);
		} else if (chartType >= 28 && chartType <= 34) {
			setSeriesIndex(3);
		} else if (chartType >= 50 && chartType <= 56) {
			setSeriesIndex(1);
		} else {
			setSeriesIndex(0);
		}
	}

	void setValue(int chartType) {
		setSeriesType(chartType);
	}
}
