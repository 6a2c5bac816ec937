package app.sheet;

/**
 * The settings of one item of a pivot cache field (PivotCacheField.specs) that the view records
 * change: whether a pivot table has the item selected.
 */
class LinkSpec {
    boolean selected;
}
