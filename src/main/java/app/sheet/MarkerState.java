/*
 * Keeps a chart marker's count, size and three parts (Track, FillFormat, ShapeStyle), each made on
 * first use against the chart context of the ChartItemFormat. Several setters change a part and
 * then call refreshView, which calls markDisabled(null) on that format. They then call
 * updateState, which picks a default count from the series position while the count is 0.
 */
package app.sheet;

public class MarkerState {
	private Track markerData;
	private FillFormat markerLayout;
	private ShapeStyle markerFill;
	/**
	 * 0 means unset, letting updateState choose a default.
	 */
	private int markerCount = 0;
	private int markerSize = 5;
	boolean dirty = true;
	private Object owner;
	private ChartItemFormat context;
	private Chart frame;

	/**
	 * Marker size is 7 in an xlsx-family workbook (the newer default), otherwise 5. It stays 5
	 * without a chart frame.
	 */
	MarkerState(Object obr, ChartItemFormat tsse) {
		this.owner = obr;
		this.context = tsse;
		this.frame = tsse.getContext();
		if (frame != null) {

			if (frame.getWorkbook().isXlsx()) {
				markerSize = 7;
			} else {
				markerSize = 5;
			}
		}
	}

	private void updateState() {
		if (markerCount != 0) {
			return;
		}

		// The series index, or 0 for any other owner, maps through index % 9 + 2: index 0 gives 3,
		// index 2 gives 9 and index 8 gives 2. A negative index can fall below 2 and takes the
		// default 5.
		int seriesIndex = 0;
		if (owner != null && owner instanceof Series) {
			seriesIndex = ((Series) owner).indexInChart();
		}

		int markerType;
		switch (seriesIndex % 9 + 2) {
		case 2:
			markerType = 3;
			break;
		case 3:
			markerType = 7;
			break;
		case 4:
			markerCount = 9;
			return;
		case 5:
			markerType = 10;
			break;
		case 6:
			markerType = 8;
			break;
		case 7:
			markerType = 1;
			break;
		case 8:
			markerType = 6;
			break;
		case 9:
			markerType = 4;
			break;
		case 10:
			markerCount = 2;
			return;
		default:
			markerType = 5;
		}

		markerCount = markerType;
	}

	void refreshView() {
		this.context.markDisabled(null);
	}

	void setCount(int countd) {
		markerCount = countd;
	}

	void applyEdit(ArgbColor colo) {
		getMarkerDataOrCreate().setColor(colo);
		getMarkerDataOrCreate().setMode(1);
		refreshView();
		updateState();
	}

	void copyFrom(MarkerState adas9, CopyContext copyContext) {
		// The count is copied first, so setMarkerSize's updateState sees it. Each source part is
		// rebuilt against this state's own context; a part the source lacks leaves this state's
		// part unchanged.
		markerCount = adas9.markerCount;
		setMarkerSize(adas9.getMarkerSize());
		if (adas9.markerData != null) {
			markerData = new Track(context.getContext(), this);
			markerData.copyFrom(adas9.markerData);
		}

		if (adas9.markerLayout != null) {
			markerLayout = new FillFormat(context.getContext(), this);
			markerLayout.copyFrom(adas9.markerLayout, copyContext);
		}

		if (adas9.markerFill != null) {
			markerFill = new ShapeStyle(context.getContext(), this, 4);
			markerFill.copyFrom(adas9.markerFill, copyContext);
		}
	}

	/**
	 * A part made by a getter such as getCurrentEdit counts as present, so merely reading a state
	 * can make it unequal to an untouched copy.
	 */
	boolean sameAs(MarkerState asd2) {
		if (markerCount != asd2.markerCount) {
			return false;
		}

		if (getMarkerSize() != asd2.getMarkerSize()) {
			return false;
		}

		if (markerData != null && asd2.markerData != null) {
			if (!markerData.isSameAs(asd2.markerData)) {
				return false;
			}
		} else if (markerData != null || asd2.markerData != null) {
			return false;
		}

		if (markerLayout != null && asd2.markerLayout != null) {
			if (!markerLayout.isEquivalentTo(asd2.markerLayout, null)) {
				return false;
			}
		} else if (markerLayout != null || asd2.markerLayout != null) {
			return false;
		}

		if (markerFill != null && asd2.markerFill != null) {
			if (!(markerFill.isSameAs(asd2.markerFill, null))) {
				return false;
			}
		} else if (markerFill != null || asd2.markerFill != null) {
			return false;
		}

		return true;
	}

