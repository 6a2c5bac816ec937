package app.sheet;

/**
 * The points of a path segment (OutlineNode.getSpans) as spans: a point's x is its span's end and
 * its y the start, as EntryList2 takes the path's right and bottom limits (322, 323) from them. A
 * coordinate that is not a plain number (a guide) counts as 0.
 */
class SpanList {
	private final ChildList points;

	SpanList(ChildList points) {
		this.points = points;
	}

	int getCount() {
		return this.points.getCount();
	}

	Span get(int index) {
		OutlineEntry point = this.points.get(index);
		Span span = new Span();
		span.start = point.y instanceof Integer ? ((Integer) point.y).intValue() : 0;
		span.end = point.x instanceof Integer ? ((Integer) point.x).intValue() : 0;
		return span;
	}
}
