package app.sheet;

/**
 * The extension part of a pivot table view (the newer options stored beside the view record);
 * a table read without one keeps null.
 */
class ViewExtension {
}
