package app.consent

/** Text for the PrineRel SDK's error codes. */
object PrineRelErrorMapper {
    fun getErrorMessage(code: Int): String = when (code) {
        204 -> "no fill"
        1001 -> "invalid app key"
        1002 -> "sdk not initialized"
        else -> "unknown error"
    }
}
