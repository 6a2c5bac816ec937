package documents

/**
 * The PDF list's settings; the instance exists once init has run.
 */
class PdfSettings private constructor() {
    companion object {
        private var instance: PdfSettings? = null

        @JvmStatic
        fun getInstance(): PdfSettings? = instance

        @JvmStatic
        fun init(): PdfSettings = instance ?: PdfSettings().also { instance = it }
    }
}
