package app.files

/**
 * Base URL of the media module's server (sample videos, sounds and their files). The setting
 * "media.server.url" points it at a server; by default a server on this machine.
 */
object UrlProvider {
    const val SETTING = "media.server.url"

    @JvmStatic
    fun baseUrl(): String = System.getProperty(SETTING) ?: "http://localhost:8378/"
}
