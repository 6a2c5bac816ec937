/*
 * Holds a text label and its formatting runs, either as packed data or as a list of Element runs.
 * Data is a sequence of 4-byte entries, each holding an unsigned 16-bit start offset and a 16-bit
 * color index; a run ends where the next entry starts or at the label end. buildRuns derives
 * Elements from either form and leaves data untouched, while parseData and flushData replace data
 * with a parsed runs list. copyFrom rebuilds runs for another sheet's options, and matchesData and
 * sameAs compare labels together with data or runs.
 */
package app.sheet;

import java.util.ArrayList;

class RunTable extends Option {
	byte[] data;
	
	ArrayList runs;

	RunTable() {

	}

	RunTable(String text, byte[] data) {
		this.label = text;
		this.data = data;
	}

	RunTable(String text, byte[] data, int type) {
		this.label = text;
		this.data = data;
		this.index = type;
	}

	@Override
	boolean isValid() {
		return false;
	}

	@Override
	boolean isEmpty() {
		return true;
	}

	@Override
	boolean isHidden() {
		return false;
	}

	ArrayList buildRuns(Workbook3 book, int length, ColorInfo color) {
		// Existing runs are split to length, and a run in the given color is prepended when the
		// first run does not start at 0.
		if (runs != null && runs.size() != 0) {
			RangeUtils.splitIntervals(runs, length, color, false);
			if (runs.size() == 0)
				return runs;
			Element intervalA = (Element) runs
					.get(0);
			if (intervalA.getStart() != 0) {
				intervalA = new Element(0,
						intervalA.getStart(), book);
				intervalA.getStyle().apply(color,
						null);
				runs.add(0, intervalA);
			}
			return runs;
		} else if (data != null) {
			ArrayList results = new ArrayList();
			// Example: label "Hello" with one entry (start 2, color 7) gives (0,2) in the given
			// color, then (2,3) with color 7 shifted to 6, or item 0 when the stack has no item 6.
			for (int i = 0; i < data.length;) {
				int start = ByteCodec.readShort(data,
						i) & 0xFFFF;
				// An entry at or past the label end stops decoding; if it is the first entry, the
				// whole label becomes one run in the given color.
				if (start >= label.length()) {
					if (i == 0) {
						Element en = new Element(0,
								label.length(), book);
						en.getStyle().apply(color,
								null);
						BlobBuffer.add(
								results, en);
					}
					break;
				}
				if (i == 0 && start != 0) {
					Element en = new Element(0, start,
							book);
					en.getStyle().apply(color, null);
					BlobBuffer.add(results,
							en);
				}
				int colorIndex = ByteCodec.readShort(
						data, i + 2) & 0xFFFF;
				i += 4;
				int endIndex;
				if (i >= data.length)
					endIndex = label.length();
				else
					endIndex = ByteCodec
							.readShort(data, i) & 0xFFFF;
				int length2 = endIndex - start;
				// Runs are clipped to the label, and zero or negative lengths from decreasing
				// offsets are skipped.
				if (start + length2 > label.length())
					length2 = label.length() - start;
				if (length2 > 0) {
					ColorInfo e = null;
					if (colorIndex >= 0) {
						// Color indices above 4 shift down by one, and out-of-range indices fall
						// back to stack item 0.
						if (colorIndex > 4)
							colorIndex -= 1;
						if (colorIndex >= book.getFormulaStack()
								.getCount())
							e = book
									.getFormulaStack().getItemAt(0);
						else
							e = book
									.getFormulaStack()
									.getItemAt(colorIndex);
					}
					Element newEntry = new Element(start,
							length2, book);
					if (e != null)
						newEntry.getStyle().apply(e, null);
					BlobBuffer.add(results,
							newEntry);
				}
			}
			return results;
		} else {
			return null;
		}
	}

	void setRuns(ArrayList runs) {
		this.runs = runs;
	}

	void flushData(Cell owner) {
		parseData(data, owner);
		data = null;
	}

