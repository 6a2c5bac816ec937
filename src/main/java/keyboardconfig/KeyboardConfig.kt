package keyboardconfig

import ads2.AdEnableKeys
import ads2.AdModule
import ads2.AdModule.ModuleAdListener
import ads2.AdModule.NativeAdLoader
import ads2.NativeEnableKey

class KeyboardConfig(
    listener: ModuleAdListener?,
    enableKeys: AdEnableKeys?,
    nativeAdLoader: NativeAdLoader?,
    nativeEnableKey: NativeEnableKey?
) : AdModule(
    "keyboard",
    listener,
    enableKeys,
    nativeAdLoader,
    nativeEnableKey
)
