package app.sheet;

/**
 * What CharScanner.scanNumber and scanRange return for a scanned stretch of characters.
 * Callers only hand it on.
 */
class ScanResult {
}
