/*
 * Holds one entry's settings plus a tally of color names, and turns that tally into a style code.
 * resolveColor picks the name with the highest count, gives a name equal to "default" in any case
 * a bonus, and falls back to the workbook's default name when no name clears the threshold. It
 * then looks the name up in the workbook's name-to-code table and fills colorValue and colorName.
 * copyFrom copies the settings but not index, count or the tally.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Iterator;

class ColorMapping {

	int   index;
	int   count;
	double weight;
	boolean enabled;
	String name;
	int   order  			= -1;
	int   colorValue;
	String colorName;
	/**
	 * Keys are color names and values are Integer counts; resolveColor sets this to null, so a
	 * second call finds no tally and resets the color to -1.
	 */
	HashMap colorCounts 		= new HashMap();

	void copyFrom(ColorMapping other) {
		this.weight  = other.weight;
		this.enabled = other.enabled;
		this.name    = other.name;
		this.order   = other.order;
		this.colorValue = other.colorValue;
		this.colorName  = other.colorName;
	}

	void resolveColor(ResourceManager workbook, int maxRGB) {

		if (colorCounts == null || colorCounts.size() == 0 ) {
			colorValue = -1;
			colorName = null;
		} else {
			String topColor   = null;
			int   accumulated = 0;
			int   local       = 0;

			String name;
			int   value;

			for (Iterator it = colorCounts.keySet().iterator(); it.hasNext();) {
				name = (String) it.next();
				value = ((Integer) colorCounts.get(name)).intValue();
				if ("default".equals(name.toLowerCase())) {
					// The bonus is 0xFFFF - maxRGB + 1, so a "default" count of 3 with maxRGB
					// 0xFFF0 scores 3 + 16 = 19.
					value += (0xFFFF - maxRGB + 1);
					local = 1;
				}
				// On a tie the first name seen wins, in HashMap order.
				if (accumulated < value) {
					topColor = name;
					accumulated = value;
				}
			}

			if (local == 0) {
				// With maxRGB 0xFFFE the threshold is 2, so a winning count of 1 gives way to the
				// workbook default.
				if (accumulated < (0xFFFF - maxRGB + 1)) {
					topColor = workbook.defaultName;
				}
			}

			if (topColor != null) {
				if ("default".equals(topColor.toLowerCase())) {
					topColor = workbook.defaultName;
				}
				if (workbook.codeByName.get(topColor) != null) {
					value = ((Integer) workbook.codeByName.get(topColor)).intValue();

					HwWorkbook book = (HwWorkbook) workbook.document.getSheets().getCellTable();
					WorkbookCellStyle data = book.getStyle(value);
					// A style with a null or empty format uses the looked-up code as is; otherwise
					// the code returned by registerStyle is used.
					colorValue = data.getFormat() == null || "".equals(data.getFormat()) ? value : book.registerStyle(data);
					colorName = topColor;
				} else {
					colorValue = -1;
					colorName = null;
				}
			} else {
				colorValue = -1;
				colorName = null;
			}
		}
		colorCounts = null;
	}
}
