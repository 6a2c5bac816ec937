package filescanner

/**
 * The ad the document scanner shows: a native ad or a banner.
 */
enum class DocScannerAdType {
    NATIVE, BANNER
}