	void copyFrom(Cell source, RunTable old, Cell parent,
			CopyContext context) {
		// Old runs are built against the source text length and font, then each one is copied into
		// a new Element using the parent sheet's options; data stays null, so only runs carry the
		// formatting.
		this.label = old.label;
		runs = null;
		data = null;
		Workbook3 book = source.sheet.getSheetOptions();
		ArrayList oldRuns = old.buildRuns(book,
				source.getText().length(),
			source.getStyle().getFont());
		if (oldRuns != null) {
			runs = new ArrayList();
			for (int i = 0; i < oldRuns.size(); i++) {
				Element intervalA = (Element) oldRuns
						.get(i);
				Element intervalB = new Element(intervalA
						.getStart(), intervalA.getLength(),
						parent.sheet.getSheetOptions());
				intervalB.getStyle().apply(
						intervalA.getStyle(), null);
				BlobBuffer.add(runs, intervalB);
			}
		}
	}

	/**
	 * Parses old's data into this table's runs for parent; old keeps its data.
	 */
	void applyFrom(RunTable old, Cell parent) {
		parseData(old.data, parent);
	}

	void setData(byte[] data) {
		this.data = data;
		// Runs are dropped so that buildRuns decodes the new data.
		runs = null;
	}

	/**
	 * Unlike buildRuns, runs are not clipped and colors are looked up through itemAtPosition
	 * without remapping. An entry at or past the label end ends parsing and keeps the runs built
	 * so far, and null data yields an empty list.
	 */
	void parseData(byte[] data, Cell target) {
		this.data = null;
		if (data != null) {
			ArrayList results = new ArrayList();
			for (int i = 0; i < data.length;) {
				int start = ByteCodec.readShort(data,
						i) & 0xFFFF;
				if (start >= label.length()) {
					setRuns(results);
					return;
				}
				if (i == 0 && start != 0) {
					Element en = new Element(0, start,
							target.sheet.getSheetOptions());
					en.getStyle().apply(
							target.getStyle().getFont(),
							null);
					BlobBuffer.add(results,
							en);
				}
				int colorIndex = ByteCodec.readShort(
						data, i + 2) & 0xFFFF;
				i += 4;
				int endIndex;
				if (i >= data.length)
					endIndex = label.length();
				else
					endIndex = ByteCodec
							.readShort(data, i) & 0xFFFF;
				Element newEntry = new Element(start,
						endIndex - start,
						target.sheet.getSheetOptions());
				newEntry.getStyle()
						.apply(
								target.sheet
										.getSheetOptions()
										.getFormulaStack()
										.itemAtPosition(colorIndex),
								null);
				BlobBuffer.add(results,
						newEntry);
			}
			runs = results;
		} else {
			runs = new ArrayList();
		}
	}

	boolean matchesData(String text, byte[] bytes) {
		if (!StringCodec.equalsText(label, text))
			return false;
		if (data == null || data.length != bytes.length)
			return false;
		for (int i = 0; i < bytes.length; i++) {
			if (data[i] != bytes[i])
				return false;
		}
		return true;
	}

	boolean sameAs(RunTable other) {
		// Fails when other is hidden and this one is not.
		if (other.isHidden() && !isHidden()) {
			return false;
		}
		if (!StringCodec.equalsText(label, other.label))
			return false;
		// With no runs on either side, the raw bytes must be present on both sides and equal.
		if (runs == null && other.runs == null) {
			if (data == null || other.data == null)
				return false;
			if (data.length != other.data.length)
				return false;
			for (int i = 0; i < data.length; i++) {
				if (data[i] != other.data[i]) {
					return false;
				}
			}
			return true;
		} else if (runs == null || other.runs == null) {
			return false;
		} else if (runs.size() != other.runs.size()) {
			return false;
		} else {
			// Runs are compared by start and style only; lengths are not checked.
			for (int i = 0; i < runs.size(); i++) {
				Element startA = (Element) runs.get(i);
				Element startB = (Element) other.runs.get(i);
				if (startA.getStart() != startB.getStart())
					return false;
				if (!startA.getStyle().matches(startB.getStyle()))
					return false;
			}
			return true;
		}
	}

	byte[] getData() {
		return data;
	}

	ArrayList getRuns() {
		return runs;
	}

	boolean hasData() {
		return data != null;
	}
}
