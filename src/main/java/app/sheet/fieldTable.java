package app.sheet;

/**
 * The field table of a picture shape's embedded object (PageAttribute.table).
 */
class fieldTable {
}
