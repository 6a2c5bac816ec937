/*
 * Registers the file scanner as an ad module named "filescanner", passing its listener, enable
 * keys and native loader straight to AdModule; scanMode starts as NATIVE.
 */
package filescanner

import ads2.AdEnableKeys
import ads2.AdModule
import ads2.AdModule.ModuleAdListener
import ads2.AdModule.NativeAdLoader
import ads2.NativeEnableKey

class FileScanner(
    listener: ModuleAdListener?,
    enableKeys: AdEnableKeys?,
    nativeAdLoader: NativeAdLoader?,
    nativeEnableKey: NativeEnableKey?
) : AdModule(
    "filescanner",
    listener,
    enableKeys,
    nativeAdLoader,
    nativeEnableKey
) {

    var scanMode = DocScannerAdType.NATIVE
}
