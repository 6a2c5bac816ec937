package detection

/** A language the identifier found, with its confidence. */
class LanguageScore(val tag: String, val confidence: Float)
