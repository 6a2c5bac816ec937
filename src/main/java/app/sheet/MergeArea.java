package app.sheet;

/**
 * An external workbook of the package being saved, as the workbook part names it: the
 * relationship id (range) of its external link part.
 */
class MergeArea {
	String range;
}
