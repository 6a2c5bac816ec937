package words

/**
 * One lock-screen card: the word, its sentence, the meaning in the app language, the background
 * picture's path and whether it is a favourite.
 */
class WordItem(
    val word: String,
    val desc: String,
    val meaning: String?,
    val bgPath: String?,
    var isFav: Boolean
) {
    /** What is read aloud: the word with its sentence. */
    val text: String get() = "$word. $desc"
}
