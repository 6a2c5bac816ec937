package app.sheet;

/**
 * The web-query member (type 4) of the workbook's connection table (StyleTable), as RecordDecoder
 * reads it and ClassFileWriter writes it: the six option bits of its member header (record 2051,
 * the word at offset 8), the bits 2 (lockedAspect) and 7 (autoScale) of that header's flags, its
 * direction (mode: 0, 1 or 2), the 0x100 bit of its member table (record 220, stacked), the texts
 * that table lists (caption, footer), the subtitle record (2052) and the target the connection
 * record (2166) names.
 */
class ChartObject extends MemberInfo {
	boolean[] options = new boolean[6];
	boolean stacked;
	boolean lockedAspect;
	boolean autoScale;
	int mode;
	String caption;
	String footer;
	String subtitle;
	String target;

	ChartObject(StyleTable owner) {
		super(owner);
	}
}
