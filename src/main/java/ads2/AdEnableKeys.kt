package ads2

import java.io.Serializable

/**
 * key để disable/enable ads
 */
class AdEnableKeys(
    val interEnableKey: String, val topEnableKey: String, val bottomEnableKey: String
) : Serializable
