/*
 * Holds the key AdModule checks before loading a native ad.
 */
package ads2

import java.io.Serializable

class NativeEnableKey(
    val nativeEnableKey: String
) : Serializable
