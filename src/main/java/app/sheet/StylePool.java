package app.sheet;

/**
 * The workbook's pool of shared styles, made on first use (Workbook3.getStylePool).
 */
class StylePool {
}
