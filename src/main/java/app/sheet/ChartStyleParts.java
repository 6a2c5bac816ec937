package app.sheet;

/**
 * The text parts of a chart's style (axis, legend, header, title, tick labels, data labels, and the
 * header/alternate/default axis text), each with the text format it resolves to. A part the chart's
 * style never gave stays unresolved (null), and its texts keep their own colours.
 */
class ChartStyleParts {

	/** One part of the style: the text format it resolves to, null while unset. */
	static class Part {
		DefaultTextFormat format;

		DefaultTextFormat getResolved() {
			return format;
		}
	}

	private final Part axis = new Part();
	private final Part legend = new Part();
	private final Part header = new Part();
	private final Part title = new Part();
	private final Part tick = new Part();
	private final Part data = new Part();
	private final Part alternate = new Part();
	private final Part other = new Part();

	Part getAxisFormat() {
		return axis;
	}

	Part getLegendFormat() {
		return legend;
	}

	Part getHeaderFormat() {
		return header;
	}

	Part getTitleFormat() {
		return title;
	}

	Part getTickFormat() {
		return tick;
	}

	Part getDataFormat() {
		return data;
	}

	/** The axis text parts: header for axis types 0 and 2, alternate for 1 and 3, default else. */
	Part getHeader() {
		return header;
	}

	Part getAlternate() {
		return alternate;
	}

	Part getDefault() {
		return other;
	}
}