	FillFormat getLayout() {
		return markerLayout;
	}

	/**
	 * Only the six listed codes act, switching to fill mode 5; any other code is ignored.
	 */
	void handleKey(int var1) {
		switch (var1) {
		case 37:
		case 38:
		case 39:
		case 57:
		case 62:
		case 64:
			setFillMode(5);
			refreshView();
			break;
		}
	}

	void applyUndo(ArgbColor ascsadd) {
		getLayoutOrCreate().setForeColor(ascsadd);
		getLayoutOrCreate().setFillType(2);
		refreshView();
		updateState();
	}

	Track getMarkerData() {
		return markerData;
	}

	void changeMode(int i) {

		// 0 gives track mode 0 with automatic color, 1 gives mode 2, and any other value gives
		// mode 1.
		switch (i) {
		case 0:
			getMarkerDataOrCreate().setMode(0);
			getMarkerDataOrCreate().setAutoColor(true);
			break;
		default:
			getMarkerDataOrCreate().setMode(1);
			break;
		case 1:
			getMarkerDataOrCreate().setMode(2);
		}

		refreshView();
		updateState();
	}

	ArgbColor getCurrentEdit() {
		return getMarkerDataOrCreate().getColor();
	}

	void setFill(int ass3) {
		getLayoutOrCreate().setFillType(ass3);
		refreshView();
		updateState();
	}

	/**
	 * Track mode 2 gives 1, and mode 1 without automatic color gives 2; no track, or any other
	 * combination, gives 0.
	 */
	int getFillState() {
		if (markerData != null) {
			switch (markerData.getMode()) {
			case 1:
				if (!markerData.isAutoColor()) {
					return 2;
				}
				break;
			case 2:
				return 1;
			}
		}

		return 0;
	}

	ArgbColor getEditState() {
		return getLayoutOrCreate().getBackColor();
	}

	int getFillCount() {
		return getLayoutOrCreate().getFillType();
	}

	public FillFormat getLayoutOrCreate() {
		if (markerLayout == null) {
			markerLayout = new FillFormat(context.getContext(), this);
		}

		return markerLayout;
	}

	public Track getMarkerDataOrCreate() {
		if (markerData == null) {
			markerData = new Track(context.getContext(), this);
		}

		return markerData;
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public int getCount() {
		return markerCount;
	}

	Chart getFrame() {
		return frame;
	}

	ShapeStyle getFillOrCreate() {
		if (markerFill == null) {
			markerFill = new ShapeStyle(context.getContext(), this, 4);
		}
		return markerFill;
	}

	public void setMarkerSize(int size) {
		// Accepts 2 to 72 inclusive; any other size throws IllegalArgumentException and changes
		// nothing. A valid size also clears dirty, which starts true.
		if (size >= 2 && size <= 72) {
			this.markerSize = size;
			this.refreshView();
			this.updateState();
			this.dirty = false;
		} else {
			throw new IllegalArgumentException("Invalid marker size : it must be between 2 and 27.");
		}
	}

	public void setFillMode(int i) {
		// The count is stored and the view refreshed before the parts change. Modes other than 0
		// and 5 only store the count, and updateState is not called.
		markerCount = i;
		refreshView();
		switch (i) {
		case 0:
			getMarkerDataOrCreate().setMode(0);
			getLayoutOrCreate().setFillType(0);
			break;
		default:
			return;
		case 5:
			getMarkerDataOrCreate().setMode(2);
			getLayoutOrCreate().setFillType(1);
		}
	}
}
