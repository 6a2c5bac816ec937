package com.valvimex

import ads2.AdEnableKeys
import ads2.AdModule
import ads2.AdModule.ModuleAdListener
import ads2.AdModule.NativeAdLoader
import ads2.NativeEnableKey

/**
 * The ad settings the emoji-sounds module is started with; it travels to EmojiSoundsActivity as a
 * Serializable extra.
 */
class EmojiConfig(
    listener: ModuleAdListener?,
    enableKeys: AdEnableKeys?,
    nativeAdLoader: NativeAdLoader?,
    nativeEnableKey: NativeEnableKey?
) : AdModule(
    "emojisounds",
    listener,
    enableKeys,
    nativeAdLoader,
    nativeEnableKey
) {

    /**
     * Starts as NATIVE and may be reassigned after construction: BANNER fills the activity's top
     * and bottom slots, NATIVE the slot each screen hands to loadNative.
     */
    var adType = AdType.NATIVE
}
