package filescanner

/**
 * How the scanner shows its ads: a native slot on the screens that ask for it, or banners only.
 */
enum class DocScannerAdType {
    NATIVE, BANNER
}
