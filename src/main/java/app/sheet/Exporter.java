package app.sheet;

/**
 * The workbook's signature exporter, kept with a signed workbook and dropped when its signatures
 * are cleared.
 */
class Exporter {
}
