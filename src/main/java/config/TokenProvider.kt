package config

/**
 * Token that ApiClient sends with every request to the media module's server, from the setting
 * "media.server.token" (empty when unset).
 */
object TokenProvider {
    @JvmStatic
    fun token(): String = System.getProperty("media.server.token") ?: ""
}
